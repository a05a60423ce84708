/*
 * Serializable action-sheet entry that holds its display title, an int type code and a section
 * flag. create fills these from a SheetItemType, and getType maps the code back to the enum.
 */
package app.sheet;

import android.content.Context;

import java.io.Serializable;

public final class SheetItem implements Serializable {

    public String title;
    public boolean isSection;
    public int type;

    public static SheetItem create(final Context context, final SheetItemType type) {
        final SheetItem item = new SheetItem();
        // The label is resolved to text at creation, so the serialized item carries the string
        // rather than the resource id.
        item.title = context.getString(type.labelRes);
        item.type = type.code;
        item.isSection = type.isSection;
        return item;
    }

    public final SheetItemType getType() {
        final int type = this.type;
        SheetItemType[] values;
        // Linear scan over every constant that returns the first one whose code matches.
        for (int length = (values = SheetItemType.values()).length, i = 0; i < length; ++i) {
            final SheetItemType itemType = values[i];
            if (itemType.code == type) {
                return itemType;
            }
        }
        // An unmatched code, for example 99, falls back to MEASUREMENT instead of returning null.
        return SheetItemType.MEASUREMENT;
    }
}
