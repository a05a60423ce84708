package app.colorimetry;

import app.colordb.ColorDatabase;

import com.epson.munsellapplicationkit.popup.ColorDatabaseHelper;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A palette (info) with its group comparison histories, as the group comparison and its history
 * screen use it: one section, the palette, whose children are the histories saved in the database,
 * newest first. groups holds the comparisons that saving is yet to write.
 */
public class PaletteGroup implements Serializable {
    public ColorInfo info;
    /** The same palette under the other names the callers read it by. */
    public final ColorInfo standardColor;
    public final ColorInfo colorInfo;
    public final ColorInfo palette;
    public final ColorInfo colorGroup;
    public final ColorInfo reference;
    public final ColorInfo record;
    public int groupId;
    public ArrayList<ColorGroup> groups = new ArrayList<>();

    public PaletteGroup(ColorInfo info) {
        this.info = info;
        this.standardColor = info;
        this.colorInfo = info;
        this.palette = info;
        this.colorGroup = info;
        this.reference = info;
        this.record = info;
        this.groupId = info != null ? info.id : 0;
    }

    public int getSectionCount() {
        return 1;
    }

    public String getSectionName(int sectionIndex) {
        return info != null ? info.name : "";
    }

    /** The saved group comparisons of the palette, newest first. */
    private ColorGroup[] histories() {
        ArrayList<app.database.model.GroupUpdate> rows = ColorDatabaseHelper.getGroupUpdates("color_group_id = ?", new String[]{String.valueOf(groupId)}, false);
        rows.sort((a, b) -> a.updateDatetime.equals(b.updateDatetime) ? b.id - a.id : b.updateDatetime.compareTo(a.updateDatetime));
        return ColorDatabase.toMeasurementHistories(rows);
    }

    /** Number of histories of a section. */
    public int countItems(int kind, int sectionIndex) {
        return histories().length;
    }

    public ColorGroup getHistory(int sectionIndex, int childIndex) {
        return histories()[childIndex];
    }

    /** The "#" number a result page shows for the newest history: the count of histories. */
    public int indexOfSharpValue(int kind, int sectionIndex) {
        return countItems(kind, sectionIndex);
    }

    /** A history of a section, as getHistory gives it. */
    public ColorGroup getComparison(int sectionIndex, int childIndex) {
        return getHistory(sectionIndex, childIndex);
    }

    /** The palette id. */
    public Integer get(int kind, int index) {
        return groupId;
    }

    public ColorInfo getSample() {
        return info;
    }
}
