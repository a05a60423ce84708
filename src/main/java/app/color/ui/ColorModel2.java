/*
 * Lists the three color models LAB, RGB and CMYK, with no other state.
 */
package app.color.ui;

public enum ColorModel2 {
    LAB,
    RGB,
    CMYK;

    ColorModel2() {
    }
}
