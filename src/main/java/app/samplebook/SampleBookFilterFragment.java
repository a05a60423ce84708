package app.samplebook;

import android.content.ContentValues;

import androidx.recyclerview.widget.RecyclerView;

import app.color.ui.BaseFragment;
import app.colorsample.ColorSampleStore;
import app.database.SelectableNameContract;
import app.rows.ToggleRow;
import app.sections.ItemListAdapter;
import app.wrapper.MultiTypeHolder;

import com.epson.spectrometer.R;

import java.util.Arrays;
import java.util.List;

/**
 * Lists the sample books as check rows (SettingsToggleRow kind 3); a checked book is shown in the
 * sample lists. The choice is stored in color_sample.selected.
 */
public class SampleBookFilterFragment extends BaseFragment {
    public ColorSampleStore sampleStore;

    /** Stores whether the sample book called name is shown (selected 1) or hidden (0). */
    public static void setBookVisible(ColorSampleStore store, String name, boolean visible) {
        ContentValues values = new ContentValues();
        values.put("selected", visible ? 1 : 0);
        MultiTypeHolder.getContext().getContentResolver()
                .update(SelectableNameContract.CONTENT_URI, values, "name = ?", new String[]{name});
    }

    /** Re-reads the stored selection so every row shows whether its book is selected. */
    public final void updateSelection() {
        RecyclerView list = (RecyclerView) findViewById(R.id.content);
        ItemListAdapter adapter = (ItemListAdapter) list.getAdapter();
        if (adapter == null) return;
        List<String> selected = Arrays.asList(ColorSampleStore.loadSelectedNames());
        for (Object item : adapter.items) {
            if (item instanceof ToggleRow) {
                ToggleRow row = (ToggleRow) item;
                row.checkedState = selected.contains(row.title);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
