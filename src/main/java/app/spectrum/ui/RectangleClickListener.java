package app.spectrum.ui;

/**
 * Receives taps on the halves of a ColorGraphView; the view casts it to the comparison screen.
 */
public interface RectangleClickListener {
}
