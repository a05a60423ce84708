/*
 * Accepts a DataFile only when its name contains the given column text as a substring and its type
 * equals the given type.
 */
package app.database;

import app.database.model.DataFile;

import java.util.function.Predicate;

public final class ColumnMatcher implements Predicate<DataFile> {
    public final String column;
    public final int type;

    public ColumnMatcher(String column, int type) {
        this.column = column;
        this.type = type;
    }

    @Override
    public boolean test(DataFile o) {
        return o.name.contains(column) &&
                o.type == type;
    }
}
