/*
 * Runs a select-all or clear-all step for the owning history palette fragment as a progress task.
 * Mode 0 walks every flattened row of the list adapter and puts each measurement row into the
 * fragment's selection map, keyed by group ID. Any other mode empties that map. Both paths then
 * post a follow-up runnable to the fragment's main handler and finish the fragment's pending task.
 */
package app.color.ui;

import androidx.recyclerview.widget.RecyclerView;

import app.colorimetry.ColorEntry;
import app.feature.settings.ActionRunnable;
import app.rows.MeasurementRow;
import app.sections.ExpandableSectionAdapter;
import app.background.ProgressTask;

import com.epson.spectrometer.R;

import java.util.Objects;

public final class PaletteSyncAction extends ProgressTask {
    public final int mode;
    public final ScanHistoryPaletteFragment owner;

    public PaletteSyncAction(final ScanHistoryPaletteFragment scanHistoryPaletteFragment, androidx.fragment.app.FragmentActivity host, int mode) {
        super(host);
        this.mode = mode;
        this.owner = scanHistoryPaletteFragment;
    }

    @Override
    public final void execute() {
        int taskMode = this.mode;
        final ScanHistoryPaletteFragment scanHistoryPaletteFragment = this.owner;
        switch (taskMode) {
            case 0:
                // Select every measurement currently shown in the list
                final RecyclerView recyclerView = (RecyclerView) scanHistoryPaletteFragment.findViewById2(R.id.base_list_content);
                // If the list holds some other adapter, nothing is selected, but the follow-up
                // post and finish still run.
                if (recyclerView.getAdapter() instanceof ColorListAdapter) {
                    ExpandableSectionAdapter colorListAdapter = (ColorListAdapter) recyclerView.getAdapter();
                    for (int position = 0; position < colorListAdapter.flatItems.size(); position++) {
                        // Section header rows are skipped; only measurement rows add entries.
                        if (colorListAdapter.getItem(position) instanceof MeasurementRow) {
                            ColorEntry measurement = ((MeasurementRow) colorListAdapter.getItem(position)).measurement;
                            Integer num = measurement.groupId;
                            // A measurement without a group ID throws here before anything is put;
                            // two measurements sharing an ID leave only the later one in the map.
                            Objects.requireNonNull(num);
                            scanHistoryPaletteFragment.selectedItems.put(num, measurement);
                        }
                    }
                }
                scanHistoryPaletteFragment.mainHandler.post(new ActionRunnable(this, 23));
                scanHistoryPaletteFragment.pendingTask.finish();
                return;
            default:
                // Any mode other than 0 lands here, so clearing is the default behaviour.
                scanHistoryPaletteFragment.selectedItems.clear();
                scanHistoryPaletteFragment.mainHandler.post(new ActionRunnable(this, 24));
                scanHistoryPaletteFragment.pendingTask.finish();
                return;
        }
    }
}
