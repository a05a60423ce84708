/*
 * ToggleRow of type ROW_MEASUREMENT_MULTI for one record of a multi-sample measurement.
 * measurement starts null and the delta starts at 0.
 */
package app.rows;

import app.colorimetry.ColorEntry;
import app.rowtype.RowType;

public class MultiMeasurementRow extends ToggleRow {

    public ColorEntry measurement;

    public final int sampleCount;
    public final boolean highlighted;

    public final int index;
    public double threshold;

    public MultiMeasurementRow(int recordIndex, boolean first, int sampleCount) {
        super(RowType.ROW_MEASUREMENT_MULTI);
        measurement = null;
        threshold = 0;
        // highlighted comes from the first flag and, like sampleCount and index, is fixed after
        // construction.
        highlighted = first;
        this.sampleCount = sampleCount;
        index = recordIndex;
    }

    /** The colour difference shown in this row (kept in threshold). */
    public double getDelta() {
        return threshold;
    }

    public void setDelta(double delta) {
        threshold = delta;
    }
}
