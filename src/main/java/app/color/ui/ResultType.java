/*
 * Names two result kinds, Line and Chart, and no others.
 */
package app.color.ui;

public enum ResultType {
    Line,
    Chart
}
