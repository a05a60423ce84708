package app.ui3;

import android.content.Context;

import app.colordata.ColorStoreAdapter;
import app.colorimetry.ColorEntry;
import app.rows.ClickableRow;
import app.rows.ListRow;
import app.rows.MeasurementRow;
import app.rowtype.RowType;
import app.sections.ExpandableDataSource;
import app.sections.ItemPosition;
import app.sections.TypedExpandableAdapter;
import app.spectrum.ui.ColorSpaceMode;
import app.spectrum.ui.ViewMode;

/**
 * Expandable adapter that populates the measurement-history RecyclerView.
 *
 * <p>Each child row carries the currently selected colour-space mode.</p>
 */
public final class ColorSpaceHistoryAdapter extends TypedExpandableAdapter implements ExpandableDataSource {

    public final ColorStoreAdapter sectionStore;
    /**
     * Defaults to LAB. getItem copies it into each row it builds, so a change shows only on rows
     * built afterwards.
     */
    public ColorSpaceMode           colorSpace = ColorSpaceMode.LAB;

    /**
     * Constructor
     *
     * @param ctx application Context
     */
    public ColorSpaceHistoryAdapter(Context ctx) {
        super(ctx);

        sectionStore = new ColorStoreAdapter( 11 );
        // The data source is set before rebuildFlatItems, so the rebuild reads from this adapter
        // and sectionStore, which must already exist.
        source = this;
        rebuildFlatItems();
    }

    // ── App-specific type selectors ────────────────────────────────────────

    @Override
    public final RowType getSectionType() {
        // List style uses scan-history rows. Every other style uses tiles.
        if (style == ViewMode.LIST) {
            return RowType.ROW_SCAN_HISTORY;
        } else {
            return RowType.ROW_TILE;
        }
    }

    // ── ExpandableDataSource implementation ────────────────────────────────

    /**
     * Returns the group header item for {@code groupIndex}.
     *
     * @param groupIndex group position in the adapter
     * @return formatted group item
     */
    @Override
    public final ListRow getSection(int groupIndex) {
        // Section titles come straight from the store for each group index.
        String colorSpaceTitle =
                sectionStore.getHardwareIdText(groupIndex);
        return new ListRow(RowType.SECTION_BASIC, colorSpaceTitle);
    }

    /**
     * Returns the number of child items belonging to {@code groupIndex}.
     *
     * @param groupIndex group position
     * @return child count
     */
    @Override
    public final int getChildCount(int groupIndex) {
        return sectionStore.countMeasurementsMatching(
                2, groupIndex);
    }

    /**
     * Returns the total number of sections in the adapter.
     *
     * @return group count
     */
    @Override
    public final int getGroupCount2() {
        // The section count is whatever countMeasurements returns. It must agree with the group
        // indexes accepted by getHardwareIdText and findMeasurementAt.
        return sectionStore.countMeasurements();
    }

    /**
     * Returns the child item for the given {@link ItemPosition}.
     *
     * @param d coordinate of the child element
     * @return corresponding row for the scan record
     */
    @Override
    public final ClickableRow getItem(ItemPosition d) {
        // The store resolves the group and child indexes to an entry. No bounds check is done
        // here.
        ColorEntry comparison = sectionStore.findMeasurementAt(
                d.groupIndex, d.childIndex );

        MeasurementRow item = new MeasurementRow(
                RowType.ROW_SCAN_HISTORY,
                1, comparison );
        item.scale = 2;
        // Propagate the current colour-space mode to each item
        item.mode = colorSpace;
        return item;
    }

    /** ExpandableDataSource's section count: the store's groups of getGroupCount2. */
    @Override
    public final int getSectionCount2() {
        return getGroupCount2();
    }

    /** ExpandableDataSource's child row: the row getItem builds. */
    @Override
    public final ClickableRow getChild(ItemPosition position) {
        return getItem(position);
    }
}
