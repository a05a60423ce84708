/*
 * Receives the 1-based button number BottomMenuClickListener reports on a tap.
 */
package app.spectrum.ui;

public interface ButtonListener {
	 void onButtonClicked(int buttonId);
}
