/*
 * A basic toggle row whose click depends on the owner's group. If the group is neither a favourite
 * nor a key in selectedColors, the click opens a follow-up step chosen by mode; in every other
 * case it opens the owner's name dialog for editing the colour list. Mode 0 asks for text input,
 * seeded with the row's summary. Other modes show a three-option action sheet when the group's
 * coordinates pass MunsellUtils.isValid, and otherwise request location permissions through the
 * owner's result launcher.
 */
package app.color.ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.HashMap;

import app.callback.MunsellUtils;
import app.dialog.TextInput;
import app.rows.ClickableRow;
import app.rows.ToggleRow;
import app.rowtype.RowType;
import app.sheet.ActionSheetDialog;
import app.sheet.SheetItem;

import com.epson.spectrometer.R;

public final class ColorOptionRow extends ToggleRow {

    public final StandardGroupFragment owner;
    /**
     * Looked up by the owner's standardGroup id; if that id is present, the mode-specific step is
     * skipped.
     */
    public final HashMap selectedColors;
    public final int mode;

    public ColorOptionRow(StandardGroupFragment owner, HashMap selectedColors, int mode) {
        super(RowType.ROW_BASIC);
        this.mode = mode;
        this.owner = owner;
        this.selectedColors = selectedColors;
    }

    @Override
    public final void onRowClick(@NonNull ClickableRow clicked, View view) {

        switch (mode) {

            case 0:
                StandardGroupFragment fragment = owner;

                if (!fragment.standardGroup.isFavorite()) {
                    HashMap map = this.selectedColors;
                    Integer current = fragment.standardGroup.id;

                    if (!map.containsKey(current)) {
                        TextInput info = new TextInput(this.summary);

                        fragment.showDialog(
                                fragment.getString(R.string.color_list_input_title),
                                "",
                                258,
                                info);
                        // Returning here keeps the name dialog from opening after the input
                        // dialog.
                        return;
                    }
                }

                StandardGroupFragment.showNameDialog(
                        fragment, fragment.getString(R.string.common_color_list_edit));
                break;

            default:
                StandardGroupFragment cast = owner;

                if (!cast.standardGroup.isFavorite()) {
                    HashMap map = this.selectedColors;
                    Integer current = cast.standardGroup.id;

                    if (!map.containsKey(current)) {
                        // Invalid coordinates skip the sheet and fall through to the permission
                        // request below.
                        if (MunsellUtils.isValid(cast.standardGroup.coordinates)) {
                            FragmentManager manager = cast.getParentFragmentManager();
                            ArrayList<SheetItem> items = new ArrayList<>();

                            // The three items are added with types 1, 2 and 3, in display order:
                            // register, average without quality value, and average excluding poor
                            // evaluation values.
                            SheetItem item = new SheetItem();
                            item.title = cast.getString(R.string.all_use_register);
                            item.type = 1;
                            items.add(item);

                            item = new SheetItem();
                            item.title = cast.getString(R.string.all_use_average_without_quality_value);
                            item.type = 2;
                            items.add(item);

                            item = new SheetItem();
                            item.title = cast.getString(R.string.all_use_average_exclude_poor_evaluation_value);
                            item.type = 3;
                            items.add(item);

                            DialogFragment dialog = ActionSheetDialog.newInstance(cast,
                                    1280,
                                    title,
                                    items);

                            dialog.show(manager, dialog.getClass().getSimpleName());
                            return;
                        }

                        MunsellUtils.requestLocationPermissions(false, cast.resultLauncher);
                        // Reached only when the coordinates are invalid; the return keeps the name
                        // dialog from opening.
                        return;
                    }
                }

                // Favourite groups and groups already in the map end up here.
                StandardGroupFragment.showNameDialog(
                        cast, cast.getString(R.string.common_color_list_edit));
                break;
        }
    }
}
