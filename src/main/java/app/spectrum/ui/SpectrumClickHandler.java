/*
 * Routes a click to one of many unrelated screens, chosen by the stored action. onClick casts the
 * stored target to the type that action expects, so the target and action must match or the cast
 * throws ClassCastException. Some cases also cast the clicked view itself or read its tag. The
 * cases range from opening activities, popups and action sheets to dismissing dialogs and
 * forwarding events to listeners, and each one returns as soon as its work is done.
 */
package app.spectrum.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.navigation.NavigationBarItemView;
import com.google.android.material.navigation.NavigationBarView;
import app.color.ui.PaletteColorInfoListener;
import app.color.ui.PaletteListFragment;
import app.color.ui.StandardGroupDetailEditFragment;
import app.color.ui.StandardGroupFragment;
import app.colorimetry.ColorEntry;
import app.device.ColorComparisonSingleFragment;
import app.device.DeviceHubActivity;
import app.dialog.WaitDialog;
import app.events.PortModeManager;
import app.alnebex.PortPaletteFragment;
import app.rowtype.ButtonRowHolder;
import app.rowtype.SwatchActionListener;
import app.sheet.ActionSheetDialog;
import app.sheet.SheetItem;
import app.sheet.SheetItemType;
import app.spectrometer.ui.MenuSetupTask;

import app.callback.MunsellUtils;
import app.codec.ColorCodec;

import com.epson.mobilephone.common.guide.NoticeGuideActivity;
import com.epson.spectrometer.AppApplication;
import com.epson.spectrometer.activity.ColorInformationActivity;
import com.epson.spectrometer.activity.TopActivity;
import com.epson.spectrometer.view.ColorInformationView;
import com.epson.spectrometer.view.DeviceInformationView;

import guidepager.GuideCallbacks;
import guide.NoticeGuidePage;

import java.util.ArrayList;
import java.util.List;

/**
 * Click listener that runs one of several behaviors on its target, selected by the action index.
 */
public final class SpectrumClickHandler implements View.OnClickListener {
    /**
     * This is the object the chosen action works on. Its runtime type must be the one that case
     * casts it to.
     */
    public final Object target;
    /**
     * Selects the behavior: each value with a case below; any other value does nothing.
     */
    public final int action;

    public SpectrumClickHandler(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        // These three sheet item types are used by both case 9 and case 10, which list them in the
        // same order.
        SheetItemType libraryType = SheetItemType.LIBRARY;
        SheetItemType scanHistoryType = SheetItemType.SCAN_HISTORY;
        SheetItemType measurementType = SheetItemType.MEASUREMENT;
        switch (action) {
            case 0:
                ColorInformationView colorInfoView = (ColorInformationView) target;
                ColorInformationActionListener listener = colorInfoView.listener;
                if (listener != null) {
                    ColorEntry entry = colorInfoView.color;
                    // The cast means only a PaletteColorInfoListener works here; any other
                    // listener implementation fails. A null color entry ends the click without
                    // starting an activity.
                    PaletteColorInfoListener callback =
                            (PaletteColorInfoListener) listener;
                    PaletteListFragment owner = callback.owner;
                    if (entry == null) {
                        return;
                    }
                    Intent intent =
                            ColorInformationActivity.createIntent(owner.getContext(), 1, entry,
                                    null);
                    owner.startActivity(intent);
                    return;
                }
                return;
            case 1:
                // The click is handed entirely to the view's listener; with no listener it is
                // ignored.
                DeviceInformationView deviceInfoView = (DeviceInformationView) target;
                DeviceInfoActionListener devListener = deviceInfoView.listener;
                if (devListener != null) {
                    devListener.onDeviceInfoAction(deviceInfoView);
                    return;
                }
                return;
            case 2:
                // Here the clicked view is the navigation item, and the target is the menu view,
                // whose parent must be a NavigationBarView.
                NavigationBarItemView itemView = (NavigationBarItemView) v;
                BottomNavigationMenuView barMenuView = (BottomNavigationMenuView) target;
                MenuItem item = itemView.getItemData();
                // The bar performs the item's action; when the menu does not handle the item, it
                // is marked checked instead.
                ((NavigationBarView) barMenuView.getParent()).setSelectedItemId(item.getItemId());
                return;
            case 3:
                // The listener must be a NoticeGuideActivity for the cast to succeed. A null
                // listener leaves the guide open.
                GuideCallbacks guideListener = ((NoticeGuidePage) target).listener;
                if (guideListener != null) {
                    ((NoticeGuideActivity) guideListener).finishGuide();
                }
                return;
            case 4: {
                TopActivity activity = (TopActivity) target;
                // Port mode flag 1 selects the extended list. It adds one entry in fourth place
                // and drops the standard list's last entry, so both lists hold seven strings.
                boolean extendedMenu = PortModeManager.isEnabled(1);
                boolean active = PortModeManager.isActive();
                List<String> menuItems;
                if (extendedMenu) {
                    menuItems = List.of(activity.getString(2131820686), activity.getString(2131820683),
                            activity.getString(2131820684), activity.getString(2131820797),
                            activity.getString(2131820954), activity.getString(2131820682),
                            activity.getString(2131820681));
                } else {
                    menuItems = List.of(activity.getString(2131820686), activity.getString(2131820683),
                            activity.getString(2131820684), activity.getString(2131820954),
                            activity.getString(2131820682), activity.getString(2131820681),
                            activity.getString(2131821300));
                }
                ListPopupWindow popup = new ListPopupWindow(v.getContext());
                popup.setAnchorView(v);
                popup.setAdapter(new ArrayAdapter<>(v.getContext(), android.R.layout.simple_list_item_1,
                        menuItems));
                popup.setModal(true);
                // The width is 300 density-independent pixels converted to pixels. For example,
                // 300 x 2.0 = 600 px on a density 2.0 screen.
                popup.setWidth((int) (activity.getResources().getDisplayMetrics().density * 300.0F));
                popup.show();
                // The array has one slot per menu entry, so its length always matches menuItems.
                // It is passed to MenuSetupTask along with the active flag and the popup.
                TextView[] itemViews = new TextView[menuItems.size()];
                ListView listView = popup.getListView();
                // When the list view is null, the popup stays shown and only the row setup is
                // skipped.
                if (listView != null) {
                    // Rows are set up once the shown list has been laid out
                    listView.post(new MenuSetupTask(activity, listView, itemViews, active, popup,
                            extendedMenu));
                }
                return;
            }
            case 7:
                // The edit screen is replaced by a group screen built from the same colorPalette.
                StandardGroupDetailEditFragment standardGroupDetailEditFragment =
                        (StandardGroupDetailEditFragment) target;
                standardGroupDetailEditFragment.replaceFragment(StandardGroupFragment.newInstance(
                        standardGroupDetailEditFragment.colorPalette));
                return;
            case 8:
                ((ActionSheetDialog) target).dismiss();
                return;
            case 9: {
                // Builds a six-row sheet: a comparison section title, the measurement, scan
                // history and library sources, then a group comparison title and the standard
                // group entry. It passes 1 to newInstance where case 10 passes 2.
                DeviceHubActivity deviceHubActivity = (DeviceHubActivity) target;
                Context context = deviceHubActivity.getContext();
                String title = deviceHubActivity.getString(2131820857);
                ArrayList<SheetItem> items = new ArrayList<>();
                items.add(SheetItem.create(context, SheetItemType.SECTION_TITLE_COMPARISON));
                items.add(SheetItem.create(context, measurementType));
                items.add(SheetItem.create(context, scanHistoryType));
                items.add(SheetItem.create(context, libraryType));
                items.add(SheetItem.create(context, SheetItemType.SECTION_TITLE_GROUP_COMPARISON));
                items.add(SheetItem.create(context, SheetItemType.STANDARD_GROUP));
                FragmentManager fragmentManager = deviceHubActivity.getParentFragmentManager();
                DialogFragment dialog =
                        ActionSheetDialog.newInstance(deviceHubActivity, 1, title, items);
                // The dialog's simple class name is used as the fragment tag.
                dialog.show(fragmentManager, dialog.getClass().getSimpleName());
                return;
            }
            case 10: {
                // Offers the same three sources as case 9, but without section titles or the
                // standard group entry.
                ColorComparisonSingleFragment fragment =
                        (ColorComparisonSingleFragment) target;
                Context context2 = fragment.getContext();
                String title2 = fragment.getString(2131820855);
                ArrayList<SheetItem> items2 = new ArrayList<>();
                items2.add(SheetItem.create(context2, measurementType));
                items2.add(SheetItem.create(context2, scanHistoryType));
                items2.add(SheetItem.create(context2, libraryType));
                FragmentManager fragmentManager2 = fragment.getParentFragmentManager();
                DialogFragment dialog2 =
                        ActionSheetDialog.newInstance(fragment, 2, title2, items2);
                dialog2.show(fragmentManager2, dialog2.getClass().getSimpleName());
                return;
            }
            case 11:
                // isShowing is a static field reached through the class, so clearing it affects
                // every WaitDialog user, not just this instance.
                WaitDialog.isShowing.set(false);
                ((WaitDialog) target).dismiss();
                return;
            case 12:
                ((ActionMode) target).finish();
                return;
            case 13:
                // With no expanded item, there is nothing to collapse.
                ((Toolbar) target).collapseActionView();
                return;
            case 14:
                // The event is logged before the URI is built, so it is recorded even if opening
                // the page then fails.
                AppApplication.deviceCallback.logCustomEvent("port_information");
                // The language code's help path segment sits between the base and the page name.
                String code = ColorCodec.languageSegment(MunsellUtils.getLanguageCode());
                String str = "https://help.vendor.example/tips/";
                StringBuilder sb = new StringBuilder();
                sb.append(str);
                sb.append(code);
                sb.append("/");
                sb.append("GUID-B12A8D47-9854-4F8A-9D94-F7BECE70B16B.htm");
                Uri uri = Uri.parse(sb.toString());
                // An ACTION_VIEW intent started from the fragment lets the system choose which app
                // shows the page. startActivity throws if no app can handle it.
                Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
                PortPaletteFragment portPaletteFragment = (PortPaletteFragment) target;
                portPaletteFragment.startActivity(intent2);
                return;
            case 15: {
                // The clicked view's tag must be an Integer; a null tag fails on unboxing, and any
                // other type fails the cast.
                int tag3 = (Integer) v.getTag();
                ButtonRowHolder buttonHolder = (ButtonRowHolder) target;
                // The tag value goes to onSwatchRemoved unchanged. With no listener set, the click
                // is ignored.
                SwatchActionListener swatchListener = buttonHolder.listener;
                if (swatchListener != null) {
                    swatchListener.onSwatchRemoved(tag3);
                    return;
                }
                return;
            }
        }
    }
}
