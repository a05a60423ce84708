package com.epson.munsellapplicationkit.popup;

/**
 * Why an information request failed: 4xx gives InvalidAccessToken, 5xx ServerError, any other
 * status InvalidResponse, and no response at all NoNetworkConnection.
 */
public enum PopupErrorCode {
    InvalidAccessToken,
    ServerError,
    InvalidResponse,
    NoNetworkConnection,
}
