/*
 * Describes an ascending run of characters with step 1 and passes first, last and step to an
 * iterator object. The last bound comes from a helper rather than straight from the argument.
 */
package util.ranges;

import com.epson.munsellapplicationkit.popup.ColorDatabaseHelper;

import java.util.Iterator;

public abstract class CharProgression implements Iterable<Character> {
    public final char first;
    public final char last;
    public final int step;

    public CharProgression(char start, char endInclusive) {
        this.first = start;
        // last element that is actually reached when stepping by 1
        this.last = (char)ColorDatabaseHelper.lastElementOf(start, endInclusive, 1);
        this.step = 1;
    }

    @Override
    public final Iterator<Character> iterator() {
        // Each call builds a new iterator from the stored first, last and step.
        return new ColorPaletteCallback(first, last, step);
    }
}
