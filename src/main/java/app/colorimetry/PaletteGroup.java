package app.colorimetry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A palette (info) with its group comparison histories (groups), as
 * the group comparison and its history screen use it: one section, the palette, whose children
 * are the histories.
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

    /** Number of histories of a section. */
    public int countItems(int kind, int sectionIndex) {
        return groups.size();
    }

    public ColorGroup getHistory(int sectionIndex, int childIndex) {
        return groups.get(childIndex);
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
