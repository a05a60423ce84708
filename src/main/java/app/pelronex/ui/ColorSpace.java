package app.pelronex.ui;

/** Colour model shown by one values tab of the group comparison screen. */
public enum ColorSpace {
    LAB,
    RGB,
    CMYK,
    LCH
}
