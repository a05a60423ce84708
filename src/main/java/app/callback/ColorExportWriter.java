/*
 * Turns stored colours into export files. loadMeasurementRecords and loadPaletteRecords read
 * colours from ColorDatabase and fill rows through putColorColumns, which puts each value under a
 * numbered column key. writeCsv lays those keys out in the order of ColorColumnLabels, while
 * writeAcb and writeAco write the records' Lab or RGB values as big-endian binary swatches. Each
 * writer opens and closes its own file, and an IOException is only printed, so the caller gets no
 * sign that a write failed.
 */
package app.callback;

import app.color.ColorComponent;
import app.colordb.ColorDatabase;
import app.colorimetry.ColorEntry;
import app.database.ColorColumnLabels;
import app.database.ExportRow;
import app.database.model.ColorRecord;
import app.database.model.ContentsHistory;
import app.record.ExportRecord;
import colormodel.CmykColor;
import colormodel.ColorValue;
import colormodel.LabColor;

import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Writes exported colours as CSV (columns of ColorColumnLabels), ACB (Adobe Color Book) and ACO
 * (Adobe Color swatch) files, and loads the records to export from the database.
 */
public final class ColorExportWriter {
    /** Column position of the first colour's DateTime; the second colour's block follows 57 later. */
    private static final double COLOR_BLOCK_START = 8.0;
    /**
     * Block 1 starts at 8 and its offsets reach 55, so it covers keys 8 to 63, and block 2 starts
     * at 8 + 57 = 65.
     */
    private static final int COLOR_BLOCK_SIZE = 57;

    /**
     * Only static helpers, so the class is never instantiated.
     */
    private ColorExportWriter() {
    }

    /** The export date, e.g. 2024/05/01. */
    public static String exportDate() {
        // Locale.US keeps digits and separators fixed whatever the device locale, and a new
        // formatter per call means none is shared between threads.
        return new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date());
    }

    /** The export time, e.g. 13:05:09. */
    public static String exportTime() {
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * Puts the columns of one colour into the row: block 1 is the first (base) colour, block 2 the
     * second (sample) colour.
     */
    public static <T extends ExportRow> T putColorColumns(ColorEntry entry, int block, T row) {
        Map<Double, String> c = row.columns;
        // Block 1 gives 8.0 and block 2 gives 8.0 + 57 = 65.0; every key below is an offset from
        // this one.
        double at = COLOR_BLOCK_START + (block - 1) * COLOR_BLOCK_SIZE;
        // A colour without a created date still gets this cell, as an empty string.
        c.put(at, entry.createdDate != null
                ? new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(entry.createdDate) : "");
        c.put(at + 1, text(entry.getLabel()));
        c.put(at + 2, text(colorName(entry)));
        // Offsets 3, 5 and 6 are not written here, so those keys keep whatever the row already
        // held.
        c.put(at + 4, entry.picture != null ? text(entry.picture.deviceName) : "");
        // The entry's own note wins, and the picture's note is used only when the entry has none.
        c.put(at + 7, text(entry.note != null ? entry.note : entry.picture != null ? entry.picture.note : null));
        LabColor lab = entry.toLab();
        // Without a Lab value, none of the Lab, LCH, RGB, hex, CMYK or LRV cells (offsets 8 to 22)
        // are written.
        if (lab != null) {
            c.put(at + 8, String.valueOf(lab.lStar));
            c.put(at + 9, String.valueOf(lab.aStar));
            c.put(at + 10, String.valueOf(lab.bStar));
            ColorValue lch = entry.getLch();
            c.put(at + 11, String.valueOf(lch.lightness));
            c.put(at + 12, String.valueOf(lch.chroma));
            c.put(at + 13, String.valueOf(lch.hue));
            ColorValue rgb = entry.toRgb();
            // RGB channels are rounded to whole numbers, while the other values keep their full
            // decimal text.
            c.put(at + 14, String.valueOf(Math.round(rgb.red)));
            c.put(at + 15, String.valueOf(Math.round(rgb.green)));
            c.put(at + 16, String.valueOf(Math.round(rgb.blue)));
            c.put(at + 17, entry.toHex());
            CmykColor cmyk = entry.toCmyk();
            c.put(at + 18, String.valueOf(cmyk.cyan));
            c.put(at + 19, String.valueOf(cmyk.magenta));
            c.put(at + 20, String.valueOf(cmyk.yellow));
            c.put(at + 21, String.valueOf(cmyk.black));
            c.put(at + 22, String.valueOf(entry.getLrv()));
        }
        if (entry.spectrum != null) {
            for (ColorComponent component : entry.spectrum.components) {
                int nm = component.wavelength;
                // Only 400 to 700 nm in 10 nm steps are kept, giving 31 cells at offsets 23 to 53.
                // For example, 550 nm lands at offset 23 + 15 = 38, which is key 46.0 in block 1.
                // Other wavelengths are dropped.
                if (nm >= 400 && nm <= 700 && nm % 10 == 0) {
                    c.put(at + 23 + (nm - 400) / 10, String.valueOf(component.value));
                }
            }
        }
        // Latitude and longitude are written only when the picture has a location.
        if (entry.picture != null && entry.picture.location != null) {
            c.put(at + 54, String.valueOf(entry.picture.location.getLatitude()));
            c.put(at + 55, String.valueOf(entry.picture.location.getLongitude()));
        }
        return row;
    }

    /** The records of the measured colours with these color_info ids, for CSV, ACB and ACO. */
    public static ArrayList<ExportRecord> loadMeasurementRecords(int[] colorInfoIds) {
        ArrayList<ExportRecord> records = new ArrayList<>();
        // Ids with no colour in the database are skipped, so the list can be shorter than the
        // array; its order follows the ids.
        for (int id : colorInfoIds) {
            ColorEntry entry = ColorDatabase.findColorEntry(id);
            if (entry != null) {
                ExportRecord record = toRecord(entry);
                record.category = "Measurement";
                records.add(record);
            }
        }
        return records;
    }

    /**
     * The colours of the palettes with these group ids: index 0 holds the CSV rows (forCsv), index
     * 1 the swatches for ACB and ACO (otherwise).
     */
    public static ArrayList[] loadPaletteRecords(int[] groupIds, boolean forCsv) {
        ArrayList<ColorRecord> rows = new ArrayList<>();
        ArrayList<ExportRecord> swatches = new ArrayList<>();
        // A colour found in two of the listed groups is added twice, once under each group.
        for (int groupId : groupIds) {
            for (ColorEntry entry : ColorDatabase.loadGroupColors(groupId)) {
                if (forCsv) {
                    ColorRecord row = putColorColumns(entry, 1, new ColorRecord());
                    row.id = entry.id;
                    row.colorName = colorName(entry);
                    row.category = "Color";
                    // Key 2.0 lies before the colour block, so putColorColumns never overwrites
                    // the group id.
                    row.columns.put(2.0, String.valueOf(groupId));
                    rows.add(row);
                } else {
                    swatches.add(toRecord(entry));
                }
            }
        }
        // Both lists are always returned, but only the one chosen by forCsv has entries. A raw
        // array is used because Java cannot create an array of a generic list type.
        return new ArrayList[]{rows, swatches};
    }

    private static ExportRecord toRecord(ColorEntry entry) {
        // The block 1 cells are filled too, while name, lab and rgb are the fields the ACB and ACO
        // writers read.
        ExportRecord record = putColorColumns(entry, 1, new ExportRecord());
        record.name = colorName(entry);
        record.lab = entry.toLab();
        record.rgb = entry.toRgb();
        return record;
    }

    private static String colorName(ColorEntry entry) {
        // The name comes from the picture's name first, then the category's value, then an empty
        // string.
        if (entry.picture != null && entry.picture.name != null) {
            return entry.picture.name;
        }
        return entry.category != null ? entry.category.value : "";
    }

    private static String text(String value) {
        return value != null ? value : "";
    }

    /** Writes the rows as CSV: a header of all ColorColumnLabels, then one line per row. */
    public static void writeCsv(String path, ExportRow[] rows) {
        // Output is UTF-8, and try-with-resources closes the file even when a write throws.
        try (BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path), StandardCharsets.UTF_8))) {
            out.write(csvLine(ColorColumnLabels.LABELS.values()));
            for (ExportRow row : rows) {
                // Works on a copy, so the fixed cells set below do not change the row's own column
                // map.
                TreeMap<Double, String> values = new TreeMap<>(row.columns);
                putIfSet(values, 1.0, row.category);
                putIfSet(values, 4.0, row.illuminant);
                putIfSet(values, 6.0, row.difference);
                // History fields are set after the shared ones. When both are set, rowType
                // replaces category at key 1.0 and deltaE replaces difference at 6.0.
                if (row instanceof ContentsHistory) {
                    ContentsHistory history = (ContentsHistory) row;
                    putIfSet(values, 1.0, history.rowType);
                    putIfSet(values, 2.0, history.groupKey);
                    putIfSet(values, 3.0, history.parentGroupKey);
                    putIfSet(values, 6.0, history.deltaE);
                    putIfSet(values, 7.0, history.name);
                    putIfSet(values, 7.1, history.latitude);
                    putIfSet(values, 7.2, history.longitude);
                } else if (row instanceof ColorRecord) {
                    ColorRecord record = (ColorRecord) row;
                    putIfSet(values, 7.0, record.note);
                    // Coordinates are written only as a pair.
                    if (record.latitude != null && record.longitude != null) {
                        values.put(7.1, String.valueOf(record.latitude));
                        values.put(7.2, String.valueOf(record.longitude));
                    }
                }
                List<String> line = new ArrayList<>();
                // Each label yields one cell, empty when nothing is stored at its key, so every
                // line has as many cells as the header.
                for (Double key : ColorColumnLabels.LABELS.keySet()) {
                    line.add(text(values.get(key)));
                }
                out.write(csvLine(line));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void putIfSet(Map<Double, String> values, double key, String value) {
        if (value != null) {
            values.put(key, value);
        }
    }

    private static String csvLine(Iterable<String> cells) {
        StringBuilder line = new StringBuilder();
        for (String cell : cells) {
            if (line.length() > 0) {
                line.append(',');
            }
            // A cell holding a comma, quote, CR or LF is wrapped in quotes with its quotes
            // doubled, so a"b becomes "a""b"; other cells are written as they are.
            if (cell.indexOf(',') >= 0 || cell.indexOf('"') >= 0 || cell.indexOf('\n') >= 0 || cell.indexOf('\r') >= 0) {
                line.append('"').append(cell.replace("\"", "\"\"")).append('"');
            } else {
                line.append(cell);
            }
        }
        // Every line ends with CRLF, the header included.
        return line.append("\r\n").toString();
    }

    /**
     * Writes the swatches as an Adobe Color Book (version 1, L*a*b* colours): big-endian header,
     * then per colour its name, a 6-character code and L (0-255), a and b (+128) bytes.
     */
    public static void writeAcb(String path, List<ExportRecord> records) {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(path))) {
            out.writeBytes("8BCB");
            out.writeShort(1);
            out.writeShort(3000);
            writeUnicode(out, "Colors");
            writeUnicode(out, "");
            writeUnicode(out, "");
            writeUnicode(out, "");
            // This count has to match the number of entries the loop below writes.
            out.writeShort(records.size());
            // Clamped to 1..8, so 3 records give 3, 20 records give 8, and an empty list still
            // writes 1.
            out.writeShort(Math.max(1, Math.min(records.size(), 8)));
            out.writeShort(1);
            out.writeShort(7);
            int index = 0;
            for (ExportRecord record : records) {
                index++;
                writeUnicode(out, text(record.name));
                // The code is the 1-based position padded to six characters, so 12 becomes four
                // spaces then 12.
                out.writeBytes(String.format(Locale.US, "%6d", index));
                // L* is scaled to a byte, so 50 gives round(127.5) = 128. Clamping stops writeByte
                // from wrapping values outside 0..255.
                out.writeByte(clamp(Math.round(record.lab.lStar * 2.55), 0, 255));
                // a* and b* are shifted by 128, so -20 becomes 108 and anything above 127 is
                // clamped to 255.
                out.writeByte(clamp(Math.round(record.lab.aStar) + 128, 0, 255));
                out.writeByte(clamp(Math.round(record.lab.bStar) + 128, 0, 255));
            }
            out.writeBytes("spflproc");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the swatches as an Adobe Color swatch file: a version 1 block of RGB colours (0-65535)
     * followed by the version 2 block that repeats them with their names.
     */
    public static void writeAco(String path, List<ExportRecord> records) {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(path))) {
            // The same colours are written twice, once per version block, and each block starts
            // with its version and count.
            for (int version = 1; version <= 2; version++) {
                out.writeShort(version);
                out.writeShort(records.size());
                for (ExportRecord record : records) {
                    out.writeShort(0);
                    // Multiplying by 257 maps 0..255 onto 0..65535, so 255 gives 65535 and 128
                    // gives 32896.
                    out.writeShort(clamp(Math.round(record.rgb.red), 0, 255) * 257);
                    out.writeShort(clamp(Math.round(record.rgb.green), 0, 255) * 257);
                    out.writeShort(clamp(Math.round(record.rgb.blue), 0, 255) * 257);
                    out.writeShort(0);
                    if (version == 2) {
                        String name = text(record.name);
                        // The length counts the name's chars plus the zero terminator written
                        // after them, so "Red" gives 4.
                        out.writeInt(name.length() + 1);
                        out.writeChars(name);
                        out.writeShort(0);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** A length (in UTF-16 units) followed by the UTF-16BE text, as the ACB strings are stored. */
    private static void writeUnicode(DataOutputStream out, String value) throws IOException {
        // writeChars writes each char as two big-endian bytes, so "Colors" takes 4 + 12 bytes.
        out.writeInt(value.length());
        out.writeChars(value);
    }

    private static int clamp(long value, int min, int max) {
        // The long is clamped before the cast, so the int cast cannot overflow.
        return (int) Math.max(min, Math.min(max, value));
    }
}
