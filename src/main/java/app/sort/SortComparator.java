package app.sort;

import java.util.Comparator;
import java.util.Map;

import app.colorimetry.ColorDifference;

/**
 * Orders map entries. Kind 6 puts entries whose ColorDifference has the smallest ΔE first; any
 * other kind orders by key.
 */
public final class SortComparator implements Comparator<Map.Entry> {
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Map.Entry a, Map.Entry b) {
        if (kind == 6) {
            return Double.compare(((ColorDifference) a.getValue()).deltaE(), ((ColorDifference) b.getValue()).deltaE());
        }
        return ((Comparable) a.getKey()).compareTo(b.getKey());
    }
}
