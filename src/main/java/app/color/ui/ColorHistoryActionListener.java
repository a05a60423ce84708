/*
 * Handles SampleListFragment's toolbar, button and search-bar events. Select-all and deselect-all
 * both show the owner's create-list dialog and then start a SelectionUpdateTask. The task is
 * stored in owner.callbacks before it starts, so it can finish through that field. The confirm
 * button sorts the selected entries, writes them into the screen state and closes the activity.
 * Select-all and confirm both stop with a confirm dialog when the resulting count would go past
 * 80.
 */
package app.color.ui;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.codec.BinaryCodec;
import app.elraren.ScreenState;
import app.colorimetry.ColorEntry;
import app.database.FieldExtractor;
import app.dialog.InputDialogFragment;
import app.dialog.TextInputSetting;
import app.rows.MeasurementRow;
import app.rowtype.RowType;
import app.sections.ItemListAdapter;
import app.spectrum.ui.ButtonListener;
import app.spectrum.ui.SearchBarActionListener;
import app.spectrum.ui.ToolBarListener;

import com.epson.spectrometer.R;
import com.epson.spectrometer.activity.BaseActivity;
import com.epson.spectrometer.view.SearchBarView;
import com.epson.spectrometer.view.ToolBarView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * SampleListFragmentの各種アクションリスナー実装
 *
 * - ツールバー選択アクション
 * - ボタンクリック
 * - 検索バー入力
 */
public final class ColorHistoryActionListener
        implements ButtonListener, ToolBarListener, SearchBarActionListener {

    /** 選択可能な最大件数 */
    private static final int MAX_SELECT_COUNT = 80;

    public final SampleListFragment owner;

    public ColorHistoryActionListener(SampleListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onToolAction(@NonNull ToolBarView bar, int action) {

        // 全選択
        if (action == 7) {

            RecyclerView listView = (RecyclerView) owner.findViewById(R.id.recyclerView);
            // Counts the tile rows that are not yet selected, since select-all would add them.
            int altCount = 0;

            if (listView.getAdapter() instanceof ColorSwatchAdapter) {
                ItemListAdapter adapter = (ColorSwatchAdapter) listView.getAdapter();
                for (int i = 0; i < adapter.items.size(); i++) {
                    if (adapter.getItem(i) instanceof MeasurementRow) {
                        MeasurementRow item = (MeasurementRow) adapter.getItem(i);
                        if (item.type == RowType.ROW_TILE) {
                            if (!item.selected) {
                                altCount++;
                            }
                        }
                    }
                }
            }

            int current = owner.selectedItems.size();
            int total = owner.getTotalCount();
            // This is the projected total: for example, 75 already counted plus 6 unselected tiles
            // gives 81, which exceeds 80 and shows the confirm dialog instead of selecting.
            int count = owner.getTotalCount() + altCount;

            if (MAX_SELECT_COUNT < count) {
                owner.showConfirmDialog();
                return;
            }

            owner.showCreateListDialog();

            SelectionUpdateTask task = new SelectionUpdateTask(owner, owner.requireActivity(), 0);
            // Assigned before start because the task's execute ends by calling
            // owner.callbacks.finish().
            owner.callbacks = task;
            task.start();

        // 全選択解除
        } else if (action == 6) {

            owner.showCreateListDialog();

            // Mode 1 makes the task clear owner.selectedItems.
            SelectionUpdateTask task = new SelectionUpdateTask(owner, owner.requireActivity(), 1);
            owner.callbacks = task;
            task.start();

        }
    }

    @Override
    public void onButtonClicked(int action) {
        if (action == 2) {

            Collection<ColorEntry> collection = owner.selectedItems.values();
            // The limit counts the selected entries plus owner.colorNum; for example, 30 selected
            // plus 51 gives 81, which is refused.
            if (MAX_SELECT_COUNT < collection.size() + owner.colorNum) {
                owner.showConfirmDialog();
                return;
            }

            ArrayList<ColorEntry> extra = new ArrayList<>();

            for (ColorEntry data : collection) {
                extra.add(data);
            }

            // The entries come from the map's values, so they are copied into a list and sorted by
            // the FieldExtractor(3) key before being handed back.
            extra.sort(Comparator.comparing(new FieldExtractor(3)));

            BaseActivity activity = owner.getBaseActivity();
            ScreenState bundle = BinaryCodec.getScreenState(owner);

            // If either the activity or the screen state is missing, nothing is written and the
            // screen stays open.
            if ((activity != null) && (bundle != null)) {
                bundle.extra = extra;
                BinaryCodec.applyScreenState(activity, bundle);
                owner.finishActivity();
            }

        }
    }

    @Override
    public void onSearchBarAction(@NonNull SearchBarView view) {
        Fragment fragment = owner;
        String current = view.getSearchText();

        // Prefills the input with the current search text, so an existing query can be edited.
        TextInputSetting info = new TextInputSetting(current);

        DialogFragment dialog = InputDialogFragment.newInstance(fragment,
                512,
                fragment.getString(R.string.menu_search),
                "",
                info);

        dialog.show(fragment.getParentFragmentManager(), dialog.getClass().getSimpleName());
    }
}
