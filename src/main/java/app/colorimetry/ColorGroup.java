package app.colorimetry;

import app.colordb.ColorDatabase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * One group comparison of a palette (row of group_comarison_history): when it was made and the
 * comparisons of its colours (colors). groupId is the stored history id (0 until stored).
 */
public class ColorGroup implements Serializable {
    public int id;
    public int groupId;
    public ColorInfo info;
    public Date createdDate;
    public ArrayList<ColorDifference> colors = new ArrayList<>();

    public ColorGroup(ColorInfo info) {
        this.info = info;
        this.createdDate = new Date();
    }

    /** The comparisons, read from the database for a stored history that holds none yet. */
    public ColorDifference[] getDifferences() {
        if ((colors == null || colors.isEmpty()) && groupId > 0 && info != null) {
            ColorDifference[] stored = ColorDatabase.loadSpectraForGroup(groupId, info.illuminant.code,
                    info.observer.code, info.formula.code);
            colors = new ArrayList<>();
            for (ColorDifference difference : stored) {
                colors.add(difference);
            }
        }
        return colors != null ? colors.toArray(new ColorDifference[0]) : null;
    }
}
