package app.database;

import java.io.Serializable;
import java.util.TreeMap;

/**
 * One row of an exported CSV file. The colour columns are kept by their position in
 * ColorColumnLabels; the row's own fields fill the leading columns.
 */
public class ExportRow implements Serializable {
    /** Values keyed by column position (ColorColumnLabels.LABELS). */
    public final TreeMap<Double, String> columns = new TreeMap<>();
    /** The Type column, e.g. "Comparison". */
    public String category;
    public String illuminant;
    /** The date and the time of the export. */
    public String environmentInfo;
    public String systemInfo;
    /** The DeltaE column. */
    public String difference;
}
