/*
 * Supplies an expandable, sectioned list of stored color measurements. Each section is headed by
 * the data source's hardware ID text, and each child row wraps the measurement found at its
 * section and child index. Rows use the scan-history style in list mode and tiles in any other
 * view mode. The adapter registers itself as its own data source before its data is first loaded.
 */
package app.color.ui;

import android.content.Context;

import app.colordata.ColorStoreAdapter;
import app.colorimetry.ColorEntry;
import app.rows.ClickableRow;
import app.rows.ListRow;
import app.rows.MeasurementRow;
import app.rowtype.RowType;
import app.sections.ItemPosition;
import app.sections.TypedExpandableAdapter;
import app.sections.ExpandableDataSource;
import app.spectrum.ui.ViewMode;

public final class ColorListAdapter extends TypedExpandableAdapter implements ExpandableDataSource {
    public final ColorStoreAdapter dataSource;
    public final ScanHistoryPaletteFragment owner;

    public ColorListAdapter(ScanHistoryPaletteFragment scanHistoryPaletteFragment, Context context) {
        super(context);
        this.dataSource = new ColorStoreAdapter(11);
        this.owner = scanHistoryPaletteFragment;
        // source is assigned before the first notifyDataChanged call.
        source = this;
        notifyDataChanged();
    }

    @Override
    public final RowType getSectionType() {
        return style == ViewMode.LIST ? RowType.ROW_SCAN_HISTORY : RowType.ROW_TILE;
    }

    @Override
    public final ClickableRow getChild(ItemPosition itemPosition) {
        // itemPosition carries both the section index and the index within that section, so each
        // child is looked up directly.
        ColorEntry findMeasurementAt = this.dataSource.findMeasurementAt(itemPosition.groupIndex, itemPosition.childIndex);
        MeasurementRow labRow = new ColorRowItem(this, findMeasurementAt, findMeasurementAt);
        labRow.scale = 2;
        return labRow;
    }

    @Override
    public final ListRow getSection(int section) {
        return new ListRow(RowType.SECTION_BASIC, this.dataSource.getHardwareIdText(section));
    }

    @Override
    public final int getChildCount(int section) {
        return this.dataSource.countMeasurementsMatching(2, section);
    }

    @Override
    public final int getSectionCount2() {
        return this.dataSource.countMeasurements();
    }
}
