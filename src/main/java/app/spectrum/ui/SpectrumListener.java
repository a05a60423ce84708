package app.spectrum.ui;

/**
 * Receives taps on a ColorPaletteCaption; the caption casts it to its palette screen's handler.
 */
public interface SpectrumListener {
}
