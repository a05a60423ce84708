package app.task;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import app.colorimetry.ColorInfo;
import app.rows.ClickableRow;

import java.util.List;

/**
 * Receives the loader results that the activity's AsyncTaskRunner posts (DeviceListViewModel): row
 * lists, loaded swatches and name lists, for as long as owner's lifecycle lasts.
 */
public abstract class TaskCallback {
    @SuppressWarnings("unchecked")
    public TaskCallback(LifecycleOwner owner, FragmentActivity activity) {
        DeviceListViewModel model = DeviceListViewModel.Companion.obtain(activity);
        model.getSink().observe(owner, value -> onListUpdated((List<ClickableRow>) value));
        model.getStore().observe(owner, value -> onSwatchesLoaded((ColorInfo[]) value));
        model.getDataSource().observe(owner, value -> onDataSet((List<String>) value));
    }

    public void onListUpdated(List<ClickableRow> newItems) {
    }

    public void onSwatchesLoaded(ColorInfo[] infos) {
    }

    public void onDataSet(List<String> names) {
    }
}
