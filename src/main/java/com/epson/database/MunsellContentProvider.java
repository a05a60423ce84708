package com.epson.database;

import app.colordb.ColorDatabase;
import app.database.ColorProfileContract;
import app.database.ColumnMatcher;
import app.database.DatabaseSchemaHelper;

import app.database.model.DataFile;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

import com.epson.pelronex.PelroNexUtils;
import com.epson.munsellapplicationkit.popup.ColorDatabaseHelper;

import app.color.ui.ColorTextFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import app.codec.ColorCodec;

public class MunsellContentProvider extends ContentProvider {
    /**
     * Matcher returns -1 for any URI that was not registered; checkUri relies on that value to
     * reject unknown paths.
     */
    public static final UriMatcher URI_MATCHER = new UriMatcher(-1);
    /**
     * Assigned in onCreate; every read and write below opens its database through this helper, so
     * it must be set before any other method runs.
     */
    public DatabaseSchemaHelper dbHelper;

    static {
        // Each table is registered twice: an even code for the table path and the next odd code
        // for "<table>/#", where # only matches a numeric segment. For example, color_profile
        // gives 0 and color_profile/5 gives 1. getType relies on these same codes.
        URI_MATCHER.addURI("com.epson.database.munsellcontentprovider", "color_profile", 0);
        URI_MATCHER.addURI("com.epson.database.munsellcontentprovider", "color_profile/#", 1);
        URI_MATCHER.addURI("com.epson.database.munsellcontentprovider", "favorite_setting", 2);
        URI_MATCHER.addURI("com.epson.database.munsellcontentprovider", "favorite_setting/#", 3);
        URI_MATCHER.addURI("com.epson.database.munsellcontentprovider", "device", 4);
        URI_MATCHER.addURI("com.epson.database.munsellcontentprovider", "device/#", 5);
        URI_MATCHER.addURI("com.epson.database.munsellcontentprovider", "measurement_history", 6);
        URI_MATCHER.addURI("com.epson.database.munsellcontentprovider", "measurement_history/#", 7);
        URI_MATCHER.addURI("com.epson.database.munsellcontentprovider", "color_sample", 8);
        URI_MATCHER.addURI("com.epson.database.munsellcontentprovider", "color_sample/#", 9);
        URI_MATCHER.addURI("com.epson.database.munsellcontentprovider", "color_sample_detail", 10);
        URI_MATCHER.addURI("com.epson.database.munsellcontentprovider", "color_sample_detail/#", 11);
        URI_MATCHER.addURI("com.epson.database.munsellcontentprovider", "color_info_color_sample_detail", 12);
        URI_MATCHER.addURI("com.epson.database.munsellcontentprovider", "color_info_color_sample_detail/#", 13);
        URI_MATCHER.addURI("com.epson.database.munsellcontentprovider", "created_color_info", 14);
        URI_MATCHER.addURI("com.epson.database.munsellcontentprovider", "created_color_info/#", 15);
        URI_MATCHER.addURI("com.epson.database.munsellcontentprovider", "color_info", 16);
        URI_MATCHER.addURI("com.epson.database.munsellcontentprovider", "color_info/#", 17);
        URI_MATCHER.addURI("com.epson.database.munsellcontentprovider", "color_info_relation", 18);
        URI_MATCHER.addURI("com.epson.database.munsellcontentprovider", "color_info_relation/#", 19);
        URI_MATCHER.addURI("com.epson.database.munsellcontentprovider", "spectrum_value", 20);
        URI_MATCHER.addURI("com.epson.database.munsellcontentprovider", "spectrum_value/#", 21);
        URI_MATCHER.addURI("com.epson.database.munsellcontentprovider", "comparison_history", 22);
        URI_MATCHER.addURI("com.epson.database.munsellcontentprovider", "comparison_history/#", 23);
        URI_MATCHER.addURI("com.epson.database.munsellcontentprovider", "color_group", 24);
        URI_MATCHER.addURI("com.epson.database.munsellcontentprovider", "color_group/#", 25);
        URI_MATCHER.addURI("com.epson.database.munsellcontentprovider", "color_info_color_group", 26);
        URI_MATCHER.addURI("com.epson.database.munsellcontentprovider", "color_info_color_group/#", 27);
        URI_MATCHER.addURI("com.epson.database.munsellcontentprovider", "group_comarison_history", 28);
        URI_MATCHER.addURI("com.epson.database.munsellcontentprovider", "group_comarison_history/#", 29);
        URI_MATCHER.addURI("com.epson.database.munsellcontentprovider", "group_comparison_history_detail", 30);
        URI_MATCHER.addURI("com.epson.database.munsellcontentprovider", "group_comparison_history_detail/#", 31);
        URI_MATCHER.addURI("com.epson.database.munsellcontentprovider", "munsell_content_provider_raw_query", 32);
        URI_MATCHER.addURI("com.epson.database.munsellcontentprovider", "munsell_content_provider_raw_query/#", 33);
        URI_MATCHER.addURI("com.epson.database.munsellcontentprovider", "munsell_content_provider_transaction", 34);
        URI_MATCHER.addURI("com.epson.database.munsellcontentprovider", "munsell_content_provider_transaction/#", 35);
        URI_MATCHER.addURI("com.epson.database.munsellcontentprovider", "munsell_content_provider_commit", 36);
        URI_MATCHER.addURI("com.epson.database.munsellcontentprovider", "munsell_content_provider_commit/#", 37);
        URI_MATCHER.addURI("com.epson.database.munsellcontentprovider", "munsell_content_provider_rollback", 38);
        URI_MATCHER.addURI("com.epson.database.munsellcontentprovider", "munsell_content_provider_rollback/#", 39);
    }

    /**
     * With only a table segment the caller's clause is returned unchanged, and it may be null.
     * With an id segment the result starts with "_id = ?", and when where is non-null the pieces "
     * AND (", where, ")" are joined onto it, so an OR inside the caller's clause stays grouped
     * under the id filter. For example, "type = ?" on color_profile/5 becomes "_id = ? AND (type =
     * ?)". It must be used together with selectionArgs, which supplies the id for the first
     * placeholder.
     */
    public static String selection(Uri uri, String where) {
        if (uri.getPathSegments().size() == 1) {
            return where;
        }
        return "_id = ?" + (where == null ? "" : ColorCodec.concat(" AND (", where, ")"));
    }

    /**
     * The id from the second path segment goes at index 0 to fill the leading "_id = ?" that
     * selection adds. Null or empty caller arguments give a one-element array. Otherwise the
     * caller's arguments are shifted one place right; for example, color_profile/5 with {"1"}
     * gives {"5", "1"}.
     */
    public static String[] selectionArgs(Uri uri, String[] whereArgs) {
        List<String> pathSegments = uri.getPathSegments();
        if (pathSegments.size() == 1) {
            return whereArgs;
        }
        if (whereArgs == null || whereArgs.length == 0) {
            return new String[]{pathSegments.get(1)};
        }
        String[] args = new String[whereArgs.length + 1];
        args[0] = pathSegments.get(1);
        System.arraycopy(whereArgs, 0, args, 1, whereArgs.length);
        return args;
    }

    /**
     * Runs before any path segment is used as a table name, so only registered names, each
     * followed by an optional numeric id, reach SQL.
     */
    public static void checkUri(Uri uri) {
        if (URI_MATCHER.match(uri) == -1) {
            throw new IllegalArgumentException("unknown uri : " + uri);
        }
    }

    @Override // android.content.ContentProvider
    public final int bulkInsert(Uri uri, ContentValues[] valuesArray) {
        // If any row fails, insertOrThrow throws, setTransactionSuccessful is skipped, and
        // endTransaction in finally rolls back every row inserted earlier in the batch.
        checkUri(uri);
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        String table = uri.getPathSegments().get(0);
        ContentResolver contentResolver = getContext().getContentResolver();
        writableDatabase.beginTransaction();
        int i = 0;
        try {
            int length = valuesArray.length;
            int count = 0;
            while (i < length) {
                // Each new row id is appended to the table URI, so observers are notified once per
                // inserted row, for example .../device/7.
                contentResolver.notifyChange(ContentUris.withAppendedId(uri, writableDatabase.insertOrThrow(table, null, valuesArray[i])), null);
                i++;
                count++;
            }
            // Only this mark makes the endTransaction in finally commit instead of discarding the
            // batch; the returned count then equals the array length.
            writableDatabase.setTransactionSuccessful();
            return count;
        } finally {
            writableDatabase.endTransaction();
        }
    }

    @Override // android.content.ContentProvider
    public final Bundle call(String method, String arg, Bundle extras) {
        // Only "init" does any work. It runs the migration on the writable database and returns
        // null on success. On failure it returns a Bundle whose "error" entry holds the exception
        // text, rather than throwing to the caller. Every other method name, including "raw_sql",
        // returns null.
        if (method.equals("init")) {
            try {
                PelroNexUtils.migrateDatabase(getContext(), this.dbHelper.getWritableDatabase());
                return null;
            } catch (Exception e) {
                Bundle result = new Bundle();
                result.putString("error", e.toString());
                return result;
            }
        } else if (method.equals("raw_sql")) {
            return null;
        } else {
            return null;
        }
    }

    @Override // android.content.ContentProvider
    public final int delete(Uri uri, String where, String[] whereArgs) {
        checkUri(uri);
        // Returns the number of rows SQLiteDatabase.delete removed; with an id URI this is at most
        // one row because "_id = ?" is always part of the clause.
        int delete = this.dbHelper.getWritableDatabase().delete(uri.getPathSegments().get(0), selection(uri, where), selectionArgs(uri, whereArgs));
        // Notifies on the URI exactly as given, table or single row, even when no rows were
        // deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return delete;
    }

    @Override // android.content.ContentProvider
    public final String getType(Uri uri) {
        // Even matcher codes map to a vnd.android.cursor.dir type and odd codes map to the
        // matching .item type; an unregistered URI yields null instead of an exception.
        switch (URI_MATCHER.match(uri)) {
            case 0:
                return "vnd.android.cursor.dir/color_profile";
            case 1:
                return "vnd.android.cursor.item/color_profile";
            case 2:
                return "vnd.android.cursor.dir/favorite_setting";
            case 3:
                return "vnd.android.cursor.item/favorite_setting";
            case 4:
                return "vnd.android.cursor.dir/device";
            case 5:
                return "vnd.android.cursor.item/device";
            case 6:
                return "vnd.android.cursor.dir/measurement_history";
            case 7:
                return "vnd.android.cursor.item/measurement_history";
            case 8:
                return "vnd.android.cursor.dir/color_sample";
            case 9:
                return "vnd.android.cursor.item/color_sample";
            case 10:
                return "vnd.android.cursor.dir/color_sample_detail";
            case 11:
                return "vnd.android.cursor.item/color_sample_detail";
            case 12:
                return "vnd.android.cursor.dir/color_info_color_sample_detail";
            case 13:
                return "vnd.android.cursor.item/color_info_color_sample_detail";
            case 14:
                return "vnd.android.cursor.dir/created_color_info";
            case 15:
                return "vnd.android.cursor.item/created_color_info";
            case 16:
                return "vnd.android.cursor.dir/color_info";
            case 17:
                return "vnd.android.cursor.item/color_info";
            case 18:
                return "vnd.android.cursor.dir/color_info_relation";
            case 19:
                return "vnd.android.cursor.item/color_info_relation";
            case 20:
                return "vnd.android.cursor.dir/spectrum_value";
            case 21:
                return "vnd.android.cursor.item/spectrum_value";
            case 22:
                return "vnd.android.cursor.dir/comparison_history";
            case 23:
                return "vnd.android.cursor.item/comparison_history";
            case 24:
                return "vnd.android.cursor.dir/color_group";
            case 25:
                return "vnd.android.cursor.item/color_group";
            case 26:
                return "vnd.android.cursor.dir/color_info_color_group";
            case 27:
                return "vnd.android.cursor.item/color_info_color_group";
            case 28:
                return "vnd.android.cursor.dir/group_comarison_history";
            case 29:
                return "vnd.android.cursor.item/group_comarison_history";
            case 30:
                return "vnd.android.cursor.dir/group_comparison_history_detail";
            case 31:
                return "vnd.android.cursor.item/group_comparison_history_detail";
            case 32:
                return "vnd.android.cursor.dir/munsell_content_provider_raw_query";
            case 33:
                return "vnd.android.cursor.item/munsell_content_provider_raw_query";
            case 34:
                return "vnd.android.cursor.dir/munsell_content_provider_transaction";
            case 35:
                return "vnd.android.cursor.item/munsell_content_provider_transaction";
            case 36:
                return "vnd.android.cursor.dir/munsell_content_provider_commit";
            case 37:
                return "vnd.android.cursor.item/munsell_content_provider_commit";
            case 38:
                return "vnd.android.cursor.dir/munsell_content_provider_rollback";
            case 39:
                return "vnd.android.cursor.item/munsell_content_provider_rollback";
            default:
                return null;
        }
    }

    @Override // android.content.ContentProvider
    public final Uri insert(Uri uri, ContentValues contentValues) {
        checkUri(uri);
        // insertOrThrow throws on failure instead of returning -1, so the appended id is always a
        // real row id, for example .../color_profile/12.
        Uri itemUri = ContentUris.withAppendedId(uri, this.dbHelper.getWritableDatabase().insertOrThrow(uri.getPathSegments().get(0), null, contentValues));
        getContext().getContentResolver().notifyChange(itemUri, null);
        return itemUri;
    }

    @Override // android.content.ContentProvider
    public final boolean onCreate() {
        // Opens or creates munsell.db at schema version 4; the helper is stored before the query
        // and insert calls below, because they go through this.dbHelper.
        DatabaseSchemaHelper databaseSchemaHelper = new DatabaseSchemaHelper(getContext(), "munsell.db", null, 4);
        databaseSchemaHelper.context = getContext();
        this.dbHelper = databaseSchemaHelper;
        ColorDatabase.init(getContext());
        Context context = getContext();
        try {
            File file = new File(context.getFilesDir(), "ICCProfile");
            // Provider creation stops with false if the ICCProfile folder under the app files
            // directory is missing and cannot be created, and no bundled profile is copied.
            if (!file.exists() && !file.mkdir()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        ArrayList profiles = new ArrayList();
        // Reads the existing profile rows through this provider's own query; a null or empty
        // cursor leaves the profiles list empty, so no name matching happens later.
        Cursor cursor = query(ColorProfileContract.CONTENT_URI, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                DataFile colorProfile = new DataFile();
                colorProfile.id = cursor.getInt(cursor.getColumnIndex("_id"));
                colorProfile.type = cursor.getInt(cursor.getColumnIndex("type"));
                colorProfile.name = cursor.getString(cursor.getColumnIndex("name"));
                colorProfile.selected = cursor.getInt(cursor.getColumnIndex("selected"));
                colorProfile.bundled = cursor.getInt(cursor.getColumnIndex("bundled"));
                colorProfile.dataPath = cursor.getString(cursor.getColumnIndex("data_path"));
                profiles.add(colorProfile);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        // Eleven bundled profile names. The first four (indexes 0 to 3) are RGB and the seven
        // placed from index 4 onward are CMYK, which is what the i < 4 test below depends on.
        String[] fileNames = new String[11];
        System.arraycopy(new String[]{"AdobeRGB1998.icc", "AppleRGB.icc", "ColorMatchRGB.icc", "EW-sRGB.icc"}, 0, fileNames, 0, 4);
        System.arraycopy(new String[]{"EpsonWideCMYK_Ver2.icc", "JapanColor2001Coated.icc", "JapanColor2001Uncoated.icc", "JapanWebCoated.icc", "USWebCoatedSWOP.icc", "USWebUncoated.icc", "EpsonWideCMYK_Ver3.icc"}, 0, fileNames, 4, 7);
        for (int i = 0; i < 11; i++) {
            String fileName = fileNames[i];
            StringBuilder sb = new StringBuilder();
            sb.append(getContext().getFilesDir());
            char separator = File.separatorChar;
            sb.append(separator);
            sb.append("ICCProfile");
            sb.append(separator);
            sb.append(fileName);
            String dataPath = sb.toString();
            // A row is added only when the file is absent from disk and copyFileToFiles returns
            // true. On a later start, files that are already present are skipped and no duplicate
            // row is created.
            if (!new File(dataPath).exists() && ColorDatabaseHelper.copyFileToFiles(getContext(), ColorCodec.concat("ICCProfile/", fileName), ColorCodec.concat("ICCProfile", File.separator, fileName), true)) {
                // the first four bundled profiles are RGB (type 0), the rest CMYK (type 1)
                int type = i < 4 ? 0 : 1;
                // These two checks pick the only profiles inserted with selected set to 1:
                // AdobeRGB1998.icc by exact match and EpsonWideCMYK_Ver2.icc by suffix.
                boolean isAdobeRgb = fileName.equals("AdobeRGB1998.icc");
                boolean isEpsonWide = fileName.endsWith("EpsonWideCMYK_Ver2.icc");
                String name = new File(dataPath).getName();
                // The name is cut at the last '.' (character code 46), for example
                // "USWebCoatedSWOP.icc" becomes "USWebCoatedSWOP".
                String profileName = name.substring(0, name.lastIndexOf(46));
                if (!profiles.isEmpty()) {
                    // Keeps the existing rows that ColumnMatcher accepts for this base name and
                    // type. When any are kept, the first one's name becomes the candidate and is
                    // then checked against the names of all existing rows.
                    List matches = (List) profiles.stream().filter(new ColumnMatcher(profileName, type)).collect(Collectors.toList());
                    if (!matches.isEmpty()) {
                        String candidate = ((DataFile) matches.get(0)).name;
                        ArrayList names = new ArrayList();
                        Iterator iterator = profiles.iterator();
                        while (iterator.hasNext()) {
                            names.add(((DataFile) iterator.next()).name);
                        }
                        // append a number until the name is unique
                        if (names.contains(candidate)) {
                            // Tries suffix 1, 2 and so on, formatting each into the pattern built
                            // from the candidate, and stops at the first result not already in
                            // names. The loop ends because the list of names is finite.
                            String format = ColorTextFormatter.appendFormat(candidate, " %d");
                            int suffix = 1;
                            while (true) {
                                candidate = String.format(format, Integer.valueOf(suffix));
                                if (!names.contains(candidate)) {
                                    break;
                                }
                                suffix++;
                            }
                        }
                        // The base file name is replaced only when a matching row existed;
                        // otherwise the name without its extension is stored as is.
                        profileName = candidate;
                    }
                }
                ContentValues contentValues = new ContentValues();
                contentValues.put("type", Integer.valueOf(type));
                contentValues.put("name", profileName);
                contentValues.put("selected", Integer.valueOf((!isAdobeRgb && !isEpsonWide) ? 0 : 1));
                contentValues.put("bundled", (Integer) 1);
                contentValues.put("data_path", dataPath);
                // Goes through insert, so the new row also triggers a change notification on its
                // item URI.
                insert(ColorProfileContract.CONTENT_URI, contentValues);
            }
        }
        return false;
    }

    @Override // android.content.ContentProvider
    public final Cursor query(Uri uri, String[] projection, String where, String[] whereArgs, String sortOrder) {
        checkUri(uri);
        String table = uri.getPathSegments().get(0);
        // Stays -1 for every ordinary table name, which sends the query to the default branch.
        int action = -1;
        switch (table) {
            case "munsell_content_provider_transaction":
                action = 1;
                break;
            case "munsell_content_provider_rollback":
                action = 0;
                break;
            case "munsell_content_provider_raw_query":
                action = 2;
                break;
            case "munsell_content_provider_commit":
                action = 3;
                break;
        }
        switch (action) {
            case 0:
                // Ending the transaction without setTransactionSuccessful discards all writes made
                // since the matching transaction query. SQLiteDatabase transactions are bound to
                // the calling thread, so this must come from the thread that began it.
                this.dbHelper.getWritableDatabase().endTransaction();
                return null;
            case 1:
                // Opens a transaction on the writable database that later insert, update and
                // delete calls use through the same helper. It returns no cursor, and it stays
                // open until a commit or rollback query.
                this.dbHelper.getWritableDatabase().beginTransaction();
                return null;
            case 2:
                // The where argument is run as a complete SQL statement with no bound arguments;
                // projection, whereArgs and sortOrder are ignored on this path.
                return this.dbHelper.getReadableDatabase().rawQuery(where, null);
            case 3:
                SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
                // Marking success before endTransaction is what makes the writes since the
                // transaction query permanent.
                writableDatabase.setTransactionSuccessful();
                writableDatabase.endTransaction();
                return null;
            default:
                // Ordinary table query with the id merged in by selection and selectionArgs, and
                // with no grouping or having clause.
                return this.dbHelper.getReadableDatabase().query(table, projection, selection(uri, where), selectionArgs(uri, whereArgs), null, null, sortOrder);
        }
    }

    @Override // android.content.ContentProvider
    public final int update(Uri uri, ContentValues contentValues, String where, String[] whereArgs) {
        checkUri(uri);
        // Returns the number of rows changed. As with delete, the notification uses the URI as
        // given and is sent even when zero rows changed.
        int update = this.dbHelper.getWritableDatabase().update(uri.getPathSegments().get(0), contentValues, selection(uri, where), selectionArgs(uri, whereArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return update;
    }
}
