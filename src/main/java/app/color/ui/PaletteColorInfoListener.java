package app.color.ui;

import app.spectrum.ui.ColorInformationActionListener;

/**
 * Listener a palette list screen gives its ColorInformationView: a tap on the view's graphs opens
 * the colour's information screen from the owner (SpectrumClickHandler action 0).
 */
public final class PaletteColorInfoListener implements ColorInformationActionListener {
    public final PaletteListFragment owner;

    public PaletteColorInfoListener(PaletteListFragment owner) {
        this.owner = owner;
    }
}
