/*
 * Clickable photo row tied to a StandardGroupFragment. On click it shows the host's name dialog
 * when the host's standard group is a favorite or its id is already a key in paletteIds. Otherwise
 * it opens a PhotoFragment for that group, passing the group as a serializable argument and
 * replacing the host's fragment.
 */
package app.color.ui;

import android.os.Bundle;
import android.view.View;

import java.util.HashMap;

import app.colorimetry.ColorInfo;
import app.colorimetry.PictureFile;
import app.rows.ClickableRow;
import app.rows.PhotoRow;

public final class PaletteClickListener extends PhotoRow {

    public final StandardGroupFragment host;
    public final HashMap paletteIds;

    public PaletteClickListener(StandardGroupFragment fragment, PictureFile file, HashMap ids) {
        super(file);

        this.host = fragment;
        this.paletteIds = ids;
    }

    @Override
    public final void onRowClick(ClickableRow row, View v) {

        // Either condition alone blocks the photo screen, and paletteIds is checked only for the
        // id as a key.
        if (host.standardGroup.isFavorite() || paletteIds.containsKey(host.standardGroup.id)) {
            StandardGroupFragment.showNameDialog(host, host.getString(2131821017));
        } else {
            ColorInfo colorInfo = host.standardGroup;
            PhotoFragment fragment = new PhotoFragment();
            Bundle bundle = new Bundle();
            // PhotoFragment has to read the group back under this same key.
            bundle.putSerializable("BundleKey.COLOR_PALETTE", colorInfo);
            fragment.setArguments(bundle);
            host.replaceFragment(fragment);
        }
    }
}
