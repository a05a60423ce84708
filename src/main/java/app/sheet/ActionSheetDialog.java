/*
 * Bottom-sheet dialog fragment that shows a list of SheetItems taken from its arguments Bundle and
 * reports the tapped one to an ActionListener. newInstance stores the title, the items and a
 * request code in the Bundle, and casts the target fragment to the listener. onCreateDialog reads
 * these back and turns each item into a section label, a text row or an icon row, then hands the
 * rows to an ItemListAdapter. Each clickable row keeps its index and calls getItems() again on
 * click, so the rows and the stored list must stay aligned by position.
 */
package app.sheet;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.callback.MunsellUtils;
import app.divider.SeparatorDecoration;
import app.rowtype.RowType;
import app.rows.BaseTextRow;
import app.rows.LabelRow;
import app.sections.ItemListAdapter;
import app.spectrum.ui.SpectrumClickHandler;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.dialog.BaseDialogFragment;

public class ActionSheetDialog extends BaseDialogFragment {

    /**
     * Set only in newInstance and not kept in the Bundle, so a dialog that the framework recreates
     * has it null; its rows then dismiss without reporting anything.
     */
    public ActionListener listener;

    public static ActionSheetDialog newInstance(
            final Fragment target,
            final int requestCode,
            final String title,
            final ArrayList items) {
        final ActionSheetDialog dialog = new ActionSheetDialog();
        final Bundle bundle = new Bundle();
        bundle.putString("BundleKey.TITLE", title);
        bundle.putSerializable("BundleKey.ITEMS", items);
        dialog.setArguments(bundle);
        // A target that does not implement ActionListener throws ClassCastException here; a null
        // target gives a null listener.
        dialog.listener = (ActionListener) target;
        // Written after setArguments into the same Bundle, which is where getRequestCode reads it
        // from.
        dialog.getArguments().putInt("BundleKey.REQUEST_CODE", requestCode);
        return dialog;
    }

    public final int getRequestCode() {
        // Integer.MIN_VALUE is returned when no request code was stored.
        return this.getArguments().getInt("BundleKey.REQUEST_CODE", Integer.MIN_VALUE);
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Context context = this.getContext();
        final BottomSheetDialog dialog = new BottomSheetDialog(context, 2131886759);
        final View dialogView = View.inflate(context, 2131427439, null);
        dialog.setContentView(dialogView);

        final RecyclerView recyclerView = (RecyclerView) dialogView.findViewById(2131231453);
        // Orientation 1 is LinearLayoutManager.VERTICAL, and the list is not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, 1, false));
        recyclerView.addItemDecoration(new SeparatorDecoration(context));

        final List<SheetItem> items = this.getItems();
        // newInstance stores no ICONS entry. If the key is absent or its list is empty, the sheet
        // builds text rows.
        final ArrayList icons = (ArrayList) MunsellUtils.getSerializableCompat(this.getArguments(), "BundleKey.ICONS", ArrayList.class);
        final boolean isIconSheet = icons != null && !icons.isEmpty();
        final ArrayList rows = new ArrayList();
        // i indexes both items and icons, so an icon sheet needs at least as many icons as items.
        for (int i = 0; i < items.size(); ++i) {
            final SheetItem item = items.get(i);
            // Only text sheets turn section items into labels; in an icon sheet a section item
            // becomes an ordinary icon row.
            if (!isIconSheet && item.isSection) {
                final String title = item.title;
                final RowType labelType = RowType.ROW_ACTION_SECTION;
                final LabelRow row = new LabelRow(labelType);
                row.text = title;
                rows.add(row);
            } else {
                BaseTextRow rowObject;
                if (isIconSheet) {
                    final String title2 = item.title;
                    // Casting and unboxing throw ClassCastException for a non-Integer entry and
                    // NullPointerException for a null one.
                    final int icon = (Integer) icons.get(i);
                    final RowType basic = RowType.SECTION_BASIC;
                    // The row keeps i so its click handler can fetch the same item from
                    // getItems().
                    final RowActionIconItem rowIcon = new RowActionIconItem(this, i);
                    rowIcon.text = title2;
                    rowIcon.iconRes = icon;
                    rowObject = rowIcon;
                } else {
                    final String title3 = item.title;
                    final RowType basic2 = RowType.SECTION_BASIC;
                    // As in the icon case, the row stores position i instead of the item itself.
                    final RowActionItem rowText = new RowActionItem(this, i);
                    rowText.text = title3;
                    rowObject = rowText;
                }
                rows.add(rowObject);
            }
        }
        recyclerView.setAdapter(new ItemListAdapter(context, rows));
        ((TextView) dialogView.findViewById(2131231669)).setText(this.getArguments().getString("BundleKey.TITLE"));//title
        ((TextView) dialogView.findViewById(2131231652)).setText(2131820630);
        dialogView.findViewById(2131231204).setOnClickListener(new SpectrumClickHandler(this, 8));
        return dialog;
    }

    /**
     * Reads the list from the arguments on every call rather than caching it; rows index into it
     * by position.
     */
    public final ArrayList getItems() {
        final ArrayList items = (ArrayList) MunsellUtils.getSerializableCompat(this.getArguments(), "BundleKey.ITEMS", ArrayList.class);
        return items;
    }
}
