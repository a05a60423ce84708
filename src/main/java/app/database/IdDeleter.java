/*
 * Deletes rows by id. The first argument names a table and the second is a list of Integer ids,
 * which are joined as text into one DELETE statement sent as the selection of a raw query URI.
 */
package app.database;

import android.database.Cursor;

import app.wrapper.MultiTypeHolder;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

public final class IdDeleter implements BiConsumer<Object, Object> {
    @Override
    public void accept(Object o, Object o2) {
        // For example, table "device" with ids [3, 7] gives DELETE FROM device WHERE _id in (3,7).
        // An empty list yields "in ()".
        String dml = "DELETE FROM "
                + (String) o + " WHERE _id in (" + String.join(",", (Iterable) ((List<?>) o2)
                .stream().map(new FieldExtractor(0)).collect(Collectors.toList())) + ")";
        Cursor cur;
        cur = MultiTypeHolder.getContext().getContentResolver()
                .query(
                        RawQueryContract.CONTENT_URI,
                        null,
                        dml,
                        null,
                        null);
        cur.moveToFirst();
        cur.close();
    }
}
