package app.measure;

/** The measurement condition (M factor) of a measurement: M0, M1 or M2. code is stored and sent to the device. */
public enum ColorProfileRef {
    M0(0),
    M1(1),
    M2(2);

    public final int code;
    public final int profileId;
    public final int value;

    ColorProfileRef(int code) {
        this.code = code;
        this.profileId = code;
        this.value = code;
    }

    /** The M factor with this code; M0 for an unknown code. */
    public static ColorProfileRef fromCode(int code) {
        for (ColorProfileRef value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return M0;
    }

    public static ColorProfileRef of(int code) {
        return fromCode(code);
    }

    /** Reads "M0", "M1", "M2" (any case) or the code as text. */
    public static ColorProfileRef parse(String text) {
        if (text == null) {
            throw new IllegalArgumentException("no M factor");
        }
        String value = text.trim().toUpperCase(java.util.Locale.ROOT);
        for (ColorProfileRef ref : values()) {
            if (ref.name().equals(value) || String.valueOf(ref.code).equals(value)) {
                return ref;
            }
        }
        throw new IllegalArgumentException("unknown M factor: " + text);
    }

    /** The code, as the id stored with a colour (m_factor). */
    public int getId() {
        return code;
    }
}
