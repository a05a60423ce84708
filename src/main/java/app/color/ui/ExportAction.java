/*
 * A ProgressTask whose execute checks whether the selected color groups can be exported in the
 * chosen format, then either shows a dialog or starts the export. It collects the selected group
 * ids and adds up their item counts, and the ACB and ACO formats are refused when that total is
 * out of range. For ACB and ACO sheet actions it also counts the colors whose database record has
 * a positive sample detail id. If all colors match, it warns and stops; if some match, it asks for
 * confirmation; if none match, it exports. Before any dialog it shuts down the fragment's
 * runningTask executor, and the export itself goes through shareExport.
 */
package app.color.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.background.ProgressTask;
import app.callback.ExportFormat;
import app.codec.ColorCodec;
import app.colordb.ColorDatabase;
import app.colorimetry.ColorEntry;
import app.colorimetry.ColorInfo;
import app.dialog.SimpleDialog;
import app.database.model.ColorRecord;
import app.sheet.SheetItemType;
import app.spectrometer.ui.IntSelector;

import com.epson.munsellapplicationkit.popup.ColorDatabaseHelper;

import java.util.ArrayList;
import java.util.Iterator;

public final class ExportAction extends ProgressTask {
    public final ExportFormat exportType;
    public final SheetItemType action;
    public final SpotColorsAndSamplesEditFragment fragment;

    public ExportAction(SpotColorsAndSamplesEditFragment fragment, androidx.fragment.app.FragmentActivity fm
            , ExportFormat type, SheetItemType item) {
        super(fm);

        this.fragment = fragment;
        this.exportType = type;
        this.action = item;
    }

    @Override
    public final void execute() {
        SpotColorsAndSamplesEditFragment frag = this.fragment;
        int[] ids = frag.selectedIds.stream()
                .mapToInt(new IntSelector(1)).toArray();

        // The total is the sum of countColorGroupItems over every selected id. For example, groups
        // of 120 and 90 colors give 210.
        Iterator<Integer> it = frag.selectedIds.iterator();

        int count = 0;

        while (it.hasNext()) {
            Integer id = it.next();
            int itemCount = ColorDatabase.countColorGroupItems(id);
            count += itemCount;
        }

        ExportFormat type = this.exportType;

        // ACB and ACO exports only accept between 1 and 200 colors
        boolean mismatch = false;
        // Any format other than ACB or ACO leaves mismatch false, so only those two formats can
        // stop at the range check.
        if (type == ExportFormat.CSV) {
            mismatch = false;
        } else if (type == ExportFormat.ACB || type == ExportFormat.ACO) {
            mismatch = !(1 <= count && count <= 200);
        }

        String title;
        SimpleDialog dialog;
        FragmentManager fm;

        if (mismatch) {
            frag.runningTask.shutdownExecutor();

            title = "";
            String message;

            // A count of 0 picks one message and any other out-of-range count, such as 210, picks
            // the other; both use request code 768 and an empty title.
            if (count == 0) {
                message = frag.getString(2131820744);
            } else {
                message = frag.getString(2131820807);
            }

            dialog = SimpleDialog.newInstance(frag, 768, title, message);

            String okLabel = frag.getString(2131820653);
            dialog.setPositiveTitle(okLabel);

            fm = frag.getParentFragmentManager();
            ColorCodec.showDialog(dialog, fm);
            return;
        }

        SheetItemType value = this.action;

        // The per-color check below runs only when the sheet action's enum name is one of these
        // two; any other action exports at once, whatever the format.
        if (!value.name().equals("EXPORT_TYPE_ACB") && !value.name().equals("EXPORT_TYPE_ACO")) {
            SpotColorsAndSamplesEditFragment.shareExport(frag, type, ids, frag.runningTask);
            return;
        }

        // Count the colors of the selected groups that have a positive count in the database
        int total = 0;
        for (int id : ids) {
            ColorInfo info = ColorDatabase.loadColorGroupById(id);
            if (info != null) {
                int matchCount = 0;

                ColorEntry[] colors = info.loadColors();
                if (colors != null && colors.length > 0) {
                    ColorEntry[] info2 = colors;
                    int length = colors.length;

                    for (int k = 0; k < length; k++) {
                        int itemId = info2[k].id;
                        String[] sel = new String[]{String.valueOf(itemId)};
                        // Each color is looked up by _id with a bound argument, and only the first
                        // record found is checked. A null or non-positive colorSampleDetailId does
                        // not count.
                        ArrayList infos = ColorDatabaseHelper.getColorInfos("_id = ?", sel, false);
                        if (!infos.isEmpty()) {
                            Integer itemCount = ((app.database.model.ColorInfo) infos.get(0)).colorSampleDetailId;
                            if (itemCount != null && itemCount > 0) {
                                matchCount += 1;
                            }
                        }
                    }
                }

                total += matchCount;
            }
        }

        // For example, with count 5: a total of 5 shows dialog 770 and does not export, 2 shows
        // dialog 769 to confirm, and 0 goes on to export.
        if (total == count) {
            frag.runningTask.shutdownExecutor();

            title = "";
            dialog = SimpleDialog.newInstance(frag, 770, title, frag.getString(2131820810));
            String okLabel = frag.getString(2131820653);
            dialog.setPositiveTitle(okLabel);

            fm = frag.getParentFragmentManager();
            ColorCodec.showDialog(dialog, fm);
            return;

        } else if (total > 0) {
            frag.runningTask.shutdownExecutor();

            title = "";
            dialog = SimpleDialog.newInstance(frag, 769, title, frag.getString(2131820806));
            String okLabel = frag.getString(2131820653);
            dialog.setPositiveTitle(okLabel);
            String cancelLabel = frag.getString(2131820630);
            dialog.setNegativeTitle(cancelLabel);

            // The format and the ids are stored in the dialog's arguments under the fragment's
            // keys, so they stay with the dialog; if there are no arguments, nothing is stored.
            Bundle bundle = dialog.getArguments();
            if (bundle != null) {
                bundle.putSerializable(frag.exportTypeKey, type);
                bundle.putIntArray(frag.exportPaletteIdsKey, ids);
            }

            fm = frag.getParentFragmentManager();
            ColorCodec.showDialog(dialog, fm);
            return;
        }

        SpotColorsAndSamplesEditFragment.shareExport(frag, type, ids, frag.runningTask);
    }
}
