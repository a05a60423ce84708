package app.spectrum.ui;

/**
 * Receives taps on the graphs of a ColorInformationView; SpectrumClickHandler casts it to the
 * palette list's listener.
 */
public interface ColorInformationActionListener {
}
