package app.spectrum.ui;

/**
 * Owner of a ColorInformationLineView; the view's arrows and scroll listener cast it to the line
 * comparison screen.
 */
public interface SpectrumActionListener {
}
