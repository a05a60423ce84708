/*
 * Binds a ColorGroupRow into a palette card that shows either a status message or a preview. The
 * preview is an image file, up to four color swatches, or a placeholder drawable. The header views
 * (toggle, title, dirty icon, ready area) are set for every row, and groupSize then decides
 * between the status views and the preview. Image previews are requested from a TextMatcher with
 * this holder passed as the BitmapCallback, and onBitmapLoaded puts the bitmap it receives into
 * imageView. showPlaceholder is the fallback whenever no image or colors are available.
 */
package app.rowtype;

import app.colorimetry.ColorEntry;
import app.colorimetry.ColorInfo;
import app.colorimetry.PictureFile;
import app.rows.ClickableRow;
import app.rows.ColorGroupRow;
import app.spectrum.ui.BitmapCallback;
import app.spectrum.ui.TextMatcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.epson.spectrometer.view.ColorGraphView;

import java.util.Arrays;
import java.util.List;

public final class PaletteHolder extends BaseViewHolder implements BitmapCallback {
    public final ImageView checkIcon;
    public final ImageView dirtyIcon;
    public final ImageView imageView;
    /**
     * One loader per holder, created with it and reused across binds.
     */
    public final TextMatcher helper = new TextMatcher();
    public final TextView nameText;
    public final View readyArea;
    public final ColorGraphView swatchFour;
    public final ColorGraphView swatchOne;
    public final LinearLayout swatchRow;
    public final ImageView swatchToggle;
    public final ColorGraphView swatchThree;
    public final ColorGraphView swatchTwo;
    public final TextView statusText;
    public final TextView summaryText;
    public final ImageView statusIcon;
    public final TextView titleText;

    public PaletteHolder(View itemView) {
        super(itemView);
        this.titleText = (TextView) itemView.findViewById(2131231101);
        this.swatchToggle = (ImageView) itemView.findViewById(2131231475);
        // The four swatch graphs sit inside a nested layout and are looked up relative to it, not
        // to itemView.
        View swatchLayout = itemView.findViewById(2131231775);
        this.swatchOne = (ColorGraphView) swatchLayout.findViewById(2131230966);
        this.swatchTwo = (ColorGraphView) swatchLayout.findViewById(2131230967);
        this.swatchThree = (ColorGraphView) swatchLayout.findViewById(2131230963);
        this.swatchFour = (ColorGraphView) swatchLayout.findViewById(2131230964);
        this.imageView = (ImageView) itemView.findViewById(2131231585);
        this.summaryText = (TextView) itemView.findViewById(2131231658);
        this.nameText = (TextView) itemView.findViewById(2131231660);
        this.swatchRow = (LinearLayout) itemView.findViewById(2131231674);
        this.statusIcon = (ImageView) itemView.findViewById(2131231576);
        this.statusText = (TextView) itemView.findViewById(2131231577);
        this.checkIcon = (ImageView) itemView.findViewById(2131230852);
        this.dirtyIcon = (ImageView) itemView.findViewById(2131230896);
        this.readyArea = itemView.findViewById(2131230929);
    }

    @Override
    // app.spectrum.ui.BitmapCallback
    public final void onBitmapLoaded(Bitmap bitmap) {
        this.imageView.setImageBitmap(bitmap);
    }

    @Override
    // app.rowtype.BaseViewHolder
    public final void bind(Context context, ClickableRow row) {
        if (row instanceof ColorGroupRow) {
            ColorGroupRow groupRow = (ColorGroupRow) row;
            // The status views and the swatch row start invisible, so only the branch chosen by
            // groupSize turns its part back on.
            this.swatchToggle.setVisibility(groupRow.showSwatches ? 0 : 4);
            TextView statusText = this.statusText;
            statusText.setVisibility(4);
            ImageView statusIcon = this.statusIcon;
            statusIcon.setVisibility(4);
            View palettePreview = this.swatchRow;
            palettePreview.setVisibility(4);
            if (groupRow.expanded) {
                TextView titleText = this.titleText;
                titleText.setVisibility(0);
                // String.valueOf turns a null tag into the text "null" instead of throwing.
                titleText.setText(String.valueOf(groupRow.tag));
            } else {
                this.titleText.setVisibility(8);
            }
            this.dirtyIcon.setVisibility(groupRow.dirty ? 0 : 8);
            boolean isReady = groupRow.ready;
            // groupRow.ready controls the ready area's enabled state, not its visibility.
            this.readyArea.setEnabled(isReady);
            int status = groupRow.groupSize;
            // groupSize 2 and 3 both show the status icon and text, then return early. Only 3 sets
            // a fixed string, so with 2 statusText keeps whatever text it already had. In both
            // cases the summary and the preview are left as they were.
            if (status == 2) {
                statusIcon.setVisibility(0);
                statusText.setVisibility(0);
                return;
            } else if (status == 3) {
                statusIcon.setVisibility(0);
                statusText.setVisibility(0);
                statusText.setText(2131820627);
                return;
            } else {
                palettePreview.setVisibility(0);
                this.checkIcon.setVisibility(groupRow.checkedState ? 0 : 8);
                this.nameText.setText(groupRow.title);
                ColorInfo colorGroup = groupRow.colorGroup;
                // Without a color group there is nothing to preview, so the placeholder drawable
                // is shown.
                if (colorGroup == null) {
                    showPlaceholder(context);
                } else {
                    PictureFile picture = colorGroup.image;
                    ImageView imageView = this.imageView;
                    ColorGraphView swatchFour = this.swatchFour;
                    ColorGraphView swatchThree = this.swatchThree;
                    ColorGraphView swatchTwo = this.swatchTwo;
                    ColorGraphView swatchOne = this.swatchOne;
                    // An image file takes priority over swatches. The four graphs are hidden, and
                    // the file path is handed to helper.load along with this holder.
                    if (picture != null) {
                        imageView.setVisibility(0);
                        swatchOne.setVisibility(4);
                        swatchTwo.setVisibility(4);
                        swatchThree.setVisibility(4);
                        swatchFour.setVisibility(4);
                        String path = colorGroup.image.path;
                        this.helper.load(this, path);
                    } else {
                        // The labelled block lets a failed color load skip the swatch filling once
                        // the placeholder has been shown.
                        fillSwatches:
                        {
                            // Colors come from the row's swatches when present, and otherwise from
                            // colorGroup.loadColors(). A null array and an empty list both end in
                            // the placeholder.
                            List<ColorEntry> colorList = groupRow.swatches;
                            if (colorList == null) {
                                ColorEntry[] loadedColors = colorGroup.loadColors();
                                if (loadedColors == null) {
                                    showPlaceholder(context);
                                    break fillSwatches;
                                }
                                colorList = Arrays.asList(loadedColors);
                            }
                            int colorCount = colorList.size();
                            if (colorCount < 1) {
                                showPlaceholder(context);
                            } else {
                                imageView.setVisibility(4);
                                swatchOne.setVisibility(0);
                                swatchTwo.setVisibility(0);
                                swatchThree.setVisibility(0);
                                swatchFour.setVisibility(0);
                                // All four graphs are filled from the available colors. With 4 or
                                // more, the first four are used. With 3, the last graph gets null.
                                // With 2, the colors repeat, so [red, blue] becomes red, blue,
                                // red, blue. With 1, all four graphs show the same color.
                                if (colorCount >= 4) {
                                    swatchOne.setSingleColor(colorList.get(0));
                                    swatchTwo.setSingleColor(colorList.get(1));
                                    swatchThree.setSingleColor(colorList.get(2));
                                    swatchFour.setSingleColor(colorList.get(3));
                                } else if (colorCount == 3) {
                                    swatchOne.setSingleColor(colorList.get(0));
                                    swatchTwo.setSingleColor(colorList.get(1));
                                    swatchThree.setSingleColor(colorList.get(2));
                                    swatchFour.setSingleColor(null);
                                } else if (colorCount == 2) {
                                    swatchOne.setSingleColor(colorList.get(0));
                                    swatchTwo.setSingleColor(colorList.get(1));
                                    swatchThree.setSingleColor(colorList.get(0));
                                    swatchFour.setSingleColor(colorList.get(1));
                                } else if (colorCount == 1) {
                                    swatchOne.setSingleColor(colorList.get(0));
                                    swatchTwo.setSingleColor(colorList.get(0));
                                    swatchThree.setSingleColor(colorList.get(0));
                                    swatchFour.setSingleColor(colorList.get(0));
                                }
                            }
                        }
                    }
                }
                // The summary shows only for collapsed groups, the reverse of the title, so a card
                // shows its title when expanded and its summary otherwise.
                if (groupRow.expanded) {
                    this.summaryText.setVisibility(4);
                    return;
                } else {
                    this.summaryText.setVisibility(0);
                    this.summaryText.setText(groupRow.summary);
                    return;
                }
            }
        }
    }

    /**
     * Shows a fixed drawable in imageView and hides the four swatch graphs. It does not touch the
     * title, status or summary views.
     */
    public final void showPlaceholder(Context context) {
        this.imageView.setVisibility(0);
        this.imageView.setImageDrawable(context.getDrawable(2131165311));
        this.swatchOne.setVisibility(4);
        this.swatchTwo.setVisibility(4);
        this.swatchThree.setVisibility(4);
        this.swatchFour.setVisibility(4);
    }
}
