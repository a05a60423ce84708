/*
 * Single callback for anything that can be asked to refresh itself.
 */
package app.spectrum.ui;

public interface Refreshable {
	void refresh();
}
