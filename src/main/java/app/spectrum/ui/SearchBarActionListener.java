/*
 * Callback that receives the SearchBarView whose button was clicked.
 */
package app.spectrum.ui;

import com.epson.spectrometer.view.SearchBarView;

public interface SearchBarActionListener {

    void onSearchBarAction(SearchBarView sbar);
}
