/*
 * Row of type ROW_COMPARISON_LINE_CHART pairing a chart id with its LineChartData. It starts
 * collapsed, with expanded false.
 */
package app.rows;

import app.rowtype.RowType;

public final class LineChartRow extends ClickableRow {

    public final int chartId;
    public final LineChartData chartData;

    public boolean expanded;

    public LineChartRow(int id, LineChartData data) {
        super(RowType.ROW_COMPARISON_LINE_CHART);
        expanded = false;
        chartId = id;
        chartData = data;
    }
}
