/*
 * Tile showing a caption with a color graph, or only an icon when truncated. The constructor
 * assigns none of its four public child views, so they must be set before either setter runs.
 */
package app.spectrum.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.epson.spectrometer.view.ColorGraphView;

public final class ColorTileView extends ConstraintLayout {
    public TextView captionView;
    public ImageView truncatedIcon;
    public ColorGraphView graphView;
    public ImageView badgeView;

    public void setCaption(String text) {
        captionView.setText(text);
    }


    /**
     * Both branches keep the badge GONE. When truncated, the caption becomes INVISIBLE rather than
     * GONE, so it keeps its layout space while the graph and badge release theirs.
     */
    public void setTruncated(boolean value) {
        if (value) {
            truncatedIcon.setVisibility(View.VISIBLE);
            graphView.setVisibility(View.GONE);
            badgeView.setVisibility(View.GONE);
            captionView.setVisibility(View.INVISIBLE);
        } else {
            graphView.setVisibility(View.VISIBLE);
            truncatedIcon.setVisibility(View.GONE);
            badgeView.setVisibility(View.GONE);
            captionView.setVisibility(View.VISIBLE);
        }
    }

    public ColorTileView(Context context) {
        super(context);
    }
}
