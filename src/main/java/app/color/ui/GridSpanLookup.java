/*
 * Tells a GridLayoutManager how many columns each adapter row covers. Rows whose view type is one
 * of the listed layout ids span the full width given at construction, and every other row takes
 * one cell.
 */
package app.color.ui;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.epson.spectrometer.R;

import app.rowtype.RowType;

import java.util.ArrayList;

public final class GridSpanLookup extends GridLayoutManager.SpanSizeLookup {
    /**
     * 所有应该占用整行的组件
     */
    public static final ArrayList<Integer> layoutIds = new ArrayList<>();
    public final int spanSize;
    public final RecyclerView.Adapter adapter;

    public GridSpanLookup(RecyclerView.Adapter adapter, int span) {
        this.spanSize = span;
        this.adapter = adapter;
    }

    static {
        RowType sectionType = RowType.SECTION_BASIC;
        layoutIds.add(Integer.valueOf(R.layout.item_section_basic));
        layoutIds.add(Integer.valueOf(R.layout.item_tile_button_blue));
        layoutIds.add(Integer.valueOf(R.layout.item_tile_group_checked));
        layoutIds.add(Integer.valueOf(R.layout.item_tile_group_selected));
        layoutIds.add(Integer.valueOf(R.layout.item_list_add_sample));
        layoutIds.add(Integer.valueOf(R.layout.item_input_palette));
    }

    @Override
    public final int getSpanSize(int position) {
        int viewType = this.adapter.getItemViewType(position);
        // View types are compared directly with layout resource ids, so the adapter must use the
        // layout id as its view type. With a span of 4, a section header covers 4 cells and an
        // ordinary tile covers 1.
        if (layoutIds.contains(Integer.valueOf(viewType))) {
            return this.spanSize;
        }
        return 1;
    }
}
