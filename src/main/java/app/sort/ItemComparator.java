package app.sort;

import java.util.Comparator;

import app.colorimetry.ColorEntry;

/**
 * Orders colour entries. Kind 7 puts the oldest measurement first (createdDate), so a group made
 * from selected history entries holds them in the order they were measured.
 */
public final class ItemComparator implements Comparator<ColorEntry> {
    public final int kind;

    public ItemComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(ColorEntry a, ColorEntry b) {
        return a.createdDate.compareTo(b.createdDate);
    }
}
