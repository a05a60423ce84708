/*
 * Holder for grid tiles that shows either a photo or a measured color, chosen by viewType. The
 * constructor looks up a TileColorView when viewType is 1 and an ImageView otherwise. bind treats
 * viewType 0 as a photo tile and any other value as a color tile, and ignores rows of the wrong
 * type.
 */
package app.rowtype;

import app.colorimetry.ColorEntry;
import app.colorimetry.PictureFile;
import app.rows.ClickableRow;
import app.rows.MeasurementRow;
import app.rows.PhotoRow;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import app.callback.MunsellUtils;

import com.epson.spectrometer.view.TileColorView;

import java.io.IOException;

public final class TileHolder extends BaseViewHolder {
    public final View tileView;
    /**
     * Fixed at construction. It must match the layout passed in, because bind casts tileView
     * according to it.
     */
    public final int viewType;

    public TileHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
        switch (viewType) {
            case 1:
                this.tileView = (TileColorView) itemView.findViewById(2131231776);
                return;
            default:
                this.tileView = (ImageView) itemView.findViewById(2131231774);
                return;
        }
    }

    @Override
    // app.rowtype.BaseViewHolder
    public final void bind(Context context, ClickableRow row) {
        switch (this.viewType) {
            case 0:
                // A failed load (IOException) clears the image view; a null photo leaves it showing
                // whatever it held before.
                if (row instanceof PhotoRow) {
                    PictureFile photo = ((PhotoRow) row).photo;
                    if (photo != null) {
                        String path = photo.path;
                        try {
                            // The call returns the bitmap directly, so the file is loaded inside
                            // bind on the caller's thread.
                            Bitmap bitmap = MunsellUtils.loadRotatedBitmap(path);
                            ((ImageView) this.tileView).setImageBitmap(bitmap);
                            return;
                        } catch (IOException e) {
                            e.printStackTrace();
                            ((ImageView) this.tileView).setImageDrawable(null);
                            return;
                        }
                    } else {
                        return;
                    }
                }
                return;
            default:
                if (row instanceof MeasurementRow) {
                    MeasurementRow measureRow = (MeasurementRow) row;
                    int measureId = measureRow.measureId;
                    boolean correctionEnabled = false;
                    TileColorView tileView = (TileColorView) this.tileView;
                    // measureId 2 resets the tile to its status look, showing the status icon and
                    // a fixed message instead of a color.
                    if (measureId == 2) {
                        tileView.resetViews();
                        tileView.statusIcon.setVisibility(0);
                        tileView.primaryText.setText(2131820626);
                        return;
                    }
                    tileView.graphView.setVisibility(0);
                    tileView.statusIcon.setVisibility(8);
                    // The selection badge is set for every non-empty tile, before tileView.bind
                    // draws the row at its scale.
                    tileView.setBadgeSelectedColor(measureRow.selected);
                    tileView.bind(measureRow, measureRow.scale);
                    if (measureRow.checkable) {
                        ColorEntry ae = measureRow.measurement;
                        // sourceKind 2 turns on the generated badge, and createMethod is passed
                        // straight to the multi-color badge. Both are updated only for checkable
                        // rows.
                        if (ae.sourceKind == 2) {
                            correctionEnabled = true;
                        }
                        tileView.setBadgeGeneratedColor(correctionEnabled);
                        tileView.setBadgeMultiColor(ae.createMethod);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
