/*
 * Two view modes, COLORPALETTE and COMPARISION, with ordinals 0 and 1.
 */
package app.spectrometer.ui;

public enum ColorViewMode {
    COLORPALETTE,
    COMPARISION
}
