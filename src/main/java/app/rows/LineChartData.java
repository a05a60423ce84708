/*
 * Holds the x range, a y scale factor and the point list for a line chart; the list is kept by
 * reference, not copied.
 */
package app.rows;

import java.util.ArrayList;

public final class LineChartData {
    public final int minValue;
    public final int maxValue;
    public final double scale;
    public final ArrayList points;

    public LineChartData(int xMin, int xMax, double yScale, ArrayList rawPoints) {
        minValue = xMin;
        maxValue = xMax;
        scale = yScale;
        points = rawPoints;
    }
}
