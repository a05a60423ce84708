package app.colorimetry;

import app.colordb.ColorDatabase;
import app.measure.ColorProfileRef;
import colormodel.ColorConditions;
import colormodel.ColorModeConverter;
import colormodel.ObserverAngle;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A palette (standard group, row of color_group) with its measurement conditions: favorite is the
 * device group (hardware) id when the palette is registered on the device, status the measurement
 * count, title the note, coordinates the place, sortIndex/description/type/timestamp the cloud
 * palette id, group id, sync flag and update time. Its colours are read and added through
 * ColorDatabase.
 */
public class ColorInfo extends BaseRecord {
    public Integer favorite;
    public PictureFile image;
    public ColorProfileRef spectrumMode;
    public int status;
    public ColorModeConverter illuminant;
    public ObserverAngle observer;
    public ColorConditions formula;
    public double threshold;
    public String title;
    public Date date;
    public LightnessChroma coordinates;
    public int sortIndex;
    public String description;
    public int type;
    public long timestamp;
    /** Number of colours, as counted when the palette was read. */
    public int count;
    /** The colours once loaded. */
    public List<ColorEntry> colors;

    /** The place, as Kotlin callers read it (location.latitude / location.longitude). */
    public LightnessChroma getLocation() {
        return coordinates;
    }

    /** The palette's colours in their order, read from the database. */
    public ColorEntry[] loadColors() {
        ColorEntry[] entries = ColorDatabase.loadGroupColors(id);
        colors = new ArrayList<>();
        for (ColorEntry entry : entries) {
            colors.add(entry);
        }
        count = entries.length;
        return entries;
    }

    /** The palette's colours that meet the search criteria, read from the database. */
    public ColorEntry[] filterEntries(SearchCondition[] criteria) {
        return ColorDatabase.loadGroupColors(id, criteria);
    }

    public ColorEntry[] getAllEntries() {
        if (colors == null) {
            return loadColors();
        }
        return colors.toArray(new ColorEntry[0]);
    }

    public ColorEntry getColorAt(int index) {
        ColorEntry[] entries = getAllEntries();
        return index >= 0 && index < entries.length ? entries[index] : null;
    }

    public int countColors() {
        return ColorDatabase.countColorGroupItems(id);
    }

    public int colorCount() {
        return countColors();
    }

    /** Stores the colour (when new) and appends it to the palette. */
    public void saveColor(ColorEntry entry) {
        ColorDatabase.addColorToGroup(id, entry);
        colors = null;
    }

    /** Appends the colour to the palette, as saveColor does. */
    public void add(ColorEntry entry) {
        saveColor(entry);
    }

    /** Registered as a group on the device. */
    public boolean isFavorite() {
        return favorite != null && favorite > 0;
    }

    /** Not registered as a group on the device. */
    public boolean isEmpty() {
        return !isFavorite();
    }

    /** Not stored yet. */
    public boolean isDefault() {
        return id <= 0;
    }

    /** A palette synchronised with the cloud, which is not edited here. */
    public boolean isReadOnly() {
        return type != 0;
    }

    public ColorEntry getEntry(int index) {
        return getColorAt(index);
    }

    /** The palette's M factor, which its colours without one of their own are compared under. */
    public ColorProfileRef getGroupCondition() {
        return spectrumMode;
    }

    /** The delta E threshold of the palette. */
    public double getLuminance() {
        return threshold;
    }
}
