/*
 * Four comparison layouts, with SINGLE as the DEFAULT.
 */
package app.color.ui;

public enum ComparisonMode {
   SINGLE, GROUP, LINE, CHART;

   public static final ComparisonMode DEFAULT = ComparisonMode.SINGLE;
   ComparisonMode() { }
}
