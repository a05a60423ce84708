/*
 * Feeds an expandable list of stored measurements grouped into sections. The adapter is its own
 * data source: it answers section counts, child counts, headers and rows from a ColorStoreAdapter,
 * and the view mode picks list or tile rows.
 */
package app.color.ui;

import android.content.Context;

import app.colordata.ColorStoreAdapter;
import app.colorimetry.ColorEntry;
import app.rowtype.RowType;
import app.rows.ClickableRow;
import app.rows.ListRow;
import app.rows.MeasurementRow;
import app.sections.ExpandableDataSource;
import app.sections.ItemPosition;
import app.sections.TypedExpandableAdapter;
import app.spectrum.ui.ViewMode;

import java.util.ArrayList;

final public class ScanHistoryAdapter extends TypedExpandableAdapter implements ExpandableDataSource {

    public final ColorListFragment owner;
    public final ColorStoreAdapter sampleStore = new ColorStoreAdapter(11);
    /** The flat positions of headers and children: the same list as flatItems. */
    public final ArrayList items;

    /**
     * source is set to this before rebuildFlatItems runs, and items is read after the rebuild so
     * that it refers to the rebuilt list.
     */
    public ScanHistoryAdapter(ColorListFragment fragment, Context context) {
        super(context);
        owner = fragment;
        this.source = this;
        this.rebuildFlatItems();
        this.items = this.flatItems;
    }

    @Override
    public final RowType getSectionType() {
        return (this.style == ViewMode.LIST) ? RowType.ROW_SCAN_HISTORY : RowType.ROW_TILE;
    }

    @Override
    public final int getSectionCount2() {
        return this.sampleStore.countMeasurements();
    }

    @Override
    public final int getChildCount(int groupIndex) {
        return this.sampleStore.countMeasurementsMatching(2, groupIndex);
    }

    @Override
    public final ListRow getSection(int groupIndex) {
        // Each section header shows the hardware id text of its group.
        String hwId = this.sampleStore.getHardwareIdText(groupIndex);
        return new ListRow(RowType.SECTION_BASIC, hwId);
    }

    @Override
    public final ClickableRow getChild(ItemPosition pos) {
        ColorStoreAdapter adapter = this.sampleStore;
        int childIndex = pos.childIndex;
        ColorEntry entry = adapter.findMeasurementAt(pos.groupIndex, childIndex);
        // The same entry is passed twice to ColorRowItem, and rows are drawn at scale 2.
        MeasurementRow row = new ColorRowItem(this, entry, entry);
        row.scale = 2;
        return row;
    }
}
