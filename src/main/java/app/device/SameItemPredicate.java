/*
 * Stream filter that keeps entries whose groupId equals the given entry's. Both mode branches
 * compare the same way, and a null groupId on the tested entry throws.
 */
package app.device;

import app.colorimetry.ColorEntry;

import java.util.function.Predicate;

public final class SameItemPredicate implements Predicate<ColorEntry> {

    public final int mode;
    public final ColorEntry colorEntry;

    public SameItemPredicate(int mode, ColorEntry colorEntry) {
        this.mode = mode;
        this.colorEntry = colorEntry;
    }

    @Override
    public final boolean test(ColorEntry entry) {
        switch (mode) {
            case 0:
                return entry.groupId.equals(colorEntry.groupId);
            default:
                return entry.groupId.equals(colorEntry.groupId);
        }
    }
}
