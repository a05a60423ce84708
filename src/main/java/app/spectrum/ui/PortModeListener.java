/*
 * Told the centered adapter position when a port-mode list stops scrolling.
 */
package app.spectrum.ui;

import com.epson.spectrometer.view.ColorInformationPortModeView;

public interface PortModeListener {
	void onPortModeChanged(ColorInformationPortModeView view, int position);
}
