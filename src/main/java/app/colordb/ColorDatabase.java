/*
 * Maps the app's colour model onto the tables behind a content provider. Every read and write goes
 * through the ContentResolver of the context stored by init, so init must run first or resolver()
 * throws. A stored colour is a color_info row that links to a created L*a*b* colour, a measurement
 * with spectrum rows, or a sample-book colour; the insert and update methods set the chosen link
 * and null the other two. Palettes are color_group rows joined to colours through
 * color_info_color_group by order_number, and each join also adds a type-3 relation row. Raw SQL
 * and transaction steps are queries on dedicated URIs, and times are UTC text.
 */
package app.colordb;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.TypedValue;

import app.color.ColorComponent;
import app.colorimetry.ColorEntry;
import app.colorimetry.ColorInfo;
import app.colorimetry.ColorName;
import app.colorimetry.KeyValue;
import app.colorimetry.LightnessChroma;
import app.colorimetry.PictureFile;
import app.database.ColorGroupContract;
import app.database.ColorInfoColorGroupContract;
import app.database.ColorInfoContract;
import app.database.ColorInfoRelationContract;
import app.database.ColorSampleDetailContract;
import app.database.CommitContract;
import app.database.ComparisonHistoryContract;
import app.database.CreatedColorInfoContract;
import app.database.DataFileContract;
import app.database.DeviceContract;
import app.database.FavoriteSettingContract;
import app.database.MeasurementHistoryContract;
import app.database.RawQueryContract;
import app.database.RollbackContract;
import app.database.SpectrumValueContract;
import app.database.TransactionContract;
import app.database.model.ColorGroup;
import app.database.model.ColorPatchRecord;
import app.database.model.ColorRecord;
import app.database.model.DataFile;
import app.database.model.Device;
import app.database.model.LabColor;
import app.measure.ColorProfileRef;
import app.scan.ScanData;
import colormodel.ColorConditions;
import colormodel.ColorModeConverter;
import colormodel.ColorSpectrumPair;
import colormodel.ColorValue2;
import colormodel.ObserverAngle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The app's colour store: reads and writes the tables of munsell.db through
 * MunsellContentProvider's URIs (ContentResolver), turning rows into the app's model (ColorEntry for
 * a stored colour, ColorInfo for a palette) and back. Values are passed as selection arguments;
 * statements for the raw-query URI are built only from id lists that are parsed as numbers here.
 */
public final class ColorDatabase {
    /**
     * Application context held for the whole process. It is static so every method can reach the
     * resolver without a parameter, and it stays null until init runs.
     */
    private static Context context;

    private ColorDatabase() {
    }

    /** Set by MunsellContentProvider when the app starts. */
    public static void init(Context appContext) {
        // Prefers the application context so that holding it statically does not keep an activity
        // or service alive. It falls back to the given context when getApplicationContext returns
        // null.
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
    }

    private static ContentResolver resolver() {
        // Fails at once with a clear message, instead of a NullPointerException deeper in a query,
        // when a method runs before init has stored a context.
        if (context == null) {
            throw new IllegalStateException("ColorDatabase used before the content provider started");
        }
        return context.getContentResolver();
    }

    // ---- dates ----

    private static SimpleDateFormat dateFormat() {
        // A new format on each call, because SimpleDateFormat keeps mutable state while parsing
        // and formatting, and a shared instance used from two threads could mix their results. The
        // zone is fixed to UTC, so stored text does not depend on the device's time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /** The stored form of a time (UTC, "yyyy-MM-dd HH:mm:ss.SSS"). */
    public static String formatDateUtc(Date date) {
        // Null in, null out, so an absent date stays an absent column value instead of throwing.
        // The result always has three fraction digits, which is the first form parseDateTime
        // tries.
        return date != null ? dateFormat().format(date) : null;
    }

    public static String formatDate(Date date) {
        return formatDateUtc(date);
    }

    /** Reads a stored time; null when it cannot be read. */
    public static Date parseDateTime(String text) {
        if (text == null) {
            return null;
        }
        // Tries the millisecond form first. Text that ends in whole seconds fails that parse and
        // is read by the seconds-only format below, also as UTC.
        try {
            return dateFormat().parse(text);
        } catch (ParseException e) {
            try {
                SimpleDateFormat seconds = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                seconds.setTimeZone(TimeZone.getTimeZone("UTC"));
                return seconds.parse(text);
            } catch (ParseException e2) {
                // Any other text, including the day-only strings from loadRegisteredDates, yields
                // null rather than an exception, so callers must accept a null date.
                return null;
            }
        }
    }

    public static Date parseDate(String text) {
        return parseDateTime(text);
    }

    // ---- small helpers ----

    public static <T> T checkNotNull(T value, String message) {
        // Returns the value unchanged so the check can sit inside an expression or an assignment;
        // the message becomes the exception text.
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    /** The theme value of attr; throws when the theme of context does not set it. */
    public static TypedValue requireThemeAttribute(Context context, int attr, String viewName) {
        TypedValue value = new TypedValue();
        // resolveAttribute with resolveRefs set to true follows references to the final value. A
        // false result means the theme has no such attribute, which is reported with the view's
        // name and the attribute's resource name.
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            throw new IllegalArgumentException(String.format(
                    "%1$s requires a value for the %2$s attribute to be set in your app theme.",
                    viewName, context.getResources().getResourceName(attr)));
        }
        return value;
    }

    /** A LIKE pattern matching text anywhere, for LIKE ? ESCAPE '\'. */
    public static String likePattern(String text) {
        // Escapes the backslash first, then % and _, so a literal wildcard in the user's text
        // matches only itself. Example: "50%_a" becomes "%50\%\_a%". Null counts as empty and
        // gives "%%", which matches every non-null value.
        return "%" + (text == null ? "" : text).replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
    }

    /**
     * A LIKE pattern (with ESCAPE) matching text anywhere, as a quoted SQL literal; text has its
     * quotes doubled already, as SearchFilter.buildCriteria gives a name.
     */
    public static String escapeLike(String text) {
        // Single quotes are not touched here, so the caller must already have doubled them or the
        // literal would end early. The pattern is part of the SQL text, not a bound argument.
        return "LIKE '" + likePattern(text) + "' ESCAPE '\\'";
    }

    /** Parses a comma separated id list so that only numbers reach a statement. */
    private static String ids(String idList) {
        // Builds a numeric list: each part is trimmed, empty parts and the word null are dropped,
        // and the rest are rewritten from their parsed long. Example: " 3, ,null,12" gives "3,12".
        // A part that is not a number throws NumberFormatException, so only digits and commas
        // reach the SQL. A null or all-empty list gives an empty string.
        StringBuilder out = new StringBuilder();
        if (idList != null) {
            for (String part : idList.split(",")) {
                String trimmed = part.trim();
                if (trimmed.isEmpty() || trimmed.equals("null")) {
                    continue;
                }
                if (out.length() > 0) {
                    out.append(',');
                }
                out.append(Long.parseLong(trimmed));
            }
        }
        return out.toString();
    }

    /**
     * Returns null both when the cursor has no such column and when the value is SQL NULL, so an
     * optional link stays distinguishable from the id 0.
     */
    private static Integer nullableInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getInt(index);
    }

    private static Double nullableDouble(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getDouble(index);
    }

    /**
     * A missing column gives null; for a present column the cursor's own getString decides what a
     * NULL value reads as.
     */
    private static String string(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    /**
     * Unlike nullableInt, a missing column or NULL reads as 0. It is used where 0 serves as the
     * default, such as ids, codes and flags.
     */
    private static int integer(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getInt(index);
    }

    private static double real(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0.0 : cursor.getDouble(index);
    }

    /**
     * ContentUris.parseId gives -1 when the returned URI has no numeric last segment. That, a null
     * URI and an id of 0 all map to 0, which every caller treats as failure.
     */
    private static int insert(Uri uri, ContentValues values) {
        Uri result = resolver().insert(uri, values);
        return result != null && ContentUris.parseId(result) > 0 ? (int) ContentUris.parseId(result) : 0;
    }

    /**
     * Opens and at once closes a cursor; the query itself is the action for the transaction URIs,
     * and its rows are never read.
     */
    private static void runQuery(Uri uri) {
        Cursor cursor = resolver().query(uri, null, null, null, null);
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * The three transaction steps are queries on their own URIs, so a caller must follow begin
     * with exactly one of commit or rollback, as insertAllSettings does.
     */
    private static void begin() {
        runQuery(TransactionContract.CONTENT_URI);
    }

    private static void commit() {
        runQuery(CommitContract.CONTENT_URI);
    }

    private static void rollback() {
        runQuery(RollbackContract.CONTENT_URI);
    }

    // ---- statements for the raw-query URI (id lists only) ----

    /** Ids of the given colours that no relation other than of the given types still uses. */
    public static String generateRelationOrphanQuery(String colorInfoIds, String relationTypes) {
        // Example: colours "1,2" and types "3" give those of 1 and 2 that have no relation row of
        // any type other than 3, that is, colours kept only by palettes. The IS NOT NULL filter
        // matters because a NULL inside a NOT IN list makes the test match no row at all.
        return "SELECT _id FROM color_info WHERE _id IN(" + ids(colorInfoIds) + ") AND _id NOT IN("
                + "SELECT color_info_id FROM color_info_relation WHERE color_info_id IS NOT NULL AND relation_type NOT IN("
                + ids(relationTypes) + "))";
    }

    /** The relations of the given types of the given colours. */
    public static String generateColorRelationQuery(String colorInfoIds, String relationTypes) {
        // Every column of the relation rows of the listed colours whose type is among the listed
        // types; both lists pass through ids first.
        return "SELECT * FROM color_info_relation WHERE color_info_id IN(" + ids(colorInfoIds)
                + ") AND relation_type IN(" + ids(relationTypes) + ")";
    }

    /** Ids and photo paths of the measurements of the given colours. */
    public static String generateMeasurePhotoQuery(String colorInfoIds) {
        // The nested select follows color_info.measurement_history_id to the measurement rows.
        // Colours without a measurement add NULL to the inner list, which matches no row.
        return "SELECT _id, photo_path FROM measurement_history WHERE _id IN("
                + "SELECT measurement_history_id FROM color_info WHERE _id IN(" + ids(colorInfoIds) + "))";
    }

    /** Ids of the spectrum values of the measurements of the given colours. */
    public static String generateSpectrumQuery(String colorInfoIds) {
        // One id per stored wavelength, since insertPatches writes one spectrum row per patch, so
        // a single colour usually yields many ids.
        return "SELECT _id FROM spectrum_value WHERE measurement_history_id IN("
                + "SELECT measurement_history_id FROM color_info WHERE _id IN(" + ids(colorInfoIds) + "))";
    }

    /** Ids of the created colours of the given colours. */
    public static String generateCreatedInfoQuery(String colorInfoIds) {
        // Colours that are measurements or sample colours have no created colour and add only NULL
        // to the inner list.
        return "SELECT _id FROM created_color_info WHERE _id IN("
                + "SELECT created_color_info_id FROM color_info WHERE _id IN(" + ids(colorInfoIds) + "))";
    }

    public static String buildRelationQuery(String colorInfoIds, String relationTypes) {
        return generateColorRelationQuery(colorInfoIds, relationTypes);
    }

    public static String buildMeasurementPhotoQuery(String colorInfoIds) {
        return generateMeasurePhotoQuery(colorInfoIds);
    }

    public static String buildSpectrumQuery(String colorInfoIds) {
        return generateSpectrumQuery(colorInfoIds);
    }

    public static String buildCreatedColorInfoQuery(String colorInfoIds) {
        return generateCreatedInfoQuery(colorInfoIds);
    }

    /**
     * Deletes, in one transaction and in the map's order, the rows with the listed ids of each
     * table. True when every delete ran.
     */
    public static boolean insertAllSettings(LinkedHashMap<String, ? extends List<Integer>> idsByTable) {
        // Every delete runs between begin and commit, so a RuntimeException from any of them rolls
        // back those before it and the method returns false. A null id list is skipped and null
        // ids inside a list are ignored. An empty map still begins and commits and returns true.
        begin();
        try {
            for (Map.Entry<String, ? extends List<Integer>> entry : idsByTable.entrySet()) {
                // The map key becomes the path after the provider authority, giving one URI per
                // table; the map's order is the order of deletion.
                Uri uri = Uri.parse("content://com.epson.database.munsellcontentprovider/" + entry.getKey());
                List<Integer> rowIds = entry.getValue();
                if (rowIds == null) {
                    continue;
                }
                for (Integer rowId : rowIds) {
                    if (rowId != null) {
                        // One delete per id, bound as an argument. An id with no row deletes
                        // nothing and does not count as a failure.
                        resolver().delete(uri, "_id = ?", new String[]{String.valueOf(rowId)});
                    }
                }
            }
            commit();
            return true;
        } catch (RuntimeException e) {
            rollback();
            return false;
        }
    }

    // ---- colours ----

    private static app.database.model.ColorInfo readColorInfoRow(Cursor cursor) {
        // The three links are read with nullableInt, so a NULL link stays null and toColorEntry
        // can tell which source the row uses.
        app.database.model.ColorInfo row = new app.database.model.ColorInfo();
        row.id = integer(cursor, "_id");
        row.createMethod = integer(cursor, "create_method");
        row.favorite = integer(cursor, "favorite");
        row.measurementHistoryId = nullableInt(cursor, "measurement_history_id");
        row.colorSampleDetailId = nullableInt(cursor, "color_sample_detail_id");
        row.createdColorInfoId = nullableInt(cursor, "created_color_info_id");
        row.registeredDatetime = string(cursor, "registered_datetime");
        row.portCid = string(cursor, "port_cid");
        return row;
    }

    private static app.database.model.ColorInfo colorInfoRow(int colorInfoId) {
        // Selected by primary key, so at most one row is read; a missing id or a null cursor gives
        // null.
        Cursor cursor = resolver().query(ColorInfoContract.CONTENT_URI, null, "_id = ?",
                new String[]{String.valueOf(colorInfoId)}, null);
        app.database.model.ColorInfo row = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                row = readColorInfoRow(cursor);
            }
            cursor.close();
        }
        return row;
    }

    /** The stored colour with this color_info id, or null. */
    public static ColorEntry findColorEntry(int colorInfoId) {
        app.database.model.ColorInfo row = colorInfoRow(colorInfoId);
        return row != null ? toColorEntry(row) : null;
    }

    /**
     * The same lookup as findColorEntry, by a color_info id.
     */
    public static ColorEntry getColorGroupById(int colorInfoId) {
        return findColorEntry(colorInfoId);
    }

    /**
     * Builds the colour of a color_info row from its measurement (spectrum, device, photo, note,
     * place), created colour (L*a*b*) or sample-book colour.
     */
    public static ColorEntry toColorEntry(app.database.model.ColorInfo row) {
        ColorEntry entry = null;
        // The source is chosen in this order: created colour, then measurement, then sample
        // colour; only ids above 0 count, so 0 and null both mean no link. Example: a row with
        // created_color_info_id 5 and measurement_history_id 9 is built from the created colour
        // alone.
        if (row.createdColorInfoId != null && row.createdColorInfoId > 0) {
            Cursor cursor = resolver().query(CreatedColorInfoContract.CONTENT_URI, null, "_id = ?",
                    new String[]{String.valueOf(row.createdColorInfoId)}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // The created colour carries its own illuminant and observer codes, which
                    // become the viewing condition of the L*a*b* value.
                    entry = new ColorEntry(new ColorValue2(real(cursor, "L"), real(cursor, "a"), real(cursor, "b"),
                            new ColorSpectrumPair(ColorModeConverter.fromCode(integer(cursor, "illuminant")),
                                    ObserverAngle.fromCode(integer(cursor, "standard_observer")))));
                    entry.material = ColorProfileRef.fromCode(integer(cursor, "m_factor"));
                }
                cursor.close();
            }
        } else if (row.measurementHistoryId != null && row.measurementHistoryId > 0) {
            entry = measurementEntry(row.measurementHistoryId);
        } else if (row.colorSampleDetailId != null && row.colorSampleDetailId > 0) {
            entry = sampleEntry(row.colorSampleDetailId);
        }
        // A row whose source is absent or unreadable still yields an empty entry, so the caller
        // gets the row's own fields rather than null.
        if (entry == null) {
            entry = new ColorEntry();
        }
        // id and groupId both take the color_info id; addColorToGroup checks groupId first when it
        // decides whether the colour already has a row.
        entry.id = row.id;
        entry.groupId = row.id;
        entry.createMethod = row.createMethod;
        // Only the stored value 1 counts as favourite; any other number reads as false.
        entry.favorite = row.favorite == 1;
        entry.createdDate = parseDateTime(row.registeredDatetime);
        // The port_cid column is carried in note, and storeColor writes note back to port_cid, so
        // the value survives a store and reload.
        entry.note = row.portCid;
        return entry;
    }

    private static ColorEntry measurementEntry(int measurementHistoryId) {
        String[] args = {String.valueOf(measurementHistoryId)};
        // A null cursor returns null, and toColorEntry then falls back to an empty entry.
        Cursor cursor = resolver().query(MeasurementHistoryContract.CONTENT_URI, null, "_id = ?", args, null);
        if (cursor == null) {
            return null;
        }
        ColorEntry entry = null;
        if (cursor.moveToFirst()) {
            ArrayList<ColorComponent> components = new ArrayList<>();
            // Spectrum rows are read in wavelength order, so the components array is ascending.
            // The same argument array serves both queries because both filter on this measurement
            // id.
            Cursor values = resolver().query(SpectrumValueContract.CONTENT_URI, null, "measurement_history_id = ?",
                    args, "wavelength ASC");
            if (values != null) {
                while (values.moveToNext()) {
                    components.add(new ColorComponent(integer(values, "wavelength"), real(values, "spectral_reflectance")));
                }
                values.close();
            }
            // A device_id of 0, NULL or a missing column skips the device lookup, leaving the
            // serial null.
            int deviceId = integer(cursor, "device_id");
            String photoPath = string(cursor, "photo_path");
            Double latitude = nullableDouble(cursor, "latitude");
            Double longitude = nullableDouble(cursor, "longitude");
            // A location is built only when latitude and longitude are both non-null, and a photo
            // path becomes a PictureFile; the device serial fills the first slot.
            ColorName picture = new ColorName(deviceId > 0 ? findDeviceSerial(deviceId) : null,
                    string(cursor, "color_name"), photoPath != null ? new PictureFile(photoPath) : null,
                    latitude != null && longitude != null ? new LightnessChroma(latitude, longitude) : null,
                    string(cursor, "note"));
            // The spectrum pairs the components with the measurement's hardware_id; storeColor
            // later writes spectrum.timestamp back to that column.
            entry = new ColorEntry(new ScanData(components.toArray(new ColorComponent[0]), cursor.getLong(
                    cursor.getColumnIndex("hardware_id"))), picture);
            entry.material = ColorProfileRef.fromCode(integer(cursor, "m_factor"));
            // sourceKind 1 marks a measured colour, and sampleEntry sets 4; created colours do not
            // set it here.
            entry.sourceKind = 1;
        }
        // Closed whether or not a row was found.
        cursor.close();
        return entry;
    }

    private static ColorEntry sampleEntry(int colorSampleDetailId) {
        String[] args = {String.valueOf(colorSampleDetailId)};
        ColorEntry entry = null;
        // The joined table keyed by color_sample_detail_id supplies the L*a*b* value, viewing
        // condition and M factor. If several rows match, moveToFirst with the ascending order
        // takes the lowest _id.
        Cursor cursor = resolver().query(app.database.ColorInfoColorSampleDetailContract.CONTENT_URI, null,
                "color_sample_detail_id = ?", args, "_id ASC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                entry = new ColorEntry(new ColorValue2(real(cursor, "L"), real(cursor, "a"), real(cursor, "b"),
                        new ColorSpectrumPair(ColorModeConverter.fromCode(integer(cursor, "illuminant")),
                                ObserverAngle.fromCode(integer(cursor, "standard_observer")))));
                entry.material = ColorProfileRef.fromCode(integer(cursor, "m_factor"));
            }
            cursor.close();
        }
        // Without colour values the name lookup is skipped and the caller gets null.
        if (entry == null) {
            return null;
        }
        // The projection aliases the detail's own name and pulls the book name from color_sample
        // with a correlated subquery, so one query yields both parts of the category.
        Cursor name = resolver().query(ColorSampleDetailContract.CONTENT_URI, new String[]{"name AS sample_name",
                "(SELECT s.name FROM color_sample s WHERE s._id = color_sample_detail.color_sample_id) AS book_name"},
                "_id = ?", args, null);
        if (name != null) {
            if (name.moveToFirst()) {
                entry.category = new KeyValue(string(name, "book_name"), string(name, "sample_name"));
            }
            name.close();
        }
        // Sample colours are marked with sourceKind 4 even when the name lookup found no row and
        // category stays unset.
        entry.sourceKind = 4;
        return entry;
    }

    /** Builds the colour of a stored row, shown under the given M factor and viewing condition. */
    public static ColorEntry buildColorEntry(app.database.model.ColorInfo row,
            Integer colorSampleDetailId, int mFactor, int illuminant, int standardObserver) {
        // Starts from the stored colour and then overrides its M factor, illuminant and observer,
        // replacing whatever toColorEntry read from the source rows.
        ColorEntry entry = toColorEntry(row);
        entry.material = ColorProfileRef.fromCode(mFactor);
        entry.illuminant = ColorModeConverter.fromCode(illuminant);
        entry.observer = ObserverAngle.fromCode(standardObserver);
        return entry;
    }

    /** The serial of a linked device, or null. */
    public static String findDeviceSerial(int deviceId) {
        // Selected by primary key; an unknown id or a null cursor gives null.
        Cursor cursor = resolver().query(DeviceContract.CONTENT_URI, null, "_id = ?",
                new String[]{String.valueOf(deviceId)}, null);
        String serial = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                serial = string(cursor, "serial");
            }
            cursor.close();
        }
        return serial;
    }

    private static ContentValues colorInfoValues(app.database.model.ColorInfo info) {
        ContentValues values = new ContentValues();
        values.put("create_method", info.createMethod);
        values.put("favorite", info.favorite);
        values.put("measurement_history_id", info.measurementHistoryId);
        values.put("color_sample_detail_id", info.colorSampleDetailId);
        values.put("created_color_info_id", info.createdColorInfoId);
        // A row without a registration time gets the current time in the stored UTC form, so a
        // write through these values never leaves registered_datetime null.
        values.put("registered_datetime", info.registeredDatetime != null ? info.registeredDatetime : formatDateUtc(new Date()));
        values.put("port_cid", info.portCid);
        return values;
    }

    private static ContentValues labValues(LabColor lab) {
        // Used for both the insert and the update of a created colour, so both write the same
        // columns.
        ContentValues values = new ContentValues();
        values.put("L", lab.labL);
        values.put("a", lab.labA);
        values.put("b", lab.labB);
        values.put("illuminant", lab.illuminant);
        values.put("standard_observer", lab.standardObserver);
        values.put("measurement_count", lab.mFactor);
        return values;
    }

    private static ContentValues recordValues(ColorRecord record) {
        // The same column set serves the insert and the update of a measurement, so an update
        // overwrites every one of these fields.
        ContentValues values = new ContentValues();
        values.put("hardware_id", record.hardwareId);
        values.put("device_id", record.deviceId);
        values.put("m_factor", record.mFactor);
        values.put("photo_path", record.photoPath);
        values.put("note", record.note);
        values.put("longitude", record.longitude);
        values.put("latitude", record.latitude);
        values.put("color_name", record.colorName);
        return values;
    }

    /**
     * The device row keeps the highest id of the device's readings that are stored here: the history
     * sync at the next connection asks the device only for the readings after it.
     */
    private static void recordLastReading(ColorRecord record) {
        // The condition turns the update into a maximum: with 40 stored, a new reading of 35
        // changes nothing while 52 replaces 40. A device row whose value is NULL fails the
        // comparison and is left as it is.
        ContentValues values = new ContentValues();
        values.put("last_color_info_id", record.hardwareId);
        resolver().update(DeviceContract.CONTENT_URI, values, "_id = ? AND last_color_info_id < ?",
                new String[]{String.valueOf(record.deviceId), String.valueOf(record.hardwareId)});
    }

    private static void insertPatches(int measurementHistoryId, ColorPatchRecord[] patches) {
        // Null patches store no spectrum. Each patch becomes one spectrum_value row, and the
        // result of each insert is not checked.
        if (patches == null) {
            return;
        }
        for (ColorPatchRecord patch : patches) {
            ContentValues values = new ContentValues();
            values.put("measurement_history_id", measurementHistoryId);
            values.put("wavelength", patch.wavelength);
            values.put("spectral_reflectance", patch.spectralReflectance);
            insert(SpectrumValueContract.CONTENT_URI, values);
        }
    }

    /** Stores a created colour and its color_info row; returns the color_info id (0 on failure). */
    public static int insertLabColor(LabColor lab, app.database.model.ColorInfo info) {
        // The created colour is written first because its id goes into the color_info row; if that
        // insert fails nothing else is written and 0 is returned.
        int createdId = insert(CreatedColorInfoContract.CONTENT_URI, labValues(lab));
        if (createdId <= 0) {
            return 0;
        }
        // The other two links are cleared so toColorEntry reads this row as a created colour. info
        // is changed in place, so the caller sees the new links afterwards.
        info.createdColorInfoId = createdId;
        info.measurementHistoryId = null;
        info.colorSampleDetailId = null;
        return insert(ColorInfoContract.CONTENT_URI, colorInfoValues(info));
    }

    public static int insertSpectrum(LabColor lab, app.database.model.ColorInfo info) {
        return insertLabColor(lab, info);
    }

    /** Stores a measurement, its spectrum and its color_info row; returns the color_info id (0 on failure). */
    public static int insertSpectralColor(ColorRecord record, app.database.model.ColorInfo info, ColorPatchRecord[] patches) {
        // The order matters: the measurement id is needed for the spectrum rows and the color_info
        // row, and the device's last reading is raised before the colour row is written.
        int historyId = insert(MeasurementHistoryContract.CONTENT_URI, recordValues(record));
        if (historyId <= 0) {
            return 0;
        }
        insertPatches(historyId, patches);
        recordLastReading(record);
        info.measurementHistoryId = historyId;
        info.createdColorInfoId = null;
        info.colorSampleDetailId = null;
        return insert(ColorInfoContract.CONTENT_URI, colorInfoValues(info));
    }

    public static int insertMeasurement(ColorRecord record, app.database.model.ColorInfo info, ColorPatchRecord[] patches) {
        return insertSpectralColor(record, info, patches);
    }

    /** Replaces the created colour of a stored colour. */
    public static void updateLabColor(int colorInfoId, LabColor lab, app.database.model.ColorInfo info) {
        // An unknown id changes nothing. An existing created colour is updated in place and keeps
        // its id; otherwise a new one is inserted and linked.
        app.database.model.ColorInfo stored = colorInfoRow(colorInfoId);
        if (stored == null) {
            return;
        }
        if (stored.createdColorInfoId != null && stored.createdColorInfoId > 0) {
            resolver().update(CreatedColorInfoContract.CONTENT_URI, labValues(lab), "_id = ?",
                    new String[]{String.valueOf(stored.createdColorInfoId)});
            info.createdColorInfoId = stored.createdColorInfoId;
        } else {
            // If this insert fails the link is 0, which toColorEntry treats as no created colour.
            info.createdColorInfoId = insert(CreatedColorInfoContract.CONTENT_URI, labValues(lab));
        }
        // Clearing the other links switches the colour's source; the rows they pointed to are not
        // deleted here.
        info.measurementHistoryId = null;
        info.colorSampleDetailId = null;
        resolver().update(ColorInfoContract.CONTENT_URI, colorInfoValues(info), "_id = ?",
                new String[]{String.valueOf(colorInfoId)});
    }

    /** Replaces the measurement (and spectrum) of a stored colour. */
    public static void updateSpectralColor(int colorInfoId, ColorRecord record, app.database.model.ColorInfo info,
            ColorPatchRecord[] patches) {
        app.database.model.ColorInfo stored = colorInfoRow(colorInfoId);
        if (stored == null) {
            return;
        }
        int historyId;
        // An existing measurement keeps its id: its fields are overwritten and its old spectrum
        // rows deleted before the new patches are inserted, so no wavelengths from the earlier
        // reading remain.
        if (stored.measurementHistoryId != null && stored.measurementHistoryId > 0) {
            historyId = stored.measurementHistoryId;
            String[] args = {String.valueOf(historyId)};
            resolver().update(MeasurementHistoryContract.CONTENT_URI, recordValues(record), "_id = ?", args);
            resolver().delete(SpectrumValueContract.CONTENT_URI, "measurement_history_id = ?", args);
        } else {
            // A colour that was not yet a measurement gets a new measurement row, which the
            // color_info update below links.
            historyId = insert(MeasurementHistoryContract.CONTENT_URI, recordValues(record));
        }
        insertPatches(historyId, patches);
        recordLastReading(record);
        info.measurementHistoryId = historyId;
        info.createdColorInfoId = null;
        info.colorSampleDetailId = null;
        resolver().update(ColorInfoContract.CONTENT_URI, colorInfoValues(info), "_id = ?",
                new String[]{String.valueOf(colorInfoId)});
    }

    /** Records a use (relation_type) of a stored colour. */
    public static int insertColorInfoRelation(int colorInfoId, int relationType) {
        // Each call adds a new row, even for a pair that already exists. addColorToGroup adds type
        // 3, and unlinkColorFromGroup removes one type-3 row per unlink.
        ContentValues values = new ContentValues();
        values.put("color_info_id", colorInfoId);
        values.put("relation_type", relationType);
        return insert(ColorInfoRelationContract.CONTENT_URI, values);
    }

    public static int insertRelation(int colorInfoId, int relationType) {
        return insertColorInfoRelation(colorInfoId, relationType);
    }

    public static int markUsage(int colorInfoId, int relationType) {
        return insertColorInfoRelation(colorInfoId, relationType);
    }

    /** Stores a colour that has no color_info row yet; returns its id (0 on failure). */
    private static int storeColor(ColorEntry entry) {
        // Builds a color_info row from the entry's own fields; the registration time is the
        // entry's creation date, or now when it has none.
        app.database.model.ColorInfo info = new app.database.model.ColorInfo();
        info.createMethod = entry.createMethod;
        info.favorite = entry.favorite ? 1 : 0;
        info.registeredDatetime = formatDateUtc(entry.createdDate != null ? entry.createdDate : new Date());
        info.portCid = entry.note;
        // An entry without a material stores M factor 0.
        int mFactor = entry.material != null ? entry.material.code : 0;
        // An entry with a spectrum is stored as a measurement; one without is stored as a created
        // L*a*b* colour.
        if (entry.spectrum != null) {
            ColorRecord record = new ColorRecord();
            // The spectrum's timestamp becomes hardware_id, which also raises the device's last
            // reading through insertSpectralColor.
            record.hardwareId = entry.spectrum.timestamp;
            record.mFactor = mFactor;
            if (entry.picture != null) {
                record.photoPath = entry.picture.file != null ? entry.picture.file.path : null;
                record.note = entry.picture.note;
                record.colorName = entry.picture.name;
                if (entry.picture.location != null) {
                    record.latitude = entry.picture.location.lightness;
                    record.longitude = entry.picture.location.chroma;
                }
                // The device is found by the picture's device serial, giving -1 when no device row
                // has it. Without a picture these record fields keep ColorRecord's defaults.
                record.deviceId = findDeviceId(entry.picture.deviceName);
            }
            // A null component array stores a measurement with no spectrum rows.
            ColorComponent[] values = entry.spectrum.components != null ? entry.spectrum.components : new ColorComponent[0];
            ColorPatchRecord[] patches = new ColorPatchRecord[values.length];
            // Each component becomes one patch with the same numbers, e.g. (400, 0.25) is stored
            // as wavelength 400 and reflectance 0.25.
            for (int i = 0; i < values.length; i++) {
                patches[i] = new ColorPatchRecord();
                patches[i].wavelength = values[i].wavelength;
                patches[i].spectralReflectance = values[i].value;
            }
            return insertSpectralColor(record, info, patches);
        }
        // Prefers the entry's stored L*a*b* value and otherwise asks the entry to compute one; the
        // illuminant and observer codes of its condition are stored with it.
        ColorValue2 value = entry.labColor != null ? entry.labColor : entry.getLabColor();
        LabColor lab = new LabColor();
        lab.labL = value.lStar;
        lab.labA = value.aStar;
        lab.labB = value.bStar;
        lab.illuminant = value.condition.illuminant.code;
        lab.standardObserver = value.condition.observer.code;
        // Colours stored through this path always write 1 in the mFactor slot of labValues.
        lab.mFactor = 1;
        return insertLabColor(lab, info);
    }

    private static int findDeviceId(String serial) {
        // -1 means no device, both for a null serial and for a serial with no row.
        if (serial == null) {
            return -1;
        }
        Cursor cursor = resolver().query(DeviceContract.CONTENT_URI, null, "serial = ?", new String[]{serial}, null);
        int id = -1;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                id = integer(cursor, "_id");
            }
            cursor.close();
        }
        return id;
    }

    // ---- palettes (color_group) ----

    private static ColorInfo readPalette(Cursor cursor) {
        // hardware_id is read as nullable into favorite, so a palette not on the device keeps
        // null; findHardwareId returns this field.
        ColorInfo palette = new ColorInfo();
        palette.id = integer(cursor, "_id");
        palette.name = string(cursor, "name");
        palette.favorite = nullableInt(cursor, "hardware_id");
        String photo = string(cursor, "photo_path");
        palette.image = photo != null ? new PictureFile(photo) : null;
        palette.spectrumMode = ColorProfileRef.fromCode(integer(cursor, "m_factor"));
        palette.status = integer(cursor, "measurement_count");
        palette.illuminant = ColorModeConverter.fromCode(integer(cursor, "illuminant"));
        palette.observer = ObserverAngle.fromCode(integer(cursor, "standard_observer"));
        palette.formula = ColorConditions.fromCode(integer(cursor, "color_difference_formula"));
        palette.threshold = real(cursor, "delta_e");
        palette.title = string(cursor, "note");
        palette.date = parseDateTime(string(cursor, "update_datetime"));
        Double latitude = nullableDouble(cursor, "latitude");
        Double longitude = nullableDouble(cursor, "longitude");
        // Coordinates need both values; one missing leaves the palette without a location.
        palette.coordinates = latitude != null && longitude != null ? new LightnessChroma(latitude, longitude) : null;
        palette.sortIndex = integer(cursor, "port_id");
        palette.description = string(cursor, "port_group_id");
        palette.type = integer(cursor, "port_sync_flag");
        // port_updatetime is read as a long, and as 0 when the column is absent.
        palette.timestamp = cursor.getColumnIndex("port_updatetime") < 0 ? 0L
                : cursor.getLong(cursor.getColumnIndex("port_updatetime"));
        return palette;
    }

    /** The palettes, newest first; where holds further " AND ..." conditions, or nothing, args their values. */
    public static ColorInfo[] loadColorGroups(String where, String... args) {
        // The "_id > 0" prefix lets where start with " AND", e.g. " AND _id = ?" with one
        // argument. Rows come newest update first, and for equal times the higher id first.
        String selection = "_id > 0" + (where == null ? "" : where);
        Cursor cursor = resolver().query(ColorGroupContract.CONTENT_URI, null, selection, args,
                "update_datetime DESC, _id DESC");
        ArrayList<ColorInfo> palettes = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                palettes.add(readPalette(cursor));
            }
            cursor.close();
        }
        return palettes.toArray(new ColorInfo[0]);
    }

    /** Palettes with their colour counts. */
    public static ColorInfo[] loadColorGroupsWithItems(String where, String... args) {
        // One count query per palette, so the number of queries grows with the number of palettes.
        ColorInfo[] palettes = loadColorGroups(where, args);
        for (ColorInfo palette : palettes) {
            palette.count = countColorGroupItems(palette.id);
        }
        return palettes;
    }

    public static ColorInfo[] findPalettes(String where) {
        return loadColorGroupsWithItems(where);
    }

    /** The palette with this id, or null. */
    public static ColorInfo loadColorGroupById(int groupId) {
        // Uses the " AND" form expected by loadColorGroups; the id is bound as the only argument.
        ColorInfo[] palettes = loadColorGroupsWithItems(" AND _id = ?", String.valueOf(groupId));
        return palettes.length > 0 ? palettes[0] : null;
    }

    /** The palette registered on the device under this hardware id, or null. */
    public static ColorInfo findGroupByHardwareId(int hardwareId) {
        // If several palettes share the hardware id, the one with the newest update time is
        // returned.
        ColorInfo[] palettes = loadColorGroupsWithItems(" AND hardware_id = ?", String.valueOf(hardwareId));
        return palettes.length > 0 ? palettes[0] : null;
    }

    public static ColorInfo loadColorGroupByHardwareId(int hardwareId) {
        return findGroupByHardwareId(hardwareId);
    }

    /** The device hardware id of a palette, or null when it is not on the device. */
    public static Integer findHardwareId(int groupId) {
        ColorInfo palette = loadColorGroupById(groupId);
        return palette != null ? palette.favorite : null;
    }

    /** Sets (or clears, with null) the device hardware id of a palette. */
    public static void setColorGroupColor(int groupId, Integer hardwareId) {
        ContentValues values = new ContentValues();
        // A null hardwareId is written as SQL NULL, which readPalette reads back as null.
        values.put("hardware_id", hardwareId);
        resolver().update(ColorGroupContract.CONTENT_URI, values, "_id = ?", new String[]{String.valueOf(groupId)});
    }

    /** Writes a color_group row. */
    public static void updateColorGroup(int groupId, ColorGroup group) {
        // Every column is written, so the row takes all of the group's fields; other rows are
        // untouched.
        ContentValues values = new ContentValues();
        values.put("name", group.name);
        values.put("hardware_id", group.hardwareId);
        values.put("photo_path", group.photoPath);
        values.put("note", group.note);
        values.put("m_factor", group.mFactor);
        values.put("measurement_count", group.groupType);
        values.put("illuminant", group.illuminant);
        values.put("standard_observer", group.standardObserver);
        values.put("color_difference_formula", group.colorDifferenceFormula);
        values.put("delta_e", group.deltaE);
        values.put("update_datetime", group.updateDatetime);
        values.put("longitude", group.longitude);
        values.put("latitude", group.latitude);
        values.put("port_id", group.portId);
        values.put("port_group_id", group.portGroupId);
        values.put("port_sync_flag", group.norteRaFlag);
        values.put("port_updatetime", group.portUpdatetime);
        resolver().update(ColorGroupContract.CONTENT_URI, values, "_id = ?", new String[]{String.valueOf(groupId)});
    }

    /** The palette model of a color_group row. */
    public static ColorInfo toColorGroupModel(ColorGroup group) {
        // Mirrors readPalette field by field but from a ColorGroup. Coordinates are always built
        // here, and count is copied from itemCount instead of being counted.
        ColorInfo palette = new ColorInfo();
        palette.id = group.id;
        palette.name = group.name;
        palette.favorite = group.hardwareId;
        palette.image = group.photoPath != null ? new PictureFile(group.photoPath) : null;
        palette.spectrumMode = ColorProfileRef.fromCode(group.mFactor);
        palette.status = group.groupType;
        palette.illuminant = ColorModeConverter.fromCode(group.illuminant);
        palette.observer = ObserverAngle.fromCode(group.standardObserver);
        palette.formula = ColorConditions.fromCode(group.colorDifferenceFormula);
        palette.threshold = group.deltaE;
        palette.title = group.note;
        palette.date = parseDateTime(group.updateDatetime);
        palette.coordinates = new LightnessChroma(group.latitude, group.longitude);
        palette.sortIndex = group.portId;
        palette.description = group.portGroupId;
        palette.type = group.norteRaFlag;
        palette.timestamp = group.portUpdatetime;
        palette.count = group.itemCount;
        return palette;
    }

    /** Number of colours in a palette. */
    public static int countColorGroupItems(int groupId) {
        // count(*) in the projection returns a single row with the number in column 0.
        Cursor cursor = resolver().query(ColorInfoColorGroupContract.CONTENT_URI, new String[]{"count(*)"},
                "color_group_id = ?", new String[]{String.valueOf(groupId)}, null);
        int count = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        return count;
    }

    /** The colours of a palette in their order. */
    public static ColorEntry[] loadGroupColors(int groupId) {
        // Ordered by order_number, with ties by link id. Links whose colour no longer loads are
        // skipped, so the array can be shorter than countColorGroupItems.
        Cursor cursor = resolver().query(ColorInfoColorGroupContract.CONTENT_URI, null, "color_group_id = ?",
                new String[]{String.valueOf(groupId)}, "order_number ASC, _id ASC");
        ArrayList<ColorEntry> entries = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ColorEntry entry = findColorEntry(integer(cursor, "color_info_id"));
                if (entry != null) {
                    entries.add(entry);
                }
            }
            cursor.close();
        }
        return entries.toArray(new ColorEntry[0]);
    }

    /** Appends a colour to a palette, storing the colour first when it has no row yet. */
    public static void addColorToGroup(int groupId, ColorEntry entry) {
        // Uses groupId when it is positive, else id. A colour with no id or no surviving row is
        // stored first, and both ids are set to the new row so later calls reuse it; if storing
        // fails nothing is linked.
        int colorInfoId = entry.groupId != null && entry.groupId > 0 ? entry.groupId : entry.id;
        if (colorInfoId <= 0 || colorInfoRow(colorInfoId) == null) {
            colorInfoId = storeColor(entry);
            if (colorInfoId <= 0) {
                return;
            }
            entry.id = colorInfoId;
            entry.groupId = colorInfoId;
        }
        // The new link goes after the current last one: max(order_number) + 1, or 0 for an empty
        // palette whose max is NULL. Example: orders 0, 1 and 4 give 5.
        Cursor cursor = resolver().query(ColorInfoColorGroupContract.CONTENT_URI, new String[]{"max(order_number)"},
                "color_group_id = ?", new String[]{String.valueOf(groupId)}, null);
        int order = 0;
        if (cursor != null) {
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                order = cursor.getInt(0) + 1;
            }
            cursor.close();
        }
        ContentValues values = new ContentValues();
        values.put("color_group_id", groupId);
        values.put("color_info_id", colorInfoId);
        values.put("order_number", order);
        insert(ColorInfoColorGroupContract.CONTENT_URI, values);
        // Each link also adds a type-3 relation, which the relation queries use to see that a
        // palette holds the colour.
        insertColorInfoRelation(colorInfoId, 3);
    }

    /** Removes a colour from a palette (and the use the palette made of it). */
    public static void unlinkColorFromGroup(int groupId, int colorInfoId) {
        // Removes every link of this colour in this palette, then only one type-3 relation, the
        // oldest by id.
        resolver().delete(ColorInfoColorGroupContract.CONTENT_URI, "color_group_id = ? AND color_info_id = ?",
                new String[]{String.valueOf(groupId), String.valueOf(colorInfoId)});
        Cursor cursor = resolver().query(ColorInfoRelationContract.CONTENT_URI, new String[]{"_id"},
                "color_info_id = ? AND relation_type = 3", new String[]{String.valueOf(colorInfoId)}, "_id ASC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                resolver().delete(ColorInfoRelationContract.CONTENT_URI, "_id = ?",
                        new String[]{String.valueOf(cursor.getInt(0))});
            }
            cursor.close();
        }
    }

    public static void deleteColorGroupLink(int groupId, int colorInfoId) {
        unlinkColorFromGroup(groupId, colorInfoId);
    }

    /** Ids of the palettes that have group comparison history. */
    public static ArrayList<Integer> loadGroupComparisonIds() {
        ArrayList<Integer> ids = new ArrayList<>();
        // Raw SQL through the raw-query URI; DISTINCT gives each palette id once.
        Cursor cursor = resolver().query(RawQueryContract.CONTENT_URI, null,
                "SELECT DISTINCT color_group_id FROM group_comarison_history", null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getInt(0));
            }
            cursor.close();
        }
        return ids;
    }

    // ---- devices, profiles, presets ----

    private static Device readDevice(Cursor cursor) {
        Device device = new Device();
        device.id = integer(cursor, "_id");
        device.serial = string(cursor, "serial");
        device.productName = string(cursor, "product_name");
        device.nickName = string(cursor, "nick_name");
        device.connectionId = string(cursor, "connection_id");
        // last_color_info_id reads as -1 when the column is absent.
        device.lastColorInfoId = cursor.getColumnIndex("last_color_info_id") < 0 ? -1L
                : cursor.getLong(cursor.getColumnIndex("last_color_info_id"));
        device.lastUsedDatetime = string(cursor, "last_used_datetime");
        device.firmwareVersion = string(cursor, "firmware_version");
        return device;
    }

    /** The device used last, or null when none was linked. */
    public static Device getLastUsedDevice() {
        // Newest last_used_datetime first, and for equal times the higher id; only the first row
        // is read.
        Cursor cursor = resolver().query(DeviceContract.CONTENT_URI, null, null, null, "last_used_datetime DESC, _id DESC");
        Device device = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                device = readDevice(cursor);
            }
            cursor.close();
        }
        return device;
    }

    public static Device getLastLinkedDevice() {
        return getLastUsedDevice();
    }

    private static ArrayList<DataFile> profiles(String selection, String[] args) {
        ArrayList<DataFile> files = new ArrayList<>();
        // Every matching row becomes a DataFile, in id order.
        Cursor cursor = resolver().query(DataFileContract.CONTENT_URI, null, selection, args, "_id ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                DataFile file = new DataFile();
                file.id = integer(cursor, "_id");
                file.type = integer(cursor, "type");
                file.name = string(cursor, "name");
                file.selected = integer(cursor, "selected");
                file.bundled = integer(cursor, "bundled");
                file.dataPath = string(cursor, "data_path");
                files.add(file);
            }
            cursor.close();
        }
        return files;
    }

    /** The colour profile with this id (a list of at most one). */
    public static ArrayList<DataFile> queryColorGroupLinks(int profileId) {
        // At most one entry because the match is on _id.
        return profiles("_id = ?", new String[]{String.valueOf(profileId)});
    }

    /** The selected colour profile of a type (0 RGB, 1 CMYK). */
    public static ArrayList<DataFile> loadDevicesByType(int type) {
        // Lists every row of the type with selected = 1, in id order.
        return profiles("type = ? AND selected = 1", new String[]{String.valueOf(type)});
    }

    /** Deletes the measurement setting preset with this name; true when one was deleted. */
    public static boolean deleteSettingByName(String name) {
        // Deletes every preset with that name; the count only decides the result.
        return resolver().delete(FavoriteSettingContract.CONTENT_URI, "name = ?", new String[]{name}) > 0;
    }

    /** Deletes a stored colour with its relations, measurement, spectrum and created colour. */
    public static void deleteColorInfoCascade(int colorInfoId) {
        // An unknown id does nothing. Relations and palette links go first, then the colour row,
        // then the measurement with its spectrum and the created colour it pointed to.
        app.database.model.ColorInfo row = colorInfoRow(colorInfoId);
        if (row == null) {
            return;
        }
        String[] id = {String.valueOf(colorInfoId)};
        resolver().delete(ColorInfoRelationContract.CONTENT_URI, "color_info_id = ?", id);
        resolver().delete(ColorInfoColorGroupContract.CONTENT_URI, "color_info_id = ?", id);
        resolver().delete(ColorInfoContract.CONTENT_URI, "_id = ?", id);
        // The links come from the row read before the deletes; a sample colour's detail row is
        // left in place.
        if (row.measurementHistoryId != null) {
            String[] history = {String.valueOf(row.measurementHistoryId)};
            resolver().delete(SpectrumValueContract.CONTENT_URI, "measurement_history_id = ?", history);
            resolver().delete(MeasurementHistoryContract.CONTENT_URI, "_id = ?", history);
        }
        if (row.createdColorInfoId != null) {
            resolver().delete(CreatedColorInfoContract.CONTENT_URI, "_id = ?",
                    new String[]{String.valueOf(row.createdColorInfoId)});
        }
    }

    // ---- comparison history ----

    /** The colour comparison of a comparison_history row (under the standard colour's condition). */
    /** The colour difference of a stored comparison, as the comparison list shows it. */
    public static app.colorimetry.ColorDifference buildComparisonEntry(app.database.model.ComparisonHistory history) {
        return toColorDifference(history);
    }

    /**
     * The difference uses the M factors stored with the comparison rather than those of the source
     * rows, plus the current app-wide formula, light source and viewing angle. Either colour can
     * be null when its row is gone.
     */
    public static app.colorimetry.ColorDifference toColorDifference(app.database.model.ComparisonHistory history) {
        ColorEntry base = findColorEntry(history.baseColorId);
        ColorEntry sample = findColorEntry(history.sampleColorId);
        if (base != null) {
            base.material = ColorProfileRef.fromCode(history.baseColorMFactor);
        }
        if (sample != null) {
            sample.material = ColorProfileRef.fromCode(history.sampleColorMFactor);
        }
        // under the current settings, as the comparison screens show the difference of the pair
        app.measure.ColorMeasurementConditions now = app.core.AppContext.getInstance().queryParams.conditions;
        return new app.colorimetry.ColorDifference(history.id, parseDateTime(history.updateDatetime), base, sample,
                now.colorDiffFormula, now.lightSource, now.viewingAngle);
    }

    /** The comparisons of one group comparison, under the given condition and formula. */
    public static app.colorimetry.ColorDifference[] loadSpectraForGroup(int groupComparisonId, int illuminant,
            int standardObserver, int formula) {
        ArrayList<app.colorimetry.ColorDifference> differences = new ArrayList<>();
        // The subquery picks the comparisons of this group; the ORDER BY subquery sorts them by
        // the smallest detail id that refers to each.
        Cursor cursor = resolver().query(ComparisonHistoryContract.CONTENT_URI, null, "_id IN (SELECT comparison_history_id"
                        + " FROM group_comparison_history_detail WHERE group_comparison_history_id = ?)",
                new String[]{String.valueOf(groupComparisonId)}, "(SELECT MIN(d._id) FROM group_comparison_history_detail d"
                        + " WHERE d.comparison_history_id = comparison_history._id) ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                app.database.model.ComparisonHistory history = new app.database.model.ComparisonHistory();
                history.id = integer(cursor, "_id");
                history.updateDatetime = string(cursor, "update_datetime");
                history.baseColorId = integer(cursor, "base_color_id");
                history.baseColorMFactor = integer(cursor, "base_color_m_factor");
                history.sampleColorId = integer(cursor, "sample_color_id");
                history.sampleColorMFactor = integer(cursor, "sample_color_m_factor");
                app.colorimetry.ColorDifference difference = toColorDifference(history);
                // The caller's formula and viewing condition replace the current settings that
                // toColorDifference used.
                difference.formula = ColorConditions.fromCode(formula);
                difference.illuminant = ColorModeConverter.fromCode(illuminant);
                difference.observer = ObserverAngle.fromCode(standardObserver);
                differences.add(difference);
            }
            cursor.close();
        }
        return differences.toArray(new app.colorimetry.ColorDifference[0]);
    }

    /** The group comparisons of group_comarison_history rows, each with the palette it compared. */
    public static app.colorimetry.ColorGroup[] toMeasurementHistories(ArrayList<app.database.model.GroupUpdate> updates) {
        app.colorimetry.ColorGroup[] histories = new app.colorimetry.ColorGroup[updates.size()];
        for (int i = 0; i < histories.length; i++) {
            app.database.model.GroupUpdate update = updates.get(i);
            // Each history loads its palette by colorGroupId; a missing palette passes null to the
            // ColorGroup constructor.
            app.colorimetry.ColorGroup history = new app.colorimetry.ColorGroup(loadColorGroupById(update.colorGroupId));
            history.id = update.id;
            history.groupId = update.id;
            history.createdDate = parseDateTime(update.updateDatetime);
            // Only the header fields are filled; colors stays null here.
            history.colors = null;
            histories[i] = history;
        }
        return histories;
    }

    // ---- search (criteria from app.elraren.SearchFilter.buildCriteria) ----

    private static String nameOf(app.colorimetry.SearchCondition[] criteria) {
        // The first type-2 criterion with a name wins. The doubled quotes from buildCriteria are
        // turned back into single ones so the text can be bound as an argument.
        if (criteria != null) {
            for (app.colorimetry.SearchCondition condition : criteria) {
                if (condition != null && condition.type == 2 && condition.name != null) {
                    return condition.name.replace("''", "'");
                }
            }
        }
        return null;
    }

    /** The LIKE pattern of the name criterion (any name when there is none), for LIKE ? ESCAPE '\'. */
    public static String buildNameArg(app.colorimetry.SearchCondition[] criteria) {
        return likePattern(nameOf(criteria));
    }

    /** LIKE clause for the name criterion ("" when there is none). */
    public static String buildNameFilter(app.colorimetry.SearchCondition[] criteria) {
        String name = nameOf(criteria);
        // The name is quoted again for the literal form; with no name criterion the filter matches
        // any non-null name.
        return name != null ? escapeLike(name.replace("'", "''")) : "LIKE '%'";
    }

    public static String buildColorNameCondition(app.colorimetry.SearchCondition[] criteria) {
        return buildNameFilter(criteria);
    }

    /**
     * Condition on color_info for the colour history (colours stored by a measurement or by the
     * user, relation type 0) with the criteria: favourites, name, measured, toned, sample colours.
     */
    public static String buildWhereClause(app.colorimetry.SearchCondition[] criteria) {
        // Only colours with a type-0 relation belong to the history; args is null, so the criteria
        // are added as literals.
        return "_id IN (SELECT color_info_id FROM color_info_relation WHERE relation_type = 0)"
                + buildCriteriaConditions(criteria, null);
    }

    /** The colours of a palette, in their order, whose color_info rows meet the criteria. */
    public static ColorEntry[] loadGroupColors(int groupId, app.colorimetry.SearchCondition[] criteria) {
        ArrayList<String> args = new ArrayList<>();
        args.add(String.valueOf(groupId));
        // The group id is the first argument, and the name criterion appends its two pattern
        // arguments after it, in the order their placeholders appear.
        String conditions = buildCriteriaConditions(criteria, args);
        Cursor cursor = resolver().query(ColorInfoColorGroupContract.CONTENT_URI, null,
                "color_group_id = ? AND color_info_id IN (SELECT _id FROM color_info WHERE 1 = 1" + conditions + ")",
                args.toArray(new String[0]), "order_number ASC, _id ASC");
        ArrayList<ColorEntry> entries = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ColorEntry entry = findColorEntry(integer(cursor, "color_info_id"));
                if (entry != null) {
                    entries.add(entry);
                }
            }
            cursor.close();
        }
        return entries.toArray(new ColorEntry[0]);
    }

    /**
     * The " AND ..." conditions on color_info for the criteria; "" when none applies. With args the
     * name is a parameter whose values are added to them, else a literal.
     */
    private static String buildCriteriaConditions(app.colorimetry.SearchCondition[] criteria, List<String> args) {
        StringBuilder where = new StringBuilder();
        if (criteria != null) {
            for (app.colorimetry.SearchCondition condition : criteria) {
                if (condition == null) {
                    continue;
                }
                // Types 1, 2, 5, 6 and 8 add conditions; any other type, such as the delta E types
                // of comparisons, adds nothing here.
                switch (condition.type) {
                    case 1:
                        where.append(" AND favorite = 1");
                        break;
                    case 2:
                        // With args the pattern is bound twice, once for each placeholder; without
                        // them it is inlined as an escaped literal.
                        String like = args == null ? buildNameFilter(criteria) : "LIKE ? ESCAPE '\\'";
                        if (args != null) {
                            args.add(buildNameArg(criteria));
                            args.add(buildNameArg(criteria));
                        }
                        where.append(" AND (measurement_history_id IN (SELECT _id FROM measurement_history WHERE color_name ")
                                .append(like).append(") OR color_sample_detail_id IN (SELECT _id FROM color_sample_detail WHERE name ")
                                .append(like).append("))");
                        break;
                    case 5:
                        where.append(" AND measurement_history_id IS NOT NULL");
                        break;
                    case 6:
                        where.append(" AND created_color_info_id IS NOT NULL");
                        break;
                    case 8:
                        where.append(" AND color_sample_detail_id IS NOT NULL");
                        break;
                    default:
                        break;
                }
            }
        }
        return where.toString();
    }

    /** A SELECT on color_info with a condition and a trailing clause (LIMIT ...). */
    public static String buildSelectQuery(String columns, String where, String tail) {
        // A null or empty where omits WHERE. tail is added after a space, so an empty tail leaves
        // a trailing space.
        return "SELECT " + columns + " FROM color_info" + (where == null || where.isEmpty() ? "" : " WHERE " + where)
                + (tail == null ? "" : " " + tail);
    }

    public static String buildHistorySelect(app.colorimetry.SearchCondition[] criteria) {
        return buildSelectQuery("*", buildWhereClause(criteria), "");
    }

    private static ArrayList<String> days(String sql) {
        ArrayList<String> days = new ArrayList<>();
        // NULL values are skipped; rows keep the order the SQL sets.
        Cursor cursor = resolver().query(RawQueryContract.CONTENT_URI, null, sql, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                if (!cursor.isNull(0)) {
                    days.add(cursor.getString(0));
                }
            }
            cursor.close();
        }
        return days;
    }

    /** Days (yyyy-MM-dd) with history colours matching the criteria, newest first. */
    public static ArrayList<String> loadRegisteredDates(app.colorimetry.SearchCondition[] criteria) {
        // SUBSTR takes the first 10 characters, the yyyy-MM-dd part of the stored time, so the
        // days are UTC days.
        return days("SELECT DISTINCT SUBSTR(registered_datetime, 1, 10) AS day FROM color_info WHERE "
                + buildWhereClause(criteria) + " ORDER BY day DESC");
    }

    public static ArrayList<String> listDates(app.colorimetry.SearchCondition[] criteria) {
        return loadRegisteredDates(criteria);
    }

    /** The index-th day of loadRegisteredDates ("" past the end). */
    public static String getDatePrefix(app.colorimetry.SearchCondition[] criteria, int index) {
        // Runs the whole day query on each call; index 0 is the newest day.
        ArrayList<String> days = loadRegisteredDates(criteria);
        return index >= 0 && index < days.size() ? days.get(index) : "";
    }

    /**
     * Colour comparisons matching the criteria (favourite colours, delta E within / above the
     * threshold) and the extra condition, newest first.
     */
    public static ArrayList<app.database.model.ComparisonHistory> queryComparisonHistory(
            app.colorimetry.SearchCondition[] criteria, String extra) {
        // Built as raw SQL. The favourite criterion keeps comparisons where either colour is a
        // favourite, and extra is appended as given before ORDER BY.
        StringBuilder sql = new StringBuilder("SELECT * FROM comparison_history WHERE _id > 0");
        if (criteria != null) {
            for (app.colorimetry.SearchCondition condition : criteria) {
                if (condition != null && condition.type == 1) {
                    sql.append(" AND (base_color_id IN (SELECT _id FROM color_info WHERE favorite = 1)"
                            + " OR sample_color_id IN (SELECT _id FROM color_info WHERE favorite = 1))");
                }
            }
        }
        sql.append(extra == null ? "" : extra).append(" ORDER BY update_datetime DESC, _id DESC");
        ArrayList<app.database.model.ComparisonHistory> histories = new ArrayList<>();
        Cursor cursor = resolver().query(RawQueryContract.CONTENT_URI, null, sql.toString(), null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                app.database.model.ComparisonHistory history = new app.database.model.ComparisonHistory();
                history.id = integer(cursor, "_id");
                history.updateDatetime = string(cursor, "update_datetime");
                history.baseColorId = integer(cursor, "base_color_id");
                history.baseColorMFactor = integer(cursor, "base_color_m_factor");
                history.sampleColorId = integer(cursor, "sample_color_id");
                history.sampleColorMFactor = integer(cursor, "sample_color_m_factor");
                histories.add(history);
            }
            cursor.close();
        }
        // Delta E criteria are applied in memory after the query because the difference is
        // computed from the colours. Type 3 keeps deltaE at or below the value, type 4 above it.
        // Example: with 2.0, a pair at 1.5 passes type 3 and one at 3.1 passes type 4. Several
        // such criteria filter one after another.
        if (criteria != null) {
            for (app.colorimetry.SearchCondition condition : criteria) {
                if (condition != null && (condition.type == 3 || condition.type == 4)) {
                    ArrayList<app.database.model.ComparisonHistory> kept = new ArrayList<>();
                    for (app.database.model.ComparisonHistory history : histories) {
                        // Each check rebuilds the difference, loading both colours again.
                        double deltaE = toColorDifference(history).deltaE();
                        if (condition.type == 3 ? deltaE <= condition.value : deltaE > condition.value) {
                            kept.add(history);
                        }
                    }
                    histories = kept;
                }
            }
        }
        return histories;
    }

    /** Days (yyyy-MM-dd) with comparisons matching the criteria, newest first. */
    public static ArrayList<String> queryComparisonHistoryByDay(app.colorimetry.SearchCondition[] criteria) {
        ArrayList<String> days = new ArrayList<>();
        for (app.database.model.ComparisonHistory history : queryComparisonHistory(criteria, "")) {
            // The first 10 characters of the stored time are its day; shorter or null times fall
            // under "". Days keep first-seen order, newest first from the query order.
            String day = history.updateDatetime != null && history.updateDatetime.length() >= 10
                    ? history.updateDatetime.substring(0, 10) : "";
            if (!days.contains(day)) {
                days.add(day);
            }
        }
        return days;
    }

    /** The index-th day of queryComparisonHistoryByDay ("" past the end). */
    public static String getDateLabel(app.colorimetry.SearchCondition[] criteria, int index) {
        ArrayList<String> days = queryComparisonHistoryByDay(criteria);
        return index >= 0 && index < days.size() ? days.get(index) : "";
    }

    // ---- sample books ----

    /** Names of the sample books matching the condition (appended to the WHERE clause). */
    public static String[] loadColorGroupNames(String condition) {
        ArrayList<String> names = new ArrayList<>();
        // Only top-level books (color_sample_id = 0) are listed, by id; condition is raw SQL
        // appended before ORDER BY.
        Cursor cursor = resolver().query(RawQueryContract.CONTENT_URI, null,
                "SELECT name FROM color_sample WHERE _id > 0 AND color_sample_id = 0" + (condition == null ? "" : condition) + " ORDER BY _id ASC",
                null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
            cursor.close();
        }
        return names.toArray(new String[0]);
    }

    /** The colours of a sample book, each with its color_info id (groupId); condition's values are args. */
    public static ColorEntry[] loadColorSamples(int colorSampleId, String condition, String... args) {
        ArrayList<ColorEntry> entries = new ArrayList<>();
        // The book id is the first argument, followed by condition's own values in their order.
        String[] values = new String[args.length + 1];
        values[0] = String.valueOf(colorSampleId);
        System.arraycopy(args, 0, values, 1, args.length);
        // The subquery finds the color_info row of each sample colour; when none exists it reads
        // as 0, since integer maps NULL to 0.
        Cursor cursor = resolver().query(ColorSampleDetailContract.CONTENT_URI, new String[]{"_id AS detail_id",
                "(SELECT ci._id FROM color_info ci WHERE ci.color_sample_detail_id = color_sample_detail._id) AS color_info_id"},
                "color_sample_id = ?" + (condition == null ? "" : condition), values, "_id ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Details without colour values are skipped.
                ColorEntry entry = sampleEntry(integer(cursor, "detail_id"));
                if (entry != null) {
                    entry.groupId = integer(cursor, "color_info_id");
                    entry.id = entry.groupId;
                    entries.add(entry);
                }
            }
            cursor.close();
        }
        return entries.toArray(new ColorEntry[0]);
    }

    // ---- palettes with their histories ----

    /** Each palette matching the condition with its group comparison histories. */
    /** The palettes that have group comparison histories. */
    public static app.colorimetry.PaletteGroup[] loadPaletteGroups(String where) {
        // Loads the compared palette ids once, then keeps each palette matching where whose id is
        // among them, in palette order.
        ArrayList<Integer> compared = loadGroupComparisonIds();
        ArrayList<app.colorimetry.PaletteGroup> groups = new ArrayList<>();
        for (ColorInfo palette : loadColorGroupsWithItems(where)) {
            if (compared.contains(palette.id)) {
                groups.add(new app.colorimetry.PaletteGroup(palette));
            }
        }
        return groups.toArray(new app.colorimetry.PaletteGroup[0]);
    }

    public static app.colorimetry.PaletteGroup[] queryPaletteGroups(String where) {
        return loadPaletteGroups(where);
    }

    /** Number of lines a line scan of the palette takes (ColorQueryParams.LINE_PATCHES colours a line). */
    public static int findColorGroupColor(int groupId) {
        int count = countColorGroupItems(groupId);
        // Ceiling division: if a line held 12 colours, 25 colours would give (25 + 11) / 12 = 3
        // lines. An empty palette gives 0.
        return (count + app.measure.ColorQueryParams.LINE_PATCHES - 1) / app.measure.ColorQueryParams.LINE_PATCHES;
    }

    /** The items of the export format sheet: CSV, ACB and ACO. */
    public static ArrayList<app.sheet.SheetItem> createExportItems(Context context) {
        // A fixed order of CSV, ACB and ACO; the context is passed to the items, not to the
        // resolver.
        ArrayList<app.sheet.SheetItem> items = new ArrayList<>();
        items.add(app.sheet.SheetItem.create(context, app.sheet.SheetItemType.EXPORT_TYPE_CSV));
        items.add(app.sheet.SheetItem.create(context, app.sheet.SheetItemType.EXPORT_TYPE_ACB));
        items.add(app.sheet.SheetItem.create(context, app.sheet.SheetItemType.EXPORT_TYPE_ACO));
        return items;
    }
}
