package app.spectrum.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import actionmenu.MenuEntry;
import actionmode.ActionModeHandle;
import alert.DialogButtonController;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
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

import codec.ColorCodec;

import com.epson.mobilephone.common.guide.NoticeGuideActivity;
import com.epson.spectrometer.AppApplication;
import com.epson.spectrometer.activity.ColorInformationActivity;
import com.epson.spectrometer.activity.TopActivity;
import com.epson.spectrometer.view.ColorInformationView;
import com.epson.spectrometer.view.DeviceInformationView;
import com.google.android.material.datepicker.j_2;

import guide.NoticeGuideListener;
import guide.NoticeGuidePage;
import locale.SpectrumTranslations;
import navigation.BarItemView;
import overlay.BaseDialog;
import widget.ExpandedItemPresenter;
import widget.PopupListView;
import widget.PopupListWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Click listener that runs one of several behaviors on its target, selected by the action index.
 */
public final class SpectrumClickHandler implements View.OnClickListener {
    /**
     * Object the selected behavior acts on. Its required type depends on action, and a mismatched
     * type fails the cast in onClick.
     */
    public final Object target;
    /**
     * Selects the behavior. Values 0 to 15 each have a case, and any other value treats target as
     * a BaseDialog.
     */
    public final int action;

    public SpectrumClickHandler(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        // These sheet types are shared by the two comparison sheets built in cases 9 and 10.
        SheetItemType libraryType = SheetItemType.LIBRARY;
        SheetItemType scanHistoryType = SheetItemType.SCAN_HISTORY;
        SheetItemType measurementType = SheetItemType.MEASUREMENT;
        switch (action) {
            case 0:
                ColorInformationView colorInfoView = (ColorInformationView) target;
                ColorInformationActionListener listener = colorInfoView.listener;
                if (listener != null) {
                    ColorEntry entry = colorInfoView.color;
                    // The listener must be a PaletteColorInfoListener, because its owner fragment
                    // starts the activity.
                    PaletteColorInfoListener callback =
                            (PaletteColorInfoListener) listener;
                    PaletteListFragment owner = callback.owner;
                    // If there is a listener but no color entry, the click does nothing.
                    if (entry == null) {
                        return;
                    }
                    Intent intent =
                            ColorInformationActivity.createIntent(owner.C(), 1, entry,
                                    null);
                    owner.startActivity(intent);
                    return;
                }
                return;
            case 1:
                DeviceInformationView deviceInfoView = (DeviceInformationView) target;
                DeviceInfoActionListener devListener = deviceInfoView.listener;
                if (devListener != null) {
                    devListener.onDeviceInfoAction(deviceInfoView);
                    return;
                }
                return;
            case 2:
                BarItemView itemView = (BarItemView) v;
                BottomNavigationMenuView barMenuView = (BottomNavigationMenuView) target;
                MenuEntry item = itemView.getItemData();
                // The bar performs the item's action; when the menu does not handle the item, it
                // is marked checked instead.
                ((NavigationBarView) barMenuView.getParent()).setSelectedItemId(item.getItemId());
                return;
            case 3:
                NoticeGuideListener guideListener = ((NoticeGuidePage) target).listener;
                if (guideListener != null) {
                    ((NoticeGuideActivity) guideListener).finishGuide();
                }
                return;
            case 4: {
                TopActivity activity = (TopActivity) target;
                // Both flags are read once per click and passed to the row setup task.
                boolean extendedMenu = PortModeManager.isEnabled(1);
                boolean active = PortModeManager.isActive();
                List<String> menuItems;
                // The two lists share six strings. The extended one inserts an extra entry at
                // index 3, and the other appends a different entry last.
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
                PopupListWindow popup = new PopupListWindow(v.getContext());
                popup.anchorView = v;
                popup.setAdapter(new ArrayAdapter<>(v.getContext(), android.R.layout.simple_list_item_1,
                        menuItems));
                // A focusable PopupWindow receives key events while it is shown.
                popup.modal = true;
                popup.popupWindow.setFocusable(true);
                // This converts 300 dp to pixels, so at density 2.0 the drop-down is 600 px wide.
                popup.dropDownWidth = (int) (activity.getResources().getDisplayMetrics().density * 300.0F);
                popup.show();
                // There is one slot per menu entry, handed to the setup task.
                TextView[] itemViews = new TextView[menuItems.size()];
                PopupListView listView = popup.listView;
                if (listView != null) {
                    // Rows are set up once the shown list has been laid out
                    listView.post(new MenuSetupTask(activity, listView, itemViews, active, popup,
                            extendedMenu));
                }
                return;
            }
            case 5:
                j_2 datePickerDialogFragment = (j_2) target;
                int inputMode = datePickerDialogFragment.e;
                // Only the values 2 and 1 are swapped for each other. Any other value leaves it
                // unchanged.
                if (inputMode == 2) {
                    datePickerDialogFragment.z(1);
                    return;
                } else if (inputMode == 1) {
                    datePickerDialogFragment.z(2);
                    return;
                } else {
                    return;
                }
            case 6:
                DialogButtonController bottomSheetDialog = (DialogButtonController) target;
                // Buttons are matched by identity, so a view that is none of the three sends no
                // button message.
                if (((View) v) == bottomSheetDialog.button1) {
                    Message message = bottomSheetDialog.button1Message;
                    if (message != null) {
                        // A copy is sent so the stored message stays reusable, since a Message
                        // cannot be sent again once queued.
                        Message.obtain(message).sendToTarget();
                    }
                } else if (((View) v) == bottomSheetDialog.button2) {
                    Message message2 = bottomSheetDialog.button2Message;
                    if (message2 != null) {
                        Message.obtain(message2).sendToTarget();
                    }
                } else if (((View) v) == bottomSheetDialog.button3) {
                    Message message3 = bottomSheetDialog.button3Message;
                    if (message3 != null) {
                        Message.obtain(message3).sendToTarget();
                    }
                }
                // This is sent after any button message, and also for a view that matches no
                // button.
                bottomSheetDialog.handler.obtainMessage(1, bottomSheetDialog.dialog).sendToTarget();
                return;
            case 7:
                StandardGroupDetailEditFragment standardGroupDetailEditFragment =
                        (StandardGroupDetailEditFragment) target;
                // The edit screen is replaced by a group screen for the same palette.
                standardGroupDetailEditFragment.replaceFragment(StandardGroupFragment.newInstance(
                        standardGroupDetailEditFragment.colorPalette));
                return;
            case 8:
                ((ActionSheetDialog) target).dismiss();
                return;
            case 9: {
                DeviceHubActivity deviceHubActivity = (DeviceHubActivity) target;
                Context context = deviceHubActivity.C();
                // This is the full sheet: the color sources under one section title, then the
                // standard group under another.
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
                // The simple class name serves as the fragment tag.
                dialog.show(fragmentManager, dialog.getClass().getSimpleName());
                return;
            }
            case 10: {
                ColorComparisonSingleFragment fragment =
                        (ColorComparisonSingleFragment) target;
                Context context2 = fragment.C();
                // This sheet has only the three color sources, with no section titles, and passes
                // 2 instead of 1 as the second argument.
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
                // The static flag is cleared first, so it is false whatever the dismissal does.
                WaitDialog.isShowing.set(false);
                ((WaitDialog) target).dismiss();
                return;
            case 12:
                ((ActionModeHandle) target).finish();
                return;
            case 13:
                Toolbar toolbar = (Toolbar) target;
                ExpandedItemPresenter presenter = toolbar.mExpandedMenuPresenter;
                // With no presenter or no expanded item, there is nothing to collapse.
                MenuEntry menuItem = presenter == null ? null : presenter.expandedItem;
                if (menuItem != null) {
                    menuItem.collapseActionView();
                }
                return;
            case 14:
                // The event is logged before the page is opened.
                AppApplication.deviceCallback.onEvent("port_information");
                String deviceFriendlyName =
                        SpectrumTranslations.getLanguageCode();
                // The encoded language code forms the path segment between the base and the page
                // name.
                String code = ColorCodec.encode(deviceFriendlyName);
                String str = "https://help.vendor.example/tips/";
                StringBuilder sb = new StringBuilder();
                sb.append(str);
                sb.append(code);
                sb.append("/");
                sb.append("GUID-B12A8D47-9854-4F8A-9D94-F7BECE70B16B.htm");
                Uri uri = Uri.parse(sb.toString());
                Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
                PortPaletteFragment portPaletteFragment = (PortPaletteFragment) target;
                portPaletteFragment.startActivity(intent2);
                return;
            case 15: {
                // The tag must be an Integer, because a missing tag fails the unboxing.
                int tag3 = (Integer) v.getTag();
                ButtonRowHolder buttonHolder = (ButtonRowHolder) target;
                SwatchActionListener swatchListener = buttonHolder.listener;
                if (swatchListener != null) {
                    swatchListener.onSwatchRemoved(tag3);
                    return;
                }
                return;
            }
            // Any action value without a case treats target as a BaseDialog and cancels it on a
            // click outside.
            default:
                BaseDialog baseDialog = (BaseDialog) target;
                if (baseDialog.cancelable && baseDialog.isShowing()) {
                    // The theme attribute is read only once per dialog and then cached.
                    if (!baseDialog.closeOnTouchOutsideResolved) {
                        TypedArray obtainStyledAttributes =
                                baseDialog.getContext().obtainStyledAttributes(
                                new int[]{android.R.attr.windowCloseOnTouchOutside});
                        // This defaults to true when the theme does not set the attribute.
                        baseDialog.closeOnTouchOutside = obtainStyledAttributes.getBoolean(0, true);
                        // A TypedArray must be recycled after use.
                        obtainStyledAttributes.recycle();
                        baseDialog.closeOnTouchOutsideResolved = true;
                    }
                    if (baseDialog.closeOnTouchOutside) {
                        baseDialog.cancel();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
