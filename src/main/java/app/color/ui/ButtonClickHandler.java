/*
 * Routes button presses from a history edit screen to the owning HistoryEditFragment. The kind
 * chosen at construction selects which set of buttons is handled. For kind 0, position 1 sets the
 * fragment up for the history kind. Position 2, in measurement mode only, gathers the checked
 * measurements into a sorted list and opens a group-registration fragment with them, and position
 * 4 asks for removal confirmation. Every other kind handles only positions 1 and 4, and also logs
 * an export event on position 1.
 */
package app.color.ui;

import android.os.Bundle;

import com.epson.spectrometer.AppApplication;

import java.util.ArrayList;
import java.util.Collections;

import app.colordata.ColorStoreAdapter;
import app.colorimetry.ColorEntry;
import app.sort.ItemComparator;
import app.spectrum.ui.ButtonListener;
import app.util2.CommonUtils;

public final class ButtonClickHandler implements ButtonListener {
    public final int kind;
    public final HistoryEditFragment owner;
    public final HistoryKind mode;

    public ButtonClickHandler(HistoryEditFragment owner, HistoryKind mode, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void onButtonClicked(int position) {
        switch (this.kind) {
            case 0:
                HistoryEditFragment owner = this.owner;
                HistoryKind mode = this.mode;
                if (position == 1) {
                    owner.setupForKind(mode);
                } else if (position == 2) {
                    // Position 2 does nothing for any history kind except MEASUREMENT.
                    if (mode == HistoryKind.MEASUREMENT) {
                        ColorStoreAdapter helper = new ColorStoreAdapter(11);
                        ColorEntry[] entries = helper.loadMeasurements();
                        ArrayList<ColorEntry> selectedItems = new ArrayList<>();

                        for (ColorEntry e : entries) {
                            // An entry is kept when its groupId is among the fragment's checked
                            // items, so every entry that shares a checked group is carried over.
                            if (owner.checkedItems.contains(e.groupId)) {
                                selectedItems.add(e);
                            }
                        }

                        Collections.sort(selectedItems, new ItemComparator(7));
                        StandardGroupRegistFragment frag = new StandardGroupRegistFragment();
                        Bundle bundle = new Bundle();
                        // The list is stored as an ArrayList because putSerializable needs a
                        // Serializable value.
                        bundle.putSerializable("StandardGroupRegistFragment.BundleKey.SAVE_COLOR_LIST", selectedItems);
                        frag.setArguments(bundle);
                        // The new fragment gets its own filter result before it replaces the
                        // current one.
                        CommonUtils.initFilterResult(frag);

                        owner.replaceFragment(frag);
                    }
                } else if (position == 4) {
                    owner.showRemoveConfirm(mode);
                }
                break;
            default:
                HistoryKind mode0 = this.mode;
                // This reuses the local declared in case 0, because all cases of a switch share
                // one scope. It is reassigned because case 0's assignment does not run on this
                // path.
                owner = this.owner;
                if (position == 1) {
                    owner.setupForKind(mode0);
                    // マシンロギングログ
                    AppApplication.deviceCallback.logEvent((mode0 == HistoryKind.COMPARISION_SINGLE) ? "history_compare_export" : "history_compare_group_export");
                    // Only this branch has a break. Position 4 and all other positions fall out of
                    // the switch at its end, which has the same effect.
                    break;
                } else if (position == 4) {
                    owner.showRemoveConfirm(mode0);
                }

        }
    }
}
