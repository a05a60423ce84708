package app.sheet;

import androidx.annotation.StringRes;

/**
 * Kinds of action-sheet entries. Each pairs a unique int code, which is stored in SheetItem.type
 * and matched by SheetItem.getType, with a string resource for its label and a section flag.
 */
public enum SheetItemType {

    MEASUREMENT(17, 2131820629),

    SCAN_HISTORY(18, 2131820641),
    LIBRARY(19, 2131820758),
    STANDARD_GROUP(20, 2131820856),
    //export
    EXPORT_TYPE_CSV(21, 2131820801),
    EXPORT_TYPE_ACB(22, 2131820799),
    EXPORT_TYPE_ACO(23, 2131820800),
    PORT_PALETTE_SELECT(24, 2131820853),
    PORT_PALETTE_CREATE(25, 2131820675),

    ADD_COLOR_MEASUREMENT(26, 2131820648),

    ADD_COLOR_SCAN_HISTORY(27, 2131820756),

    ADD_COLOR_LIBRARY(28, 2131820852),

    ADD_COLOR_COLOR_PALLET(29, 2131820851),

    /**
     * These two are section headings: the three-argument constructor marks them as sections, and
     * text sheets render them as labels.
     */
    SECTION_TITLE_COMPARISON(80, 2131820771, false),
    SECTION_TITLE_GROUP_COMPARISON(81, 2131820643, false),
    ;
    public final boolean isSection;
    /**
     * Codes must stay unique, because getType returns the first constant that matches.
     */
    public final int code;
    @StringRes
    public final int labelRes;

    /**
     * Marks an ordinary, selectable entry.
     */
    SheetItemType(final int code, @StringRes final int labelRes) {
        this.code = code;
        this.labelRes = labelRes;
        this.isSection = false;
    }

    SheetItemType(final int code, @StringRes final int labelRes, final boolean isSection) {
        this.code = code;
        this.labelRes = labelRes;
        this.isSection = true;
    }
}
