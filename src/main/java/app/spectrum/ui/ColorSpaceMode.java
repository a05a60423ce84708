/*
 * Color-value display modes, each pairing a numeric code with a string resource id; each code
 * equals the declaration order.
 */
package app.spectrum.ui;

public enum ColorSpaceMode {
    LAB(0, 2131820612), LCH(1, 2131820613),
    LRV(2, 2131820615), RGB(3, 2131820618),
    HEX(4, 2131820610), CMYK(5, 2131820602),
    COLORNAME(6, 2131820634);

    public static final ColorSpaceMode DEFAULT = ColorSpaceMode.LAB;

    public final int code;

    public final int labelRes;

    /** Position of the mode in the picker, which lists values() in order. */
    public final int index;

    ColorSpaceMode(int code, int label) {
        this.code = code;
        this.labelRes = label;
        this.index = ordinal();
    }

    /**
     * Linear search by code; an unknown code such as 9 falls back to DEFAULT, which is LAB.
     */
    public static ColorSpaceMode fromCode(int code) {
        for (ColorSpaceMode mode : values()) {
            if (mode.code == code)
                return mode;
        }
        return DEFAULT;
    }

    /**
     * Indexes values() directly, so an index outside 0 to 6 throws ArrayIndexOutOfBoundsException.
     */
    public static ColorSpaceMode fromIndex(int index) {
        return values()[index];
    }
}
