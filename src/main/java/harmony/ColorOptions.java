package harmony;

import colormodel.ColorValue2;

/**
 * Settings of one harmony row: filterType is the raw harmony code that picks the row's title and
 * swatch arrangement, and colors are the harmony colours it shows.
 */
public final class ColorOptions {
    public final int filterType;
    public final ColorValue2[] colors;

    public ColorOptions(int filterType, ColorValue2[] colors) {
        this.filterType = filterType;
        this.colors = colors;
    }
}
