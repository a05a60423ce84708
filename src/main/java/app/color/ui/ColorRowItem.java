/*
 * Measurement rows whose click action depends on which constructor built them. Each constructor
 * stores an owner, a separate payload in value2 and a fixed kind from 0 to 5. The data a
 * constructor passes to the superclass is what the row shows. On click, kind selects the owner
 * type to cast to and the action to take: opening colour information, writing an entry into the
 * screen state and finishing the activity, showing a dialog, or replacing the current fragment
 * with a comparison.
 */
package app.color.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.epson.spectrometer.AppApplication;
import com.epson.spectrometer.activity.BaseActivity;
import com.epson.spectrometer.activity.ColorInformationActivity;

import app.codec.BinaryCodec;
import app.elraren.ScreenState;
import app.colorimetry.ColorDifference;
import app.colorimetry.ColorEntry;
import app.device.ColorComparisonGroupFragment;
import app.device.ColorComparisonSingleFragment;
import app.rows.ClickableRow;
import app.rows.MeasurementRow;
import app.rowtype.LabeledColor;
import app.rowtype.RowType;
import colorinfo.ColorApproximateFragment;

import java.io.Serializable;

/**
 * 色データ表示行用（ラッパー実装で無名クラスの代替）
  */
public final class ColorRowItem extends MeasurementRow {

    /**
     * Typed as Object; onRowClick casts it according to kind, and the cast matches because one
     * constructor sets both.
     */
    public final Object owner;
    /**
     * The payload passed on by the click, separate from the row's displayed data; kinds 1, 2 and 5
     * carry a ColorEntry, and kinds 0, 3 and 4 carry a ColorDifference.
     */
    public final Serializable value2;
    /**
     * The constructors assign 0 to 5 with no duplicates, so the default branch of onRowClick
     * serves only kind 5, the ColorApproximateFragment case.
     */
    public final int kind;

    public ColorRowItem(ColorApproximateFragment owner, ColorDifference item, ColorEntry color) {
        // Kind 5 rows are tiles; kinds 1 to 4 use the scan-history row type, and kind 0 is built
        // from a LabeledColor.
        super(RowType.ROW_TILE, item);
        kind = 5;
        this.owner = owner;
        this.value2 = color;
    }

    public ColorRowItem(ScanHistoryAdapter owner, ColorEntry item, ColorEntry color) {
        super(RowType.ROW_SCAN_HISTORY, 1, item);
        kind = 1;
        this.owner = owner;
        this.value2 = color;
    }

    public ColorRowItem(ColorComparisonGroupResultFragment owner, LabeledColor color, ColorDifference row) {
        super(color);
        kind = 0;
        this.owner = owner;
        this.value2 = row;
    }

    public ColorRowItem(ColorComparisonSingleFragment owner, ColorDifference data, ColorDifference entry) {
        super(RowType.ROW_SCAN_HISTORY, data);
        kind = 4;
        this.owner = owner;
        this.value2 = entry;
    }

    public ColorRowItem(ColorComparisonGroupFragment owner, ColorDifference rowData, ColorDifference data) {
        super(RowType.ROW_SCAN_HISTORY, rowData);
        kind = 3;
        this.owner = owner;
        this.value2 = data;
    }

    public ColorRowItem(ColorListAdapter owner, ColorEntry color, ColorEntry item) {
        super(RowType.ROW_SCAN_HISTORY, 1, color);
        kind = 2;
        this.owner = owner;
        this.value2 = item;
    }

    @Override
    public final void onRowClick(@NonNull ClickableRow clicked, View view) {

        Serializable value = this.value2;

        switch (kind) {
            case 0: {
                ColorComparisonGroupResultFragment cast = (ColorComparisonGroupResultFragment) owner;

                Fragment fragment = cast;
                Context context = cast.getAppContext();
                ColorDifference source = (ColorDifference) value;

                // Starts ColorInformationActivity with an intent built from the ColorDifference
                // payload.
                Intent intent = ColorInformationActivity.createComparisonIntent(context, source);

                fragment.startActivity(intent);
                break;
            }

            case 1: {
                ScanHistoryAdapter adapter = (ScanHistoryAdapter) owner;

                BaseActivity activity = adapter.owner.getBaseActivity();
                ScreenState result = BinaryCodec.getScreenState(adapter.owner);

                // The entry is written back only when both the activity and the screen state
                // exist; otherwise the click does nothing and the screen stays open.
                if ((activity != null) && (result != null)) {
                    ColorEntry item = (ColorEntry) value;
                    result.extra = item;
                    BinaryCodec.applyScreenState(activity, result);
                    adapter.owner.finishActivity();
                }
                break;
            }

            case 2: {
                ColorListAdapter listAdapter = (ColorListAdapter) owner;

                BaseActivity activity = listAdapter.owner.getBaseActivity();
                ScreenState result = BinaryCodec.getScreenState(listAdapter.owner);

                // The same hand-back as kind 1, reached through the ColorListAdapter's owner.
                if ((activity != null) && (result != null)) {
                    ColorEntry item = (ColorEntry) value;
                    result.extra = item;
                    BinaryCodec.applyScreenState(activity, result);
                    listAdapter.owner.finishActivity();
                }
                break;
            }

            case 3: {
                ColorComparisonGroupFragment groupFragment = (ColorComparisonGroupFragment) owner;

                ColorDifference item = (ColorDifference) value;

                // Passes the tapped ColorDifference to the group fragment's dialog along with code
                // 1536.
                groupFragment.showErrorDialog(1536, item);
                break;
            }

            case 4: {
                ColorComparisonSingleFragment singleFragment = (ColorComparisonSingleFragment) owner;

                Fragment fragment = singleFragment;
                Context context = singleFragment.getAppContext();
                ColorDifference source = (ColorDifference) value;
                Intent intent = ColorInformationActivity.createComparisonIntent(context, source);

                fragment.startActivity(intent);
                break;
            }

            default: {
                AppApplication.deviceCallback.logEvent("colorsample_used_ref_similar");

                ColorApproximateFragment approximateFragment = (ColorApproximateFragment) owner;
                ColorEntry source = approximateFragment.color;
                ColorComparisonFragment2 newFragment = new ColorComparisonFragment2();

                Bundle args = new Bundle();
                // The approximate fragment's colour becomes the standard and this row's ColorEntry
                // becomes the sample, under the STANDARD_COLOR and SAMPLE_COLOR keys.
                args.putSerializable("BundleKey.STANDARD_COLOR", source);
                args.putSerializable("BundleKey.SAMPLE_COLOR", (ColorEntry) value);

                newFragment.setArguments(args);
                approximateFragment.replaceFragment(newFragment);
                break;
            }
        }
    }
}
