package colormodel;

/**
 * Standard illuminant of a colour value (column illuminant / the device's lightSource). code is the
 * value stored in the database and sent to the device.
 */
public enum ColorModeConverter {
    D50(0),
    D65(1),
    A(2),
    F1(17),
    F2(18),
    F3(19),
    F7(23),
    F8(24),
    F9(25),
    F10(26),
    F11(27),
    F12(28);

    public final int code;
    /** The code under the name the result screens pass it by. */
    public final int id;
    /** The code under the name the sample-book search reads it by. */
    public final int value;

    ColorModeConverter(int code) {
        this.code = code;
        this.id = code;
        this.value = code;
    }

    /** The illuminant with this code; D50 for an unknown code. */
    public static ColorModeConverter fromCode(int code) {
        for (ColorModeConverter value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return D50;
    }

    public static ColorModeConverter fromValue(int code) {
        return fromCode(code);
    }
}
