package app.pelronex.ui;

/**
 * A comparison screen that hosts the colour picker: the picker's profile button asks it to open
 * the profile settings for its current colour.
 */
public interface ComparisonDataSource {
    void openColorProfileSettings();
}
