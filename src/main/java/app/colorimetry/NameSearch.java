package app.colorimetry;

import app.colordb.ColorDatabase;

/**
 * A sample book (color_sample id and name) searched for its colours whose names match the name
 * criterion.
 */
public final class NameSearch {
    public int id;
    public String name;

    public final ColorEntry[] searchByName(SearchCondition[] criteria) {
        return ColorDatabase.loadColorSamples(id, " AND name LIKE ? ESCAPE '\\'", ColorDatabase.buildNameArg(criteria));
    }
}
