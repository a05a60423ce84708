package app.colorconv;

/**
 * ICC rendering intent of the preview image conversion, in the order of the settings picker and its
 * labels (MunsellUtils.getObserverLabel); code is the ICC intent number stored in rendering_intent.
 */
public enum RenderingIntent {
    Perceptual(0),
    Saturation(2),
    AbsoluteColorimetric(3),
    RelativeColorimetric(1);

    public final int code;

    RenderingIntent(int code) {
        this.code = code;
    }

    /** The intent with this code; Perceptual for an unknown code. */
    public static RenderingIntent fromCode(int code) {
        for (RenderingIntent value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return Perceptual;
    }
}
