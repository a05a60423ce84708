/*
 * Three named chart kinds, with ordinals in declaration order.
 */
package app.spectrometer.ui;

public enum ChartType {
    GroupComparison,
    Line,
    Chart
}
