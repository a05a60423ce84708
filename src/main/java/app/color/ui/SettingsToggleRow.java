/*
 * A basic toggle row whose tap and switch behavior depend on the screen that built it; each
 * constructor fixes kind and the owner fragment. A tap on a color-detail row offers an action
 * sheet of three view choices. A sample-book row opens that book's list or detail screen, a filter
 * row toggles whether that book is shown, and a settings row opens device selection. Only the
 * device-selection row reacts to its switch, storing the disabling_sleep preference and updating
 * the activity's keep-screen-on state.
 */
package app.color.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.epson.spectrometer.R;
import com.epson.spectrometer.activity.BaseActivity;
import com.epson.spectrometer.activity.ColorSampleBookDetailActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.callback.MunsellUtils;
import app.codec.BinaryCodec;
import app.elraren.ScreenState;
import app.elraren.ScreenType;
import app.colorimetry.ColorName;
import app.colorsample.ColorSampleStore;
import app.rows.ClickableRow;
import app.rows.ToggleRow;
import app.rowtype.RowType;
import app.samplebook.SampleBookFilterFragment;
import app.sections.ItemListAdapter;
import app.sheet.ActionSheetDialog;
import app.sheet.SheetItem;
import app.util2.CommonUtils;

public final class SettingsToggleRow extends ToggleRow {
    public final int kind;
    public final BaseFragment owner;

    /**
     * Kinds by constructor: 0 is device selection, 1 color detail, 2 color sample book, 3
     * sample-book filter and 4 settings; the handlers cast owner back to that type.
     */
    public SettingsToggleRow(DeviceSelectFragment fragment) {
        super(RowType.ROW_BASIC);
        kind = 0;
        owner = fragment;
    }

    public SettingsToggleRow(SampleBookFilterFragment fragment) {
        super(RowType.ROW_BASIC);

        kind = 3;
        owner = fragment;
    }

    public SettingsToggleRow(app.alnebex.ColorSampleFragment colorSampleFragment) {
        super(RowType.ROW_BASIC);

        kind = 2;
        owner = colorSampleFragment;
    }

    public SettingsToggleRow(app.settings.SettingsFragment settingsFragment) {
        super(RowType.ROW_BASIC);
        kind = 4;
        owner = settingsFragment;
    }

    public SettingsToggleRow(colorinfo.ColorDetailFragment fragment) {
        super(RowType.ROW_BASIC);

        kind = 1;
        owner = fragment;
    }

    @Override
    public void onRowClick(ClickableRow row, View v) {
        // Color number used when the sample fragment has no arguments bundle.
        int defaultColorNum = 0;
        BaseFragment ownerFragment = owner;

        switch (kind) {
            case 1:
                colorinfo.ColorDetailFragment fragment = (colorinfo.ColorDetailFragment) ownerFragment;
                ColorName colorInfo = fragment.color.picture;

                if (colorInfo != null) {
                    // With no picture the tap does nothing; when MunsellUtils.isValid rejects the
                    // picture's location, MunsellUtils.requestLocationPermissions is called with
                    // permissionLauncher5 instead of showing the sheet.
                    if (MunsellUtils.isValid(colorInfo.location)) {
                        FragmentManager fragmentManager = fragment.getParentFragmentManager();

                        ArrayList sheetItems = new ArrayList();

                        SheetItem item1 = new SheetItem();
                        item1.title = fragment.getString(R.string.view_by_lch_d50);
                        item1.type = 1;
                        sheetItems.add(item1);

                        SheetItem item2 = new SheetItem();
                        item2.title = fragment.getString(R.string.view_by_lch_d65);
                        item2.type = 2;
                        sheetItems.add(item2);

                        SheetItem item3 = new SheetItem();
                        item3.title = fragment.getString(R.string.menu_more_disp);
                        item3.type = 3;
                        sheetItems.add(item3);

                        // Item types are 1, 2 and 3 in display order, and the sheet is titled with
                        // this row's title.
                        DialogFragment actionSheet = ActionSheetDialog.newInstance(fragment, 2, this.title, sheetItems);
                        actionSheet.show(fragmentManager, actionSheet.getClass().getSimpleName());
                    } else
                        MunsellUtils.requestLocationPermissions(false, fragment.permissionLauncher5);
                }
                return;

            case 2:
                // 获取颜色样品书
                app.alnebex.ColorSampleFragment colorSampleFragment = (app.alnebex.ColorSampleFragment) ownerFragment;
                ToggleRow toggleRow = (ToggleRow) row;
                // When the sample fragment carries a screen state, that state is attached to the
                // next fragment; without one, the book's detail activity opens instead.
                ScreenState screenState = BinaryCodec.screenStateFromFragment(colorSampleFragment);
                if (screenState != null) {
                    // Only the INPUT_COLOR_PALETTE screen goes to SampleListFragment with a color
                    // number; every other screen type gets ColorSampleListFragment without one.
                    if (screenState.screen == ScreenType.INPUT_COLOR_PALETTE) {
                        String bookName = toggleRow.title;
                        // Bundle.getInt gives 0 for a missing key, so the color number is 0 both
                        // with no arguments and with arguments that lack it.
                        int colorNum = (colorSampleFragment.getArguments() != null) ? colorSampleFragment.getArguments().getInt("ColorSampleBookTabFragment.BundleKey.COLOR_NUM") : defaultColorNum;
                        SampleListFragment colorSampleFragment0 = new SampleListFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("InputFromColorSampleBookFragment.BundleKey.COLOR_NUM", colorNum);
                        bundle.putString("BundleKey.ColorSampleBookName", bookName);
                        colorSampleFragment0.setArguments(bundle);
                        BinaryCodec.attachScreenState(colorSampleFragment0, screenState);
                        // Each new fragment starts with its own initialized filter result.
                        CommonUtils.initFilterResult(colorSampleFragment0);
                        colorSampleFragment.replaceFragment(colorSampleFragment0);
                    } else {
                        String bookName = toggleRow.title;
                        ColorSampleListFragment colorSampleListFragment = new ColorSampleListFragment();
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("BundleKey.ColorSampleBookName", bookName);
                        colorSampleListFragment.setArguments(bundle2);
                        BinaryCodec.attachScreenState(colorSampleListFragment, screenState);
                        CommonUtils.initFilterResult(colorSampleListFragment);
                        colorSampleFragment.replaceFragment(colorSampleListFragment);
                    }
                } else {
                    Context appContext = colorSampleFragment.getAppContext();
                    String bookName = toggleRow.title;
                    int flag = ColorSampleBookDetailActivity.DEFAULT_FLAG2;
                    Intent intent = new Intent(appContext, ColorSampleBookDetailActivity.class);
                    intent.putExtra("colorSampleBookName", bookName);
                    colorSampleFragment.startActivity(intent);
                }
                return;

            case 3:
                if (row instanceof ToggleRow) {
                    ToggleRow selectedToggleRow = (ToggleRow) row;
                    SampleBookFilterFragment fragmentSmall = (SampleBookFilterFragment) ownerFragment;
                    ColorSampleStore colorSampleStore = fragmentSmall.sampleStore;
                    // The visible-book names come from a static call, not from this fragment's
                    // store, and a null result is treated as an empty list.
                    String[] filteredSampleBookNames2 = ColorSampleStore.getFilteredBookNames();
                    if (filteredSampleBookNames2 == null)
                        filteredSampleBookNames2 = new String[0];

                    List<String> filteredSampleBooks = Arrays.asList(filteredSampleBookNames2);
                    // With exactly one name listed, unchecking any checked row returns at once;
                    // checking is always allowed, and so is unchecking when zero or at least two
                    // names are listed.
                    boolean newState = !selectedToggleRow.checkedState;
                    // 至少保留一本已选中的样品书
                    if (selectedToggleRow.checkedState && filteredSampleBooks.size() == 1) return;

                    selectedToggleRow.checkedState = newState;
                    // The store is updated first, then only this row is redrawn, then the
                    // fragment's updateSelection runs.
                    SampleBookFilterFragment.setBookVisible(colorSampleStore, selectedToggleRow.title, newState);
                    // The row's index in the adapter, so only that row is redrawn.
                    int adapterIndex = ((ItemListAdapter) ((RecyclerView) fragmentSmall.findViewById(R.id.content)).getAdapter()).items.indexOf(selectedToggleRow);
                    RecyclerView recyclerView = (RecyclerView) fragmentSmall.findViewById(R.id.content);
                    ((ItemListAdapter) recyclerView.getAdapter()).notifyItemChanged(adapterIndex);

                    fragmentSmall.updateSelection();
                }
                return;

            case 4:
                // The settings row opens a new DeviceSelectFragment with an empty arguments bundle
                // through the settings fragment's replaceFragment.
                DeviceSelectFragment settingsFragment = new DeviceSelectFragment();
                settingsFragment.setArguments(new Bundle());
                ((app.settings.SettingsFragment) ownerFragment).replaceFragment(settingsFragment);
        }
    }

    @Override
    public void onToggled(ToggleRow row, boolean switchState) {
        // Only kind 0 reacts to the switch; every other kind ignores it.
        switch (kind) {
            case 0:
                DeviceSelectFragment fragment = (DeviceSelectFragment) owner;
                SharedPreferences sharedPrefs = android.preference.PreferenceManager.getDefaultSharedPreferences(fragment.getAppContext());
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putBoolean("disabling_sleep", switchState);
                // commit returns after the value is written, so the activity update and the read
                // below see the new value.
                editor.commit();

                // 根据最新的偏好设置更新屏幕常亮状态
                BaseActivity activity = (BaseActivity) fragment.getActivity();
                activity.updateKeepScreenOn();

                // The preference is read back rather than using switchState, and the
                // battery_hungry message appears only when it reads true.
                if (sharedPrefs.getBoolean("disabling_sleep", false))
                    fragment.showMessage(771, fragment.getString(R.string.battery_hungry));
        }
    }
}
