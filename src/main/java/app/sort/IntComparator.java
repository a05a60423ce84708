package app.sort;

import java.util.Comparator;

import app.colorimetry.ColorDifference;

/**
 * Orders colour differences. Kind 11 puts the newest first (createdAt), so the group comparison
 * numbers its rows down from the latest measurement.
 */
public final class IntComparator implements Comparator<ColorDifference> {
    public final int kind;

    public IntComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(ColorDifference a, ColorDifference b) {
        return b.createdAt.compareTo(a.createdAt);
    }
}
