/*
 * Adds the first ten characters of each ColorInfo's registeredDatetime to a shared HashSet, so a
 * repeated prefix is kept once. Every mode does the same, and a string shorter than ten characters
 * throws.
 */
package app.database;

import app.database.model.ColorInfo;

import java.util.HashSet;
import java.util.function.Consumer;

public final class DatePrefixCollector implements Consumer{
    public final HashSet<String> dates;
    public final int mode;

    public DatePrefixCollector(HashSet<String> d, int m) {
        mode = m;
        dates = d;
    }

    @Override
    public void accept(Object o) {
        switch (mode) {
            case 1:
                String shortDate = ((ColorInfo) o).registeredDatetime.substring(0, 10);
                dates.add(shortDate);
                break;
            case 0:
            default:
                String sD = ((ColorInfo) o).registeredDatetime.substring(0, 10);
                dates.add(sD);
        }
    }
}
