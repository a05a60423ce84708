/*
 * Row of type ROW_PORT_MEASUREMENT pairing a ScanEntry with its port number; subclasses may
 * overwrite the inherited type.
 */
package app.rows;

import app.auth.ScanEntry;
import app.rowtype.RowType;

public class PortMeasurementRow extends ClickableRow {

    public final ScanEntry measurement;
    public final int port;

    public PortMeasurementRow(ScanEntry result, int port) {
        super(RowType.ROW_PORT_MEASUREMENT);
        measurement = result;
        this.port = port;
    }
}
