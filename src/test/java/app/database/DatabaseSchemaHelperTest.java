/*
 * Builds databases through DatabaseSchemaHelper at version 4 and compares their schemas as sorted
 * maps from table name to column names. One test checks that a new database has a table named by
 * the first path segment of each contract URI. The other recreates versions 1 to 3 by running the
 * first scripts by hand. It then lets the helper upgrade each one and expects the new database's
 * schema.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/** The database munsell.db is built from the SQL assets, and each older version upgrades to the same schema. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseSchemaHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The helper as MunsellContentProvider.onCreate makes it. */
    private DatabaseSchemaHelper helper(String name) {
        // Version 4 is the helper's target, so a database file stored with a lower version makes
        // getWritableDatabase run the upgrade path, which the second test relies on.
        DatabaseSchemaHelper helper = new DatabaseSchemaHelper(context, name, null, 4);
        helper.context = context;
        return helper;
    }

    /**
     * TreeMap and TreeSet make the result independent of the order SQLite lists tables and
     * columns, so two schemas compare with equals; android_metadata and sqlite_sequence are
     * Android's and SQLite's own bookkeeping tables and are left out.
     */
    private static Map<String, TreeSet<String>> schema(SQLiteDatabase db) {
        Map<String, TreeSet<String>> tables = new TreeMap<>();
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
                + " AND name NOT IN ('android_metadata', 'sqlite_sequence')", null)) {
            while (c.moveToNext()) {
                tables.put(c.getString(0), new TreeSet<>());
            }
        }
        for (Map.Entry<String, TreeSet<String>> table : tables.entrySet()) {
            try (Cursor c = db.rawQuery("PRAGMA table_info(" + table.getKey() + ")", null)) {
                while (c.moveToNext()) {
                    table.getValue().add(c.getString(c.getColumnIndexOrThrow("name")));
                }
            }
        }
        return tables;
    }

    @Test
    public void newDatabaseHasTheTablesTheContractsUse() {
        SQLiteDatabase db = helper("fresh.db").getWritableDatabase();
        Map<String, TreeSet<String>> tables = schema(db);

        assertEquals(4, db.getVersion());
        // The provider maps a URI's first path segment to a table.
        for (Uri uri : new Uri[]{ColorGroupContract.CONTENT_URI, ColorInfoColorGroupContract.CONTENT_URI,
                ColorInfoColorSampleDetailContract.CONTENT_URI, ColorInfoContract.CONTENT_URI,
                ColorInfoRelationContract.CONTENT_URI, ColorProfileContract.CONTENT_URI,
                ColorSampleContract.CONTENT_URI, ColorSampleDetailContract.CONTENT_URI,
                ComparisonHistoryContract.CONTENT_URI, CreatedColorInfoContract.CONTENT_URI,
                DeviceContract.CONTENT_URI, FavoriteSettingContract.CONTENT_URI,
                GroupComparisonHistoryContract.CONTENT_URI, GroupComparisonHistoryDetailContract.CONTENT_URI,
                MeasurementHistoryContract.CONTENT_URI, SpectrumValueContract.CONTENT_URI}) {
            assertTrue(uri.toString(), tables.containsKey(uri.getPathSegments().get(0)));
        }
    }

    @Test
    public void everyOlderVersionUpgradesToTheNewSchema() {
        Map<String, TreeSet<String>> newest = schema(helper("fresh.db").getWritableDatabase());
        // Version 2, for example, runs SCRIPTS[0] and SCRIPTS[1] on a plain database, marks it as
        // version 2 and closes it, so the helper's open then upgrades from 2 to 4.
        for (int version = 1; version < 4; version++) {
            String name = "v" + version + ".db";
            DatabaseSchemaHelper helper = helper(name);
            // The file is opened directly at the path the helper uses for the same name, so no
            // create or upgrade runs while the old schema is built.
            SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(name), null);
            for (int i = 0; i < version; i++) {
                helper.runScript(old, DatabaseSchemaHelper.SCRIPTS[i]);
            }
            old.setVersion(version);
            old.close();

            // Comparing whole maps catches a missing table, a missing column and an extra one
            // alike.
            assertEquals("from version " + version, newest, schema(helper.getWritableDatabase()));
            helper.close();
        }
    }
}
