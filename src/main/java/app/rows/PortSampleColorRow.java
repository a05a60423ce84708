/*
 * Port row whose type is overwritten to ROW_PORT_SAMPLE_COLOR after the parent sets
 * ROW_PORT_MEASUREMENT, which works because type is not final.
 */
package app.rows;

import app.auth.ScanEntry;
import app.colorimetry.ColorSummary;
import app.rowtype.RowType;

public final class PortSampleColorRow extends PortMeasurementRow {

    public final ColorSummary sampleColor;

    public PortSampleColorRow(int port) {
        super(null, port);
        type = RowType.ROW_PORT_SAMPLE_COLOR;
        sampleColor = null;
    }

    public PortSampleColorRow(ScanEntry measurement, ColorSummary summary) {
        // Rows built from a measurement always use port 1.
        super(measurement, 1);
        type = RowType.ROW_PORT_SAMPLE_COLOR;
        sampleColor = summary;
    }
}
