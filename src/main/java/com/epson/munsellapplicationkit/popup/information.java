package com.epson.munsellapplicationkit.popup;

import android.text.TextUtils;

/**
 * information is a data model corresponding to the information descriptor.
 */
public class information {
    /**
     * Immutable holder for one API information entry.
     */
    public final String contents_id;
    public final String url;
    public final String information_type;

    public information(String contents_id,
                       String url,
                       String information_type) {
        this.contents_id = contents_id;
        this.url = url;
        this.information_type = information_type;
    }

    /**
     * Returns the contents ID in String.
     */
    public String getContentsID() {
        return this.contents_id;
    }

    /**
     * Enum representation for information_type field in the API.
     * information_type corresponds to the form of the response.
     * Returns END_OF_APP if the information_type is "2", otherwise CONTINUE_PROCESSING.
     */
    public InfoType getInfoType() {
        // TextUtils.equals accepts null; null or any value other than "2" gives
        // CONTINUE_PROCESSING.
        return TextUtils.equals(information_type, "2") ? InfoType.END_OF_APP :
                InfoType.CONTINUE_PROCESSING;
    }

    /**
     * String representation for information_type field in the API.
     * information_type corresponds to the form of the response.
     */
    public String getInformationType() {
        return this.information_type;
    }

    /**
     * If it is a integer in string, returns the int representation.
     * If it's unknown format, throws NumberFormatException.
     */
    public int getIntContentsID() {
        // A null or non-numeric ID, e.g. " 12", throws NumberFormatException.
        return Integer.parseInt(this.contents_id);
    }

    /**
     * If it is a integer in string, returns the int representation.
     * If it's unknown format, throws NumberFormatException.
     */
    public int getIntInformationType() {
        return Integer.parseInt(this.information_type);
    }

    /**
     * Returns the url in String.
     */
    public String getUrl() {
        return this.url;
    }
}
