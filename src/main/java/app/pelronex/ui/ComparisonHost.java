package app.pelronex.ui;

import java.util.ArrayList;

import app.colorimetry.ColorEntry;
import app.rows.ListRow;

/**
 * A comparison screen that hands its sample and standard colours and its result rows to the tab
 * fragments it hosts (values, list and colour picker tabs).
 */
public interface ComparisonHost {
    ColorEntry getSampleColor();

    ColorEntry getStandardColor();

    ArrayList<ListRow> getItems();
}
