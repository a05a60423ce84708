/*
 * Click handling for rows on four screens. The constructor used fixes kind: 0 for a scan-history
 * row, 1 and 2 for colour tiles on two list fragments, and 3 for the target-approximate row.
 * onRowClick narrows owner to the fragment type that matches kind. It then opens colour
 * information, hands a sample back through a screen state, toggles a palette selection or switches
 * to a port fragment. Kind and owner are final, so a row's behaviour is fixed at construction.
 */
package app.color.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.epson.spectrometer.AppApplication;
import com.epson.spectrometer.activity.BaseActivity;
import com.epson.spectrometer.activity.ColorInformationActivity;

import app.codec.BinaryCodec;
import app.elraren.ScreenState;
import app.colorimetry.ColorEntry;
import colorinfo.ColorApproximateFragment;
import app.rowtype.RowType;
import app.rows.ClickableRow;
import app.rows.MeasurementRow;
import app.spectrum.ui.ColorSpaceMode;
import androidx.recyclerview.widget.RecyclerView;

public final class ItemClickHandler extends MeasurementRow {

    /**
     * Held as BaseFragment and cast to the concrete fragment in the matching onRowClick branch.
     */
    public final BaseFragment owner;
    public final int kind;

    public ItemClickHandler(PaletteListFragment paletteListFragment, ColorEntry measurement) {
        super(RowType.ROW_SCAN_HISTORY, 1, measurement);
        this.kind = 0;
        this.owner = paletteListFragment;
    }

    /**
     * The approximate-target row carries no measurement and starts in LAB mode at scale 1 with
     * enabled2 set.
     */
    public ItemClickHandler(ColorApproximateFragment colorApproximateFragment) {
        super(RowType.ROW_TARGET_APPROXIMATE);
        this.kind = 3;
        this.owner = colorApproximateFragment;
        this.mode = ColorSpaceMode.LAB;
        this.scale = 1;
        this.enabled2 = true;
    }

    public ItemClickHandler(SampleListFragment targetSelectorFragment, ColorEntry measurement) {
        super(RowType.ROW_TILE, 1, measurement);
        this.kind = 2;
        this.owner = targetSelectorFragment;
    }

    public ItemClickHandler(ColorSampleListFragment colorSampleListFragment, ColorEntry colorEntry) {
        super(RowType.ROW_TILE, 1, colorEntry);
        this.kind = 1;
        this.owner = colorSampleListFragment;
    }

    @Override
    public final void onRowClick(ClickableRow item, View view) {
        switch (this.kind) {
            case 0:
                PaletteListFragment fragment = (PaletteListFragment) this.owner;
                fragment.getClass();
                if (item instanceof MeasurementRow) {
                    // Opens colour information with mode number 1 and no comparison colour. Items
                    // that are not measurement rows are ignored.
                    ColorEntry colorEntry = (ColorEntry) ((MeasurementRow) item).measurement;
                    Intent intent = ColorInformationActivity.createIntent(fragment.getAppContext(), 1, colorEntry, (ColorEntry) null);
                    fragment.startActivity(intent);
                }
                return;
            case 1:
                ColorSampleListFragment fragment2 = (ColorSampleListFragment) this.owner;
                fragment2.getClass();
                ColorEntry colorEntry2 = (ColorEntry) ((MeasurementRow) item).measurement;
                AppApplication.deviceCallback.logEvent("colorsample_used_ref_sample");
                // When a screen state exists, the chosen sample is stored in it as extra, applied
                // to the base activity, and the activity is finished. Without one, the colour
                // information fragment opens in place with the default view type.
                ScreenState screenState = BinaryCodec.getScreenState(fragment2);
                if (screenState != null) {
                    BaseActivity baseActivity = (BaseActivity) fragment2.getBaseActivity();
                    // Without a base activity the click is ignored and the screen state is left
                    // unchanged.
                    if (baseActivity == null) {
                        return;
                    }
                    screenState.extra = colorEntry2;
                    BinaryCodec.applyScreenState(baseActivity, screenState);
                    fragment2.finishActivity();
                } else {
                    fragment2.replaceFragment(ColorInfoFragment.newInstance(colorEntry2, ColorViewType.DEFAULT));
                }
                return;
            case 2:
                MeasurementRow measurementRow = (MeasurementRow) item;
                boolean isChecked = measurementRow.checkedState;
                SampleListFragment fragment3 = (SampleListFragment) this.owner;
                // at most 80 items can be selected
                if (isChecked || fragment3.getTotalCount() < 80) {
                    measurementRow.checkedState = !measurementRow.checkedState;
                    // The view tag holds the adapter position to refresh, while the selection map
                    // is keyed by the entry's own groupId.
                    int groupId = ((Integer) view.getTag()).intValue();
                    fragment3.getClass();
                    ColorEntry entry = (ColorEntry) measurementRow.measurement;
                    int gid = entry.groupId.intValue();
                    // An entry already present under its groupId is removed, otherwise it is
                    // added. So two tiles sharing a groupId act on the same map slot.
                    if (fragment3.selectedItems.containsKey(gid)) {
                        fragment3.selectedItems.remove(gid);
                    } else {
                        fragment3.selectedItems.put(gid, entry);
                    }
                    RecyclerView recycler = (RecyclerView) fragment3.findViewById2(2131231453);
                    RecyclerView.Adapter adapter = recycler.getAdapter();
                    if (adapter != null) {
                        adapter.notifyItemChanged(groupId);
                    }
                    fragment3.updateToolbar();
                    // The add event is logged only when the row ends up checked.
                    if (measurementRow.checkedState) {
                        AppApplication.deviceCallback.logEvent("colorsample_used_add_pallete");
                    }
                } else {
                    fragment3.showConfirmDialog();
                }
                return;
            default:
                ColorApproximateFragment fragment4 = (ColorApproximateFragment) this.owner;
                Bundle fragmentArgs = fragment4.getArguments();
                // A missing arguments bundle counts as not in port sync mode, which leads to the
                // port tab fragment.
                if (fragmentArgs != null ? fragmentArgs.getBoolean("BundleKey.PORT_SYNC_MODE", false) : false) {
                    PortPaletteFragment targetFragment = new PortPaletteFragment();
                    targetFragment.setArguments(new Bundle());
                    fragment4.replaceFragment(targetFragment);
                } else {
                    PortTabFragment portModeFragment = new PortTabFragment();
                    portModeFragment.setArguments(new Bundle());
                    fragment4.replaceFragment(portModeFragment);
                }
        }
    }
}
