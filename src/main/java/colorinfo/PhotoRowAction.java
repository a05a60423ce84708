/*
 * Builds a photo row that, when tapped, replaces the detail screen with a PhotoFragment. The whole
 * ColorEntry is passed to that fragment, not just the picture file.
 */
package colorinfo;

import android.os.Bundle;
import android.view.View;

import app.color.ui.PhotoFragment;
import app.colorimetry.ColorEntry;
import app.colorimetry.PictureFile;
import app.rows.ClickableRow;
import app.rows.PhotoRow;

public final class PhotoRowAction extends PhotoRow {
    public final ColorDetailFragment fragment;

    public PhotoRowAction(ColorDetailFragment fragment, PictureFile photoData) {
        super(photoData);
        this.fragment = fragment;
    }

    @Override
    public final void onRowClick(ClickableRow row, View v) {
        PhotoFragment photoFragment;
        ColorDetailFragment colorDetailFragment = this.fragment;
        ColorEntry color = colorDetailFragment.color;
        Bundle bundle = new Bundle();
        // The key names photo data, but the value stored is the whole ColorEntry read from the
        // fragment at tap time.
        bundle.putSerializable("BundleKey.PHOTO_DATA", color);
        photoFragment = new PhotoFragment();
        photoFragment.setArguments(bundle);
        colorDetailFragment.replaceFragment(photoFragment);
    }
}
