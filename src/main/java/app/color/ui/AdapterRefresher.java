package app.color.ui;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.sections.ItemListAdapter;
import app.spectrum.ui.ViewMode;
import app.task.TaskCallback;

/**
 * Puts a loaded list into the owner fragment's adapter.
 */
public final class AdapterRefresher extends TaskCallback {

    /** Which owner type this refresher serves. */
    public final int kind;
    /** Owner fragment. */
    public final RecyclerLayouts owner;
    /** Context. */
    public final Context context;

    /**
     * @param owner Owner fragment
     * @param lifecycleOwner The lifecycle owner the task is bound to.
     * @param activity The activity.
     * @param context Context
     * @param kind Which owner type this refresher serves.
     */
    public AdapterRefresher(RecyclerLayouts owner, LifecycleOwner lifecycleOwner, FragmentActivity activity, Context context, int kind) {
        super(lifecycleOwner, activity);
        this.kind = kind;
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void onListUpdated(List listReturnedFromTheTask) {
        // Kind 0 serves StandardGroupDetailEditFragment and any other kind serves
        // PaletteFragment2. The cast fails if the owner is of the other type.
        switch (kind) {
            case 0:
                {
                    StandardGroupDetailEditFragment groupFragment = (StandardGroupDetailEditFragment) this.owner;
                    ItemListAdapter itemListAdapter = (ItemListAdapter) groupFragment.recyclerView.getAdapter();
                    // With no adapter attached, the loaded list is dropped.
                    if (null != itemListAdapter) {
                        // Items are appended to whatever the adapter already holds.
                        itemListAdapter.appendItems(listReturnedFromTheTask);
                        itemListAdapter.notifyChanged();
                        ViewMode style = groupFragment.getTileListStyle();
                        RecyclerView recyclerView = groupFragment.recyclerView;
                        // The layout mode is reapplied after the data changes, and then the
                        // toolbar reflects the new rows.
                        RecyclerLayouts.applyLayoutMode(context, style, recyclerView);
                        groupFragment.updateToolbar();
                    }
                    return;
                }
            default:
                {
                    PaletteFragment2 colorMeasureFrag = (PaletteFragment2) this.owner;
                    ItemListAdapter itemListAdapter = (ItemListAdapter) colorMeasureFrag.recyclerView.getAdapter();
                    if (null != itemListAdapter) {
                        itemListAdapter.appendItems(listReturnedFromTheTask);
                        itemListAdapter.notifyChanged();
                        ViewMode style = colorMeasureFrag.getTileListStyle();
                        RecyclerView recyclerView = colorMeasureFrag.recyclerView;
                        // The layout is reapplied for the new items, and then the fragment redraws
                        // its dependent views.
                        RecyclerLayouts.applyLayoutMode(context, style, recyclerView);
                        colorMeasureFrag.updateView();
                    }
                    return;
                }
        }
    }
}
