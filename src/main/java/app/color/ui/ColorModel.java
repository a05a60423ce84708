/*
 * Lists the two colour models a profile screen can show: RGB and CMYK.
 */
package app.color.ui;

public enum ColorModel {
    RGB,
    CMYK,
}
