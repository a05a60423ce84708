/*
 * Handles the callbacks of ScanHistoryPaletteFragment: row clicks, row binding, toolbar actions, a
 * bottom button and the narrow-down activity result. All of them act on the owner's selectedItems
 * map, which is keyed by ColorEntry groupId. Clicking a MeasurementRow toggles its entry, and
 * bindItem copies that membership into the row's selected flag. The toolbar and button handlers
 * check the total against a limit of 80 before starting a task or opening a screen. The activity
 * result stores the returned SearchFilter on the owner.
 */
package app.color.ui;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.MunsellUtils;
import app.elraren.ScreenState;
import app.elraren.SearchFilter;
import app.colorimetry.ColorEntry;
import app.database.FieldExtractor;
import app.dialog.NumberPickerDialogFragment;
import app.rows.ClickableRow;
import app.rows.MeasurementRow;
import app.sections.ChildClickListener;
import app.sections.ExpandableSectionAdapter;
import app.sections.ItemBindListener;
import app.sections.ItemPosition;
import app.spectrum.ui.ButtonListener;
import app.spectrum.ui.ColorSpaceMode;
import app.spectrum.ui.ToolBarListener;
import app.spectrum.ui.ViewMode;
import app.util2.CommonUtils;
import com.epson.spectrometer.R;
import com.epson.spectrometer.activity.BaseActivity;
import com.epson.spectrometer.activity.NarrowDownActivity;
import com.epson.spectrometer.view.ToolBarView;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.recyclerview.widget.RecyclerView;
import app.codec.BinaryCodec;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

public final class ColorListListener implements ActivityResultCallback, ButtonListener, ToolBarListener, ChildClickListener, ItemBindListener {
    public final ScanHistoryPaletteFragment owner;

    public ColorListListener(ScanHistoryPaletteFragment scanHistoryPaletteFragment) {
        this.owner = scanHistoryPaletteFragment;
    }

    @Override
    public void onChildClick(ExpandableSectionAdapter sectionAdapter, ClickableRow clickedRow, ItemPosition position) {
        ScanHistoryPaletteFragment colorListFragment = this.owner;
        colorListFragment.getClass();
        if (clickedRow instanceof MeasurementRow) {
            int flatPosition = sectionAdapter.getFlatPosition(position);
            MeasurementRow item = (MeasurementRow) clickedRow;
            // A new selection is refused with the confirm dialog once 80 are already counted.
            // Clearing an entry already in the map is still allowed, so at 80 a selected row can
            // be deselected.
            if (!colorListFragment.selectedItems.containsKey(item.measurement.groupId) && colorListFragment.countSelected() >= 80) {
                colorListFragment.showConfirmDialog();
            } else {
                ColorEntry colorEntry = item.measurement;
                Integer num = colorEntry.groupId;
                num.getClass();
                // Keys already present are removed and absent ones are added with their entry, so
                // a second click undoes the first.
                if (colorListFragment.selectedItems.containsKey(num)) {
                    colorListFragment.selectedItems.remove(num);
                } else {
                    colorListFragment.selectedItems.put(num, colorEntry);
                }
                RecyclerView recyclerView = (RecyclerView) colorListFragment.findViewById2(R.id.base_list_content);
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) {
                    // Re-binding only the clicked row makes bindItem refresh its selected flag
                    // from the map.
                    adapter.notifyItemChanged(flatPosition);
                }
                colorListFragment.updateToolbar();
            }
        }
    }

    @Override
    public void bindItem(ClickableRow clickableRow) {
        ScanHistoryPaletteFragment colorListFragment = this.owner;
        colorListFragment.getClass();
        if (clickableRow instanceof MeasurementRow) {
            MeasurementRow measurementRow = (MeasurementRow) clickableRow;
            Integer num = measurementRow.measurement.groupId;
            num.getClass();
            // Selection lives only in selectedItems. The row flag is recomputed on every bind, so
            // recycled rows reflect the map and not their previous contents.
            measurementRow.selected = colorListFragment.selectedItems.containsKey(num);
        }
    }

    @Override
    public void onActivityResult(Object obj) {
        ActivityResult activityResult = (ActivityResult) obj;
        ScanHistoryPaletteFragment colorListFragment = this.owner;
        colorListFragment.getClass();
        Intent intent = activityResult.getData();
        // A result with no data Intent leaves the current filter unchanged.
        if (intent != null) {
            CommonUtils.setFilterResult(colorListFragment, (SearchFilter) MunsellUtils.getSerializableExtraCompat(intent, "ResultBundleKey.FILTER_RESULT", SearchFilter.class));
        }
    }

    @Override
    public void onToolAction(ToolBarView toolBarView, int i) {
        ScanHistoryPaletteFragment colorListFragment = this.owner;
        colorListFragment.getClass();
        // Actions 2 and 3 switch the list style. The layout follows the toolbar's current style,
        // and button 1 is enabled only in LIST view.
        if (i == 2 || i == 3) {
            ViewMode currentStyle = toolBarView.getCurrentStyle();
            Context appContext = colorListFragment.getAppContext();
            RecyclerLayouts.applyLayoutMode(appContext, currentStyle, (RecyclerView) colorListFragment.findViewById2(R.id.base_list_content));
            ((ToolBarView) colorListFragment.findViewById2(R.id.tool_bar_view)).setButtonEnabled(1, colorListFragment.getCurrentStyle2() == ViewMode.LIST);
        } else if (i == 1) {
            ArrayList arrayList = new ArrayList();
            // Labels are added in ColorSpaceMode.values() order and the current mode's code is
            // preselected, so code and list position are taken to match.
            for (ColorSpaceMode colorSpaceMode : ColorSpaceMode.values()) {
                arrayList.add(colorListFragment.getString(colorSpaceMode.labelRes));
            }
            NumberPickerDialogFragment pickerDialog = NumberPickerDialogFragment.newInstance(colorListFragment, 512, colorListFragment.getString(R.string.str_colorinfo_value_display_title), arrayList);
            pickerDialog.setPositiveTitle(colorListFragment.getString(R.string.str_OK));
            pickerDialog.setNegativeTitle(colorListFragment.getString(R.string.str_cancel));
            pickerDialog.setSelectedPosition(((ToolBarView) colorListFragment.findViewById2(R.id.tool_bar_view)).getCurrentDisplayColorInfo().code);
            pickerDialog.show(colorListFragment.getParentFragmentManager(), pickerDialog.getClass().getSimpleName());
        } else if (i == 5) {
            // The narrow-down screen opens with the owner's current filter result, creating one if
            // none exists.
            Intent intent = NarrowDownActivity.newIntent(colorListFragment.getAppContext(), CommonUtils.getOrCreateFilterResult(colorListFragment));
            colorListFragment.resultLauncher.launch(intent);
        } else {
            // Action 7 counts the MeasurementRows not yet selected and adds that count to the
            // current selection. For example, 50 selected plus 40 unselected gives 90; that is
            // over 80, so the confirm dialog shows instead of the task.
            int unselectedCount = 0;
            if (i == 7) {
                RecyclerView recyclerView = (RecyclerView) colorListFragment.findViewById2(R.id.base_list_content);
                if (recyclerView.getAdapter() instanceof ColorListAdapter) {
                    ExpandableSectionAdapter colorListAdapter = (ColorListAdapter) recyclerView.getAdapter();
                    int i2 = 0;
                    for (int i3 = 0; i3 < colorListAdapter.flatItems.size(); i3++) {
                        if ((colorListAdapter.getItem(i3) instanceof MeasurementRow) && !((MeasurementRow) colorListAdapter.getItem(i3)).selected) {
                            i2++;
                        }
                    }
                    // If the adapter is not a ColorListAdapter, the unselected count stays 0 and
                    // only the current selection is checked.
                    unselectedCount = i2;
                }
                colorListFragment.selectedItems.size();
                colorListFragment.countSelected();
                if (colorListFragment.countSelected() + unselectedCount > 80) {
                    colorListFragment.showConfirmDialog();
                } else {
                    colorListFragment.showCreateListDialog();
                    // The started task is kept on the owner as pendingTask. Action 7 uses mode 0
                    // and action 6 uses mode 1.
                    PaletteSyncAction norteRaAction = new PaletteSyncAction(colorListFragment, colorListFragment.requireActivity(), 0);
                    colorListFragment.pendingTask = norteRaAction;
                    norteRaAction.start();
                }
            } else if (i == 6) {
                colorListFragment.showCreateListDialog();
                PaletteSyncAction norteRaAction2 = new PaletteSyncAction(colorListFragment, colorListFragment.requireActivity(), 1);
                colorListFragment.pendingTask = norteRaAction2;
                norteRaAction2.start();
            }
        }
    }

    @Override
    public void onButtonClicked(int i) {
        ScanHistoryPaletteFragment colorListFragment = this.owner;
        // Only button 2 is handled. The limit counts the selection plus the owner's colorNum; for
        // example, 30 selected with colorNum 55 gives 85 and is refused.
        if (i == 2) {
            Collection selectedColors = colorListFragment.selectedItems.values();
            if (80 < selectedColors.size() + colorListFragment.colorNum) {
                colorListFragment.showConfirmDialog();
                return;
            }
            ArrayList userList = new ArrayList();
            for (ColorEntry colorEntry : (Collection<ColorEntry>) selectedColors) {
                userList.add(colorEntry);
            }
            // The map's values are copied into a new list and sorted by the key FieldExtractor(4)
            // yields, so the order does not depend on map iteration.
            Collections.sort(userList, Comparator.comparing(new FieldExtractor(4)));
            BaseActivity baseActivity = colorListFragment.getBaseActivity();
            ScreenState screenState = BinaryCodec.getScreenState(colorListFragment);
            // If either the base activity or the screen state is missing, nothing opens and this
            // activity is not finished.
            if (baseActivity == null || screenState == null) {
                return;
            }
            // The sorted list travels to the reopened screen in screenState.extra; this activity
            // is finished only after openScreen has been called.
            screenState.extra = userList;
            BinaryCodec.openScreen(baseActivity, screenState);
            colorListFragment.finishActivity();
        }
    }
}
