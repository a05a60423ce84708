/*
 * Switches a RecyclerView between a single-column list and a grid of tiles, and gives small
 * helpers for the host fragment's view geometry. applyLayoutMode is the entry point: it reads the
 * attached adapter, records the mode or rewrites row types, installs the matching layout manager
 * and decorations, then sets the adapter again. Grid size comes from computeGridMetrics, which
 * fits as many cells as the display width allows and centers them with equal side padding.
 */
package app.color.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dispatch.GridMetrics;
import app.spectrum.ui.ViewMode;
import app.sections.ItemListAdapter;
import app.sections.SectionSpacingDecoration;
import app.sections.TypedExpandableAdapter;
import app.rows.ClickableRow;
import app.rowtype.RowType;
import app.divider.ModeSeparatorDecoration;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class RecyclerLayouts
        extends BaseFragment
        implements Serializable {
    /**
     * Both layout methods clear the layout manager first and remove every existing decoration
     * before adding their own, so repeated switches do not stack separators or spacing.
     */
    public static void applyListLayout(Context context, RecyclerView recyclerView) {
        recyclerView.setClipToPadding(true);
        recyclerView.setPadding(0, 0, 0, 0);
        recyclerView.setLayoutManager(null);
        // Vertical orientation (1), not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, 1, false));
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        recyclerView.addItemDecoration(new ModeSeparatorDecoration(context, 1));
    }

    public static void applyGridLayout(Context context, RecyclerView recyclerView, GridMetrics gridMetrics) {
        // Padding is left unclipped so that content draws into the side padding used to center the
        // grid.
        recyclerView.setClipToPadding(false);
        recyclerView.setPadding(gridMetrics.padding, 0, gridMetrics.padding, 0);
        recyclerView.setLayoutManager(null);
        int spanCount = gridMetrics.spanCount;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, spanCount);
        // GridSpanLookup receives whatever adapter is attached at this moment, together with the
        // span count.
        gridLayoutManager.setSpanSizeLookup(new GridSpanLookup(adapter, spanCount));
        recyclerView.setLayoutManager(gridLayoutManager);
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        recyclerView.addItemDecoration(new ModeSeparatorDecoration(context, 2));
        recyclerView.addItemDecoration(new SectionSpacingDecoration(context, gridMetrics.padding));
    }

    public static GridMetrics computeGridMetrics(Context context, int cellWidth, int cellMargin) {
        GridMetrics gridMetrics = new GridMetrics();
        gridMetrics.padding = 0;
        gridMetrics.spanCount = 0;
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        // A zero display width returns zero padding and zero spans.
        if (widthPixels == 0) {
            return gridMetrics;
        }
        // largest number of cells (at most 101) that fits across the screen
        int count = 0;
        while (count <= 100) {
            int next = count + 1;
            // Stops at the first count that would overflow. Example: width 1080, cellWidth 300 and
            // margin 40 give a step of 340; 3 cells use 1020, 4 would need 1360, so count is 3.
            if (widthPixels < (cellWidth + cellMargin) * next) {
                break;
            }
            count = next;
        }
        gridMetrics.spanCount = count;
        // The leftover width is split between both sides with integer division: (1080 - 1020) / 2
        // = 30 per side.
        gridMetrics.padding = ((widthPixels - (cellWidth + cellMargin) * count) / 2);
        return gridMetrics;
    }

    public static void applyLayoutMode(Context context, ViewMode viewMode, RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Expandable adapters only record the mode in style; their rows keep their types.
        if ((adapter instanceof TypedExpandableAdapter)) {
            TypedExpandableAdapter expandableAdapter = (TypedExpandableAdapter) adapter;
            // NONE leaves the layout and the adapter untouched for both adapter kinds.
            if (viewMode != ViewMode.NONE) {
                expandableAdapter.style = viewMode;
                if (viewMode == ViewMode.LIST) {
                    applyListLayout(context, recyclerView);
                } else if (viewMode == ViewMode.TILE) {
                    applyGridLayout(context, recyclerView, computeGridMetrics(context, context.getResources().getDimensionPixelSize(2131100048), context.getResources().getDimensionPixelSize(2131100055) * 2));
                }
                // Setting the adapter again after the layout change makes the RecyclerView rebind
                // its rows in the new style.
                recyclerView.setAdapter(expandableAdapter);
            }
            return;
        }
        // Any other adapter type is left alone.
        if (!(adapter instanceof ItemListAdapter)) {
            return;
        }
        if (viewMode == ViewMode.NONE) {
            return;
        }
        ItemListAdapter listAdapter = (ItemListAdapter) adapter;
        if (viewMode == ViewMode.LIST) {
            // List mode turns tile rows back into scan-history rows, and tile mode does the
            // reverse below. Only those two row types are converted; all other rows keep their
            // type.
            for (ClickableRow row : (ArrayList<ClickableRow>) listAdapter.items) {
                if (row.type == RowType.ROW_TILE) {
                    row.type = RowType.ROW_SCAN_HISTORY;
                }
            }
            applyListLayout(context, recyclerView);
            recyclerView.setAdapter(listAdapter);
        } else if (viewMode == ViewMode.TILE) {
            for (ClickableRow row : (ArrayList<ClickableRow>) listAdapter.items) {
                if (row.type == RowType.ROW_SCAN_HISTORY) {
                    row.type = RowType.ROW_TILE;
                }
            }
            applyGridLayout(context, recyclerView, computeGridMetrics(context, context.getResources().getDimensionPixelSize(2131100048), context.getResources().getDimensionPixelSize(2131100055) * 2));
            recyclerView.setAdapter(listAdapter);
        }
    }

    /** Child of this fragment's view at index, or null when there is none. */
    public final View childAt(int index) {
        View root = getView();
        return root instanceof ViewGroup ? ((ViewGroup) root).getChildAt(index) : null;
    }

    /** Width of this fragment's view; 0 before the view exists. */
    public final int getWidth() {
        View root = getView();
        return root != null ? root.getWidth() : 0;
    }

    /**
     * Right padding of the fragment's view, or 0 before the view exists.
     */
    public final int rightPadding() {
        View root = getView();
        return root != null ? root.getPaddingRight() : 0;
    }

    /**
     * Left padding of the fragment's view, or 0 before the view exists.
     */
    public final int leftPadding() {
        View root = getView();
        return root != null ? root.getPaddingLeft() : 0;
    }

    /** Right edge of a list child including its item decoration. */
    public static int decoratedRight(View child) {
        // The child's parent must be a RecyclerView with a layout manager set; otherwise the cast
        // or the call throws.
        return ((RecyclerView) child.getParent()).getLayoutManager().getDecoratedRight(child);
    }

    /** Left edge of a list child including its item decoration. */
    public static int decoratedLeft(View child) {
        return ((RecyclerView) child.getParent()).getLayoutManager().getDecoratedLeft(child);
    }
}
