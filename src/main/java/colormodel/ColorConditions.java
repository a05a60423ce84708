package colormodel;

/** Colour difference (delta E) formula (column color_difference_formula / the device's colorDiffFormula). */
public enum ColorConditions {
    CIE76(0),
    CIE94GraphicsArts(1),
    CIE94Textiles(2),
    CIEDE2000(3);

    public final int code;
    /** The code under the name the result screens pass it by. */
    public final int id;

    ColorConditions(int code) {
        this.code = code;
        this.id = code;
    }

    /** The formula with this code; CIE76 for an unknown code. */
    public static ColorConditions fromCode(int code) {
        for (ColorConditions value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return CIE76;
    }

    public static ColorConditions fromValue(int code) {
        return fromCode(code);
    }
}
