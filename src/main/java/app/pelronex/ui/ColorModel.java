package app.pelronex.ui;

/** Colour model shown by one values tab of the single comparison screen. */
public enum ColorModel {
    LAB,
    RGB,
    CMYK,
    LCH
}
