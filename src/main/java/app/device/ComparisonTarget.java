/*
 * Refresh targets; ActivityResultHandler2 passes only NONE to refreshTarget.
 */
package app.device;

public enum ComparisonTarget {
    NONE,
    STANDARD,
    SAMPLE
}
