package com.epson.munsellapplicationkit.popup;

/**
 * FetchResult is enum class for the result code of an information fetch.
 */
public enum FetchResult {
    /**
     * Only NoError lets InformationFetchTask pass entries on; every other value delivers null
     * informations.
     */
    NoError,
    ApiKeyError,
    ServerError,
    ClientError,

}
