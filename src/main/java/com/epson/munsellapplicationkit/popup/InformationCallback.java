package com.epson.munsellapplicationkit.popup;

/**
 * Client callback listener interface for popup.
 */
public interface InformationCallback {
    /**
     * informations is null on any error, an empty result, or when every entry was filtered out.
     */
    void onInformationsReceived(information[] informations, FetchResult result);
}
