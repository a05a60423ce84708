/*
 * Handles clicks on palette rows for a PaletteFragment2. Kind 0 is the add-color row, built
 * without an entry, and kind 1 is a row that carries a ColorEntry. The add row first checks the
 * palette's size and read-only flag, then shows either an input dialog or an action sheet whose
 * choice goes back to the fragment as its listener. An entry row either hands its entry back
 * through the ScreenState that BinaryCodec yields and finishes the activity, or opens a detail
 * fragment for that entry.
 */
package app.color.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.epson.spectrometer.activity.BaseActivity;

import app.codec.BinaryCodec;
import app.elraren.ScreenState;
import app.elraren.ScreenType;
import app.colorimetry.ColorEntry;
import app.dialog.SimpleDialog;
import app.rows.ClickableRow;
import app.rows.MeasurementRow;
import app.rowtype.RowType;
import app.sheet.ActionSheetDialog;
import app.sheet.SheetItem;
import app.sheet.SheetItemType;

import java.util.ArrayList;

public final class ColorRowAction
        extends MeasurementRow {
    /**
     * Selects the branch in onRowClick: 0 from the two-argument constructor, 1 from the one taking
     * a ColorEntry. Any value other than 0 takes the entry branch.
     */
    public final int kind;
    public final PaletteFragment2 owner;

    public ColorRowAction(PaletteFragment2 fragment, RowType rowType) {
        super(rowType, 2, null);
        this.kind = 0;
        this.owner = fragment;
    }

    public ColorRowAction(PaletteFragment2 fragment, RowType rowType, ColorEntry colorEntry) {
        super(rowType, 1, colorEntry);
        this.kind = 1;
        this.owner = fragment;
    }

    @Override
    public final void onRowClick(ClickableRow row, View view) {
        switch (this.kind) {
            case 0: {
                PaletteFragment2 fragment = this.owner;
                // The size check runs before the read-only check, so a palette holding 80 or more
                // colors gets request code 1024 even when it is also read-only.
                if (80 <= fragment.palette.colorCount()) {
                    fragment.showInputDialog(fragment.getString(2131820742), 1024, fragment.getString(2131820745));
                } else if (fragment.palette.isReadOnly()) {
                    fragment.showInputDialog("", 1280, fragment.getString(2131821017));
                } else {
                    Context context = fragment.getAppContext();
                    String title = fragment.getString(2131820857);
                    // Missing fragment arguments count as false. When the flag is set, the third
                    // sheet item becomes the palette choice instead of the library choice.
                    boolean norteRaMode = fragment.getArguments() != null
                            ? fragment.getArguments().getBoolean("BundleKey.PORT_SYNC_MODE", false) : false;
                    ArrayList items = new ArrayList();
                    items.add(SheetItem.create(context, SheetItemType.ADD_COLOR_MEASUREMENT));
                    items.add(SheetItem.create(context, SheetItemType.ADD_COLOR_SCAN_HISTORY));
                    items.add(SheetItem.create(context, norteRaMode ? SheetItemType.ADD_COLOR_COLOR_PALLET : SheetItemType.ADD_COLOR_LIBRARY));
                    // Icon ids are added in the same order as the three items, so each index pairs
                    // an item with its icon. Reordering one list without the other mismatches
                    // them.
                    ArrayList icons = new ArrayList();
                    icons.add(Integer.valueOf(2131165305));
                    icons.add(Integer.valueOf(2131165303));
                    icons.add(Integer.valueOf(2131165304));
                    FragmentManager fragmentManager = fragment.getParentFragmentManager();
                    ActionSheetDialog sheetDialog = new ActionSheetDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("BundleKey.TITLE", title);
                    bundle.putSerializable("BundleKey.ITEMS", items);
                    bundle.putSerializable("BundleKey.ICONS", icons);
                    sheetDialog.setArguments(bundle);
                    // The fragment receives the chosen item. Request code 768 is put into the same
                    // arguments Bundle after setArguments, so it travels with the title, items and
                    // icons.
                    sheetDialog.listener = fragment;
                    sheetDialog.getArguments().putInt("BundleKey.REQUEST_CODE", 768);
                    sheetDialog.show(fragmentManager, ActionSheetDialog.class.getSimpleName());
                }
                return;
            }
            default: {
                PaletteFragment2 fragment = this.owner;
                // The entry is read from the clicked row passed in, not from this row, so that row
                // must be a MeasurementRow or the cast throws.
                ColorEntry colorEntry = ((MeasurementRow) row).measurement;
                // When BinaryCodec yields a ScreenState, the entry is returned through it.
                // Otherwise the entry is shown in a new fragment.
                ScreenState screenState = BinaryCodec.getScreenState(fragment);
                if (screenState != null) {
                    BaseActivity activity = fragment.getBaseActivity();
                    ScreenType screen = screenState.screen;
                    // Nothing happens when an activity exists and the target screen is
                    // CONFIRMATION. With a null activity, the entry still goes to
                    // applyScreenState.
                    if (activity == null || screen != ScreenType.CONFIRMATION) {
                        // An entry with a category is not handed to the PORT_SYNC_PALETTE screen.
                        // A dialog is shown instead and the activity stays open.
                        if (colorEntry.category != null && screen == ScreenType.PORT_SYNC_PALETTE) {
                            SimpleDialog dialog = SimpleDialog.newInstance(null, 0, null, fragment.getString(2131820811));
                            dialog.setPositiveTitle(fragment.getString(2131820653));
                            dialog.show(fragment.getParentFragmentManager(), SimpleDialog.class.getSimpleName());
                        } else {
                            // The entry is stored as the state's extra before the state is
                            // applied, and only then is the activity finished.
                            screenState.extra = colorEntry;
                            BinaryCodec.applyScreenState(activity, screenState);
                            fragment.finishActivity();
                        }
                    }
                } else {
                    boolean norteRaMode = fragment.getArguments() != null
                            ? fragment.getArguments().getBoolean("BundleKey.PORT_SYNC_MODE", false) : false;
                    // Both detail paths open on the DEFAULT tab.
                    ColorViewType tabTag = ColorViewType.DEFAULT;
                    // In PORT_SYNC_MODE, a PaletteFragment receives the entry, the tab and the
                    // mode flag in its arguments, so the next screen keeps the mode. Otherwise
                    // ColorInfoFragment.newInstance builds the detail view.
                    if (norteRaMode) {
                        PaletteFragment paletteFragment = new PaletteFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("BundleKey.COLOR_INFO", colorEntry);
                        bundle.putSerializable("BundleKey.TAB_TAG", tabTag);
                        bundle.putBoolean("BundleKey.PORT_SYNC_MODE", true);
                        paletteFragment.setArguments(bundle);
                        fragment.replaceFragment(paletteFragment);
                    } else {
                        fragment.replaceFragment(ColorInfoFragment.newInstance(colorEntry, tabTag));
                    }
                }
                return;
            }
        }
    }
}
