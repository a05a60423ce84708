package com.epson.munsellapplicationkit.popup;

/**
 * Enum class for the screen to display the popup.
 */
public enum PopupScreen {
    /**
     * toString returns the label, so SPLASH prints "Splash", not the constant name.
     */
    SPLASH("Splash"),
    MENU("Menu");

    public final String label;

    PopupScreen(String label) {
        this.label = label;
    }

    @Override
    public final String toString() {
        return this.label;
    }
}
