/*
 * Holder shared by two row layouts, chosen by viewType in the constructor. viewType 1 looks up a
 * comparison layout with two color graphs, and every other value looks up a layout built from
 * image views. The fields are typed broadly so one set of names covers both layouts, and bind
 * casts them back according to viewType. bind shows a comparison group for viewType 0 and a port
 * measurement for every other value, and ignores rows of the wrong type.
 */
package app.rowtype;

import app.auth.ScanEntry;
import app.colorimetry.ColorEntry;
import app.feature.settings.ComparisonGroup;
import app.rows.ClickableRow;
import app.rows.GroupRow;
import app.rows.PortMeasurementRow;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.epson.spectrometer.view.ColorGraphView;

public final class ColorSwatchHolder extends BaseViewHolder {
    public final ColorGraphView colorGraph;
    public final View containerView;
    public final View frameView;
    public final TextView labelText;
    public final View swatchView;
    public final View valueText;
    /**
     * Fixed at construction. The casts in bind only hold when bind's branch matches the layout the
     * constructor looked up.
     */
    public final int viewType;

    public ColorSwatchHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
        switch (viewType) {
            case 1:
                this.colorGraph = (ColorGraphView) itemView.findViewById(2131231412);
                this.swatchView = (ColorGraphView) itemView.findViewById(2131231416);
                this.frameView = itemView.findViewById(2131231027);
                this.labelText = (TextView) itemView.findViewById(2131231413);
                this.valueText = (TextView) itemView.findViewById(2131231417);
                this.containerView = itemView.findViewById(2131231414);
                // The secondary text exists only in the viewType 1 layout. It is hidden once here,
                // and bind never shows it again.
                TextView secondaryText = (TextView) itemView.findViewById(2131231278);
                secondaryText.setVisibility(8);
                return;
            default:
                this.colorGraph = (ColorGraphView) itemView.findViewById(2131231096);
                this.swatchView = (ImageView) itemView.findViewById(2131231163);
                this.frameView = (ImageView) itemView.findViewById(2131231155);
                this.labelText = (TextView) itemView.findViewById(2131231655);
                this.containerView = (FrameLayout) itemView.findViewById(2131231097);
                this.valueText = (ImageView) itemView.findViewById(2131231156);
                return;
        }
    }

    @Override
    // app.rowtype.BaseViewHolder
    public final void bind(Context context, ClickableRow row) {
        switch (this.viewType) {
            case 0:
                if (row instanceof GroupRow) {
                    GroupRow groupRow = (GroupRow) row;
                    FrameLayout frameLayout = (FrameLayout) this.containerView;
                    // Every child is first made invisible, so each groupId branch reveals only its
                    // own views.
                    frameLayout.setVisibility(0);
                    ColorGraphView colorGraphView = this.colorGraph;
                    colorGraphView.setVisibility(4);
                    ImageView imageView = (ImageView) this.frameView;
                    imageView.setVisibility(4);
                    TextView textView = (TextView) this.labelText;
                    textView.setVisibility(4);
                    ImageView imageView2 = (ImageView) this.valueText;
                    imageView2.setVisibility(4);
                    ImageView imageView3 = (ImageView) this.swatchView;
                    imageView3.setVisibility(4);
                    int groupId = groupRow.groupId;
                    // groupId 2 hides the whole container, and 3 shows only the frame image and
                    // the label. Any other id draws a gradient from the group's start color to its
                    // end color. The swatch image follows pair.visible and the value image follows
                    // the row's expanded flag.
                    if (groupId == 2) {
                        frameLayout.setVisibility(4);
                        return;
                    } else if (groupId == 3) {
                        imageView.setVisibility(0);
                        textView.setVisibility(0);
                        return;
                    } else {
                        ComparisonGroup pair = groupRow.group;
                        imageView3.setVisibility(pair.visible ? 0 : 8);
                        imageView2.setVisibility(groupRow.expanded ? 0 : 8);
                        colorGraphView.setVisibility(0);
                        colorGraphView.setGradientColors(pair.start, pair.end);
                        return;
                    }
                }
                return;
            default:
                if (row instanceof PortMeasurementRow) {
                    PortMeasurementRow portRow = (PortMeasurementRow) row;
                    // Port 4 shows the label, value text and frame. Port 1 draws the scan's entry
                    // and its reference side by side. Port 3 shows only the container, and any
                    // other port leaves everything invisible.
                    int type = portRow.port;
                    hideAll();
                    View frame = this.frameView;
                    if (type == 4) {
                        this.labelText.setVisibility(0);
                        TextView valueText = (TextView) this.valueText;
                        valueText.setVisibility(0);
                        frame.setVisibility(0);
                        return;
                    } else if (type == 1) {
                        ScanEntry measurement = portRow.measurement;
                        ColorEntry secondColor = measurement.reference;
                        ColorGraphView colorGraphView2 = this.colorGraph;
                        colorGraphView2.setVisibility(0);
                        ColorGraphView sw = (ColorGraphView) this.swatchView;
                        sw.setVisibility(0);
                        frame.setVisibility(0);
                        // colorGraph gets the measured entry and swatchView gets the reference, so
                        // swapping these two lines swaps the sides of the comparison.
                        colorGraphView2.setSingleColor(measurement.entry);
                        sw.setSingleColor(secondColor);
                        return;
                    } else if (type == 3) {
                        this.containerView.setVisibility(0);
                        return;
                    } else {
                        hideAll();
                        return;
                    }
                }
                return;
        }
    }

    /**
     * Uses INVISIBLE (4) rather than GONE so the row keeps its size. Its casts of swatchView and
     * valueText assume the viewType 1 layout.
     */
    public void hideAll() {
        this.colorGraph.setVisibility(4);
        ((ColorGraphView) this.swatchView).setVisibility(4);
        this.frameView.setVisibility(4);
        this.labelText.setVisibility(4);
        ((TextView) this.valueText).setVisibility(4);
        this.containerView.setVisibility(4);
    }
}
