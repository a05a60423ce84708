/*
 * Receives the toolbar and a 1-to-8 action number from ToolBarClickListener.
 */
package app.spectrum.ui;

import com.epson.spectrometer.view.ToolBarView;

public interface ToolBarListener {
	 void onToolAction(ToolBarView view, int action);
}
