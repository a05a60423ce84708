package colormodel;

/** Colour model shown by one values tab of the two-colour comparison screen. */
public enum ColorPanelModel {
    LAB,
    RGB,
    CMYK,
    LCH
}
