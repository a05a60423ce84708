/*
 * Callback pair that reports removal or selection of a swatch identified by an int.
 */
package app.rowtype;

public interface SwatchActionListener {
    void onSwatchRemoved(int item);
    void onSwatchSelected(int item);
}
