package callbacks;

import app.colorimetry.ColorInfo;

import java.util.function.Predicate;

/**
 * Keeps the palettes of one type (2: palettes of the production flow).
 */
public final class ColorInfoFilter implements Predicate<ColorInfo> {
    public final int type;

    public ColorInfoFilter(int type) {
        this.type = type;
    }

    @Override
    public boolean test(ColorInfo colorInfo) {
        return colorInfo.type == type;
    }
}
