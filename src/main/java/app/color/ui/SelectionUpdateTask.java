/*
 * Does the selection work for select-all (mode 0) and deselect-all (other modes) on
 * SampleListFragment. Mode 0 walks the list adapter and records each tile row's measurement in
 * owner.selectedItems, keyed by group id, and marks the row selected; other modes clear the map
 * instead. Both modes then post an ActionRunnable to the owner's main handler and finish through
 * owner.callbacks, which the caller must set before starting.
 */
package app.color.ui;

import android.os.Handler;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.colorimetry.ColorEntry;
import app.feature.settings.ActionRunnable;
import app.rows.MeasurementRow;
import app.rowtype.RowType;
import app.sections.ItemListAdapter;
import app.background.ProgressTask;

import com.epson.spectrometer.R;

import java.util.Map;

/**
 * ツールバー 選択アクション 処理タスク
 *
 */
public final class SelectionUpdateTask extends ProgressTask {

    public final SampleListFragment owner;
    public final int mode;

    public SelectionUpdateTask(SampleListFragment owner, FragmentActivity activity, int mode) {
        super(activity);
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void execute() {

        switch (mode) {
            case 0: {
                SampleListFragment cast = owner;

                RecyclerView listView = (RecyclerView) cast.findViewById(R.id.recyclerView);

                if (listView.getAdapter() instanceof ColorSwatchAdapter) {
                    ItemListAdapter adapter = (ColorSwatchAdapter) listView.getAdapter();
                    for (int i = 0; i < adapter.items.size(); i++) {
                        if (adapter.getItem(i) instanceof MeasurementRow) {
                            MeasurementRow item = (MeasurementRow) adapter.getItem(i);
                            if (item.type == RowType.ROW_TILE) {
                                ColorEntry entry = item.measurement;

                                Integer id = entry.groupId;
                                // Calling getClass() on a null group id throws
                                // NullPointerException, so an entry without a group id stops the
                                // loop before it reaches the map.
                                id.getClass();

                                Map<Integer, ColorEntry> map = cast.selectedItems;
                                // Keys are group ids, so two tiles that share an id leave one map
                                // entry, holding the later one.
                                map.put(id, entry);

                                item.selected = true;
                            }
                        }
                    }
                }

                Handler handler = cast.mainHandler;
                Runnable runnable = new ActionRunnable(this, 21);
                handler.post(runnable);

                // Relies on owner.callbacks having been assigned before start().
                cast.callbacks.finish();
                break;
            }

            default: {
                SampleListFragment cast = owner;
                cast.selectedItems.clear();
                Handler handler = cast.mainHandler;
                Runnable runnable = new ActionRunnable(this, 22);
                handler.post(runnable);
                cast.callbacks.finish();
                break;
            }
        }
    }
}
