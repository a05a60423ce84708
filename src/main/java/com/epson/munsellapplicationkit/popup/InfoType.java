package com.epson.munsellapplicationkit.popup;

/**
 * Enum class for the information to be retrieved.
 */
public enum InfoType {
    /**
     * code is the API's information_type string; toString returns it, so END_OF_APP prints "2".
     */
    CONTINUE_PROCESSING("1"),
    END_OF_APP("2");

    public final String code;

    InfoType(String code) {
        this.code = code;
    }

    @Override
    public final String toString() {
        return this.code;
    }
}
