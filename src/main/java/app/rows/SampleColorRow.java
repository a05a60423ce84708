/*
 * Clickable row pairing a port number with a ColorEntry, with the row type supplied by the caller.
 */
package app.rows;

import app.colorimetry.ColorEntry;
import app.rowtype.RowType;

public final class SampleColorRow extends ClickableRow {

    public final int port;
    public final ColorEntry color;

    public SampleColorRow(RowType rowType, int portNum, ColorEntry color) {
        super(rowType);
        this.port = portNum;
        this.color = color;
    }
}
