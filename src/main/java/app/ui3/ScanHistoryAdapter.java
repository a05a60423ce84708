package app.ui3;

import android.content.Context;

import app.colordb.ColorDatabase;
import app.colorimetry.ColorDifference;
import app.colorimetry.SearchCondition;
import app.dispatch2.ActionDispatcher;
import app.enums.FilterType;
import app.database.model.ComparisonHistory;
import app.rows.ClickableRow;
import app.rows.ListRow;
import app.rows.MeasurementRow;
import app.rowtype.RowType;
import app.sections.ExpandableDataSource;
import app.sections.ItemPosition;
import app.sections.TypedExpandableAdapter;
import app.spectrum.ui.ViewMode;

import java.util.ArrayList;

/**
 * Expandable adapter that populates the scan-history RecyclerView.
 *
 * <p>Sections are dates taken from {@code update_datetime}; children are
 * the comparison records of that date.</p>
 */
public final class ScanHistoryAdapter extends TypedExpandableAdapter implements ExpandableDataSource {

    /** Holds the search criteria for the scan history records. */
    public final ActionDispatcher records = new ActionDispatcher();

    /**
     * Creates an adapter bound to the given context.
     *
     * @param ctx application Context
     */
    public ScanHistoryAdapter(Context ctx) {
        super(ctx);
        // The data source is set before rebuildFlatItems, so the rebuild reads sections and
        // children from this adapter.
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
        // Date labels come with '-' separators and are shown with '/' instead; every '-' is
        // replaced.
        String dateStr = ColorDatabase.getDateLabel((SearchCondition[]) records.target, groupIndex)
                .replaceAll("-", "/" );
        return new ListRow(RowType.SECTION_BASIC, dateStr);
    }

    /**
     * Returns the number of child items belonging to {@code groupIndex}.
     *
     * @param groupIndex group position
     * @return child count
     */
    @Override
    public final int getChildCount(int groupIndex) {
        // FilterType.ordinalOf(2) selects the counting mode. In mode 0 every group reports all
        // matching records with no date limit. In mode 1 only records of this group's date are
        // counted. Any other mode gives 0.
        int mode = FilterType.ordinalOf(2);
        int count;
        if (mode != 0) {
            if (mode != 1) {
                count = 0;
            } else {
                SearchCondition[] criteria = (SearchCondition[]) records.target;
                // The date label is concatenated into the LIKE clause and matched as a prefix of
                // the first 20 characters of update_datetime.
                count = ColorDatabase.queryComparisonHistory(criteria,
                        " AND SUBSTR(update_datetime, 1, 20) LIKE '"
                                + ColorDatabase.getDateLabel(criteria, groupIndex) + "%'").size();
            }
        } else {
            count = ColorDatabase.queryComparisonHistory((SearchCondition[]) records.target, "").size();
        }
        return count;
    }

    /**
     * Returns the total number of date-group headers in the adapter.
     *
     * @return group count (one per date)
     */
    @Override
    public final int getGroupCount2() {
        // Groups exist only in mode 1. In any other mode the list has no sections.
        return FilterType.ordinalOf(2) != 1
                ? 0
                : ColorDatabase.queryComparisonHistoryByDay((SearchCondition[]) records.target).size();
    }

    /**
     * Returns the child item for the given {@link ItemPosition}.
     *
     * @param d coordinate of the child element
     * @return corresponding row for the scan record
     */
    @Override
    public final ClickableRow getItem(ItemPosition d) {
        // Queries the whole day's records for every item requested. A childIndex past the end
        // yields a row with a null comparison instead of throwing.
        SearchCondition[] criteria = (SearchCondition[]) records.target;
        ArrayList list = ColorDatabase.queryComparisonHistory(criteria,
                " AND SUBSTR(update_datetime, 1, 20) LIKE '"
                        + ColorDatabase.getDateLabel(criteria, d.groupIndex) + "%'");
        int lastIndex = list.size() - 1;
        int childIndex = d.childIndex;
        ColorDifference comparison = lastIndex >= childIndex
                ? ColorDatabase.toColorDifference((ComparisonHistory) list.get(childIndex))
                : null;
        MeasurementRow item = new MeasurementRow( RowType.ROW_SCAN_HISTORY, comparison );
        item.scale = 4;
        return item;
    }

    /** ExpandableDataSource's section count: the date groups of getGroupCount2. */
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
