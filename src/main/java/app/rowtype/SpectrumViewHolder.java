/*
 * Fills three measurement row layouts through seven shared view fields, whose concrete classes
 * depend on the view type. Type 2 shows a port measurement from a PortMeasurementRow. Type 1 shows
 * one sample of a multi-measurement, with its count and Lab values, or a header row. Type 0 shows
 * up to three colors of an ApproximateColorRow, each with its color difference to the row's own
 * color and its category. bind casts each field to the class the constructor looked up for that
 * type, so both must be given the same type. The color settings for the difference are read from
 * the AppContext singleton on every bind.
 */
package app.rowtype;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.colorimetry.ColorEntry;
import app.colorimetry.KeyValue;

import colormodel.ColorConditions;
import colormodel.ColorModeConverter;
import colormodel.ColorValue2;
import colormodel.ObserverAngle;

import com.epson.spectrometer.R;
import com.epson.spectrometer.view.ColorGraphView;


import app.rows.ClickableRow;
import app.rows.MultiMeasurementRow;
import app.rows.PortMeasurementRow;

import app.core.AppContext;

import app.auth.ScanEntry;

import app.color.ui.ApproximateColorRow;

import app.callback.MunsellUtils;

import java.util.ArrayList;
import java.util.Date;

public final class SpectrumViewHolder extends BaseViewHolder {
    /**
     * Holds a TextView for types 1 and 2, and a clickable ConstraintLayout for type 0.
     */
    public final View summaryView;
    /**
     * A plain container view for every type. For type 1 its layout params must be
     * MarginLayoutParams, because bind resizes it through them.
     */
    public final View graphContainer;
    public final View primaryRow;
    public final View tertiaryRow;
    public final View secondaryRow;
    /**
     * Holds a ColorGraphView for types 0 and 2, and a TextView for type 1.
     */
    public final View valueGraph;
    public final int viewType;
    public final ColorGraphView graphView;

    @Override
    public final void bind(Context context, ClickableRow clickableRow) {
        switch (viewType) {
            default:
                if (clickableRow instanceof PortMeasurementRow) {
                    PortMeasurementRow portMeasurementRow = (PortMeasurementRow) clickableRow;
                    int port = portMeasurementRow.port;
                    // Every view starts INVISIBLE (4), which hides it but keeps its space, and the
                    // port then picks what to show with VISIBLE (0). Port 4 shows two texts and
                    // the container. Port 1 shows both graphs and the summary. Port 3 shows the
                    // secondary view. Any other port leaves all of them hidden.
                    hideAll();
                    if (port == 4) {
                        ((TextView) primaryRow).setVisibility(0);
                        ((TextView) tertiaryRow).setVisibility(0);
                        graphContainer.setVisibility(0);
                    } else if (port == 1) {
                        graphView.setVisibility(0);
                        ((ColorGraphView) valueGraph).setVisibility(0);
                        graphContainer.setVisibility(0);
                        ((TextView) summaryView).setVisibility(0);
                        ScanEntry measurement = portMeasurementRow.measurement;
                        // measurement.entry and reference feed the two graphs, and index becomes the
                        // summary text.
                        graphView.setSingleColor(measurement.entry);
                        ((ColorGraphView) valueGraph).setSingleColor(measurement.reference);
                        ((TextView) summaryView).setText(String.valueOf(measurement.index));
                    } else if (port == 3) {
                        secondaryRow.setVisibility(0);
                    } else {
                        hideAll();
                    }
                }
                break;
            case 1:
                if (clickableRow instanceof MultiMeasurementRow) {
                    MultiMeasurementRow multiMeasurementRow = (MultiMeasurementRow) clickableRow;
                    // The container's params are cast to MarginLayoutParams.
                    ViewGroup.MarginLayoutParams containerLayoutParams = (ViewGroup.MarginLayoutParams) graphContainer.getLayoutParams();
                    TextView tvPrimary = (TextView) primaryRow;
                    TextView tvKSummary = (TextView) summaryView;
                    TextView tvTertiary = (TextView) tertiaryRow;
                    TextView tvSecondary = (TextView) secondaryRow;
                    ColorGraphView gv = graphView;
                    TextView tvValueGraph = (TextView) valueGraph;
                    // A highlighted row is drawn as a header. The container takes the first height
                    // dimension, the count text and graph are hidden but keep their space, and the
                    // four texts show the column labels ΔE, L, a and b.
                    if (multiMeasurementRow.highlighted) {
                        Resources res = context.getResources();
                        // getDimension returns pixels as a float, and the cast truncates it to a
                        // whole pixel height.
                        containerLayoutParams.height = (int) res.getDimension(2131099985);
                        graphContainer.setLayoutParams(containerLayoutParams);
                        tvValueGraph.setVisibility(4);
                        gv.setVisibility(4);
                        tvPrimary.setText("\u0394E");
                        tvSecondary.setText("L");
                        tvTertiary.setText("a");
                        tvKSummary.setText("b");
                    } else {
                        Resources res = context.getResources();
                        // A data row takes the second height dimension, then shows its values in
                        // the same four columns the header labels.
                        containerLayoutParams.height = (int) res.getDimension(2131099986);
                        graphContainer.setLayoutParams(containerLayoutParams);
                        tvValueGraph.setVisibility(0);
                        gv.setVisibility(0);
                        // The count text is the sample count, a slash, then the index. Count 3
                        // with index 5 shows 3/5.
                        tvValueGraph.setText(multiMeasurementRow.sampleCount + "/" + multiMeasurementRow.index);
                        gv.setSingleColor(multiMeasurementRow.measurement);
                        double th = multiMeasurementRow.threshold;
                        // A threshold of exactly 0 shows "---". Any other value is shown with two
                        // decimals, so 1.234 shows 1.23.
                        if (th == 0D) {
                            tvPrimary.setText("---");
                        } else {
                            tvPrimary.setText(MunsellUtils.formatTwoDecimals(th));
                        }
                        ColorEntry entry = multiMeasurementRow.measurement;
                        if (entry != null) {
                            // The measurement's L, a and b values are shown with one decimal each.
                            // Without a measurement, all three columns show "---".
                            ColorValue2 lab = entry.getLabColor();
                            tvSecondary.setText(MunsellUtils.formatOneDecimal(lab.lValue));
                            tvTertiary.setText(MunsellUtils.formatOneDecimal(lab.aValue));
                            tvKSummary.setText(MunsellUtils.formatOneDecimal(lab.bValue));
                        } else {
                            tvSecondary.setText("---");
                            tvTertiary.setText("---");
                            tvKSummary.setText("---");
                        }
                    }
                }
                break;
            case 0:
                if (clickableRow instanceof ApproximateColorRow) {
                    ApproximateColorRow row = (ApproximateColorRow) clickableRow;
                    ColorEntry entry = row.color;
                    ColorGraphView gv1 = graphView;
                    // All three graphs are cleared first, so a recycled row with fewer colors does
                    // not keep swatches from its earlier row.
                    gv1.clearColors();
                    ColorGraphView gv2 = (ColorGraphView) valueGraph;
                    gv2.clearColors();
                    ColorGraphView gv3 = (ColorGraphView) primaryRow;
                    gv3.clearColors();
                    ArrayList<ColorEntry> list = row.colors;
                    if (list != null && list.size() != 0) {
                        // Each listed color is compared against the row's own color. Only indexes
                        // 0, 1 and 2 have a graph and a label pair to fill.
                        for (int i = 0; i < list.size(); i++) {
                            ColorEntry p = (ColorEntry) list.get(i);
                            new Date();
                            ColorConditions cond = AppContext.getInstance().config.colorSettings.conditions;
                            ColorModeConverter space = AppContext.getInstance().config.colorSettings.colorSpace;
                            ObserverAngle angle = AppContext.getInstance().config.colorSettings.observerAngle;
                            // Both colors are converted to Lab with the configured color space and
                            // observer angle, then differenced under the configured conditions.
                            // The result is shown with two decimals, such as "ΔE : 1.23".
                            String deltaE = "\u0394E : " + MunsellUtils.formatTwoDecimals(entry.getLabFor(space, angle).differenceTo(p.getLabFor(space, angle), cond));
                            KeyValue priority = p.category;
                            // A color without a category shows empty text.
                            String category = priority != null ? priority.value : "";
                            TextView labelView;
                            TextView valueView;
                            // The label and value views are chosen afresh on each pass. Index 0
                            // uses graphContainer, 1 uses secondaryRow, and 2 uses tertiaryRow,
                            // and every other index leaves both null, so nothing is written.
                            if (i == 0) {
                                gv1.setSingleColor(p);
                                gv1.setOnClickListener(row);
                                View container = graphContainer;
                                labelView = (TextView) container.findViewById(R.id.data_1);
                                valueView = (TextView) container.findViewById(R.id.data_2);
                            } else {
                                labelView = null;
                                valueView = null;
                            }
                            if (i == 1) {
                                gv2.setSingleColor(p);
                                gv2.setOnClickListener(row);
                                View container = secondaryRow;
                                labelView = (TextView) container.findViewById(R.id.data_1);
                                valueView = (TextView) container.findViewById(R.id.data_2);
                            }
                            if (i == 2) {
                                gv3.setSingleColor(p);
                                gv3.setOnClickListener(row);
                                View container = tertiaryRow;
                                labelView = (TextView) container.findViewById(R.id.data_1);
                                valueView = (TextView) container.findViewById(R.id.data_2);
                            }
                            if (labelView != null) {
                                labelView.setText(deltaE);
                            }
                            if (valueView != null) {
                                valueView.setText(category);
                            }
                        }
                        ((ConstraintLayout) summaryView).setOnClickListener(row);
                    }
                }
                break;
        }
    }

    /**
     * Hides each view with INVISIBLE (4), so the row keeps its measured height. The casts match
     * the classes the constructor stores for type 2.
     */
    public void hideAll() {
        graphView.setVisibility(4);
        ((ColorGraphView) valueGraph).setVisibility(4);
        graphContainer.setVisibility(4);
        ((TextView) primaryRow).setVisibility(4);
        ((TextView) tertiaryRow).setVisibility(4);
        secondaryRow.setVisibility(4);
        ((TextView) summaryView).setVisibility(4);
    }

    public SpectrumViewHolder(View v, int viewType) {
        super(v);
        this.viewType = viewType;
        // Each type stores different views in the same fields. Type 1 stores a TextView in
        // valueGraph, while type 0 stores ColorGraphViews in valueGraph and primaryRow.
        switch (viewType) {
            case 2:
                this.graphView = (ColorGraphView) v.findViewById(R.id.port_graph_1);
                this.valueGraph = (ColorGraphView) v.findViewById(R.id.port_graph_2);
                this.graphContainer = (View) v.findViewById(R.id.port_container);
                this.primaryRow = (TextView) v.findViewById(R.id.port_primary_text);
                this.tertiaryRow = (TextView) v.findViewById(R.id.port_tertiary_text);
                this.secondaryRow = (View) v.findViewById(R.id.port_secondary_view);
                this.summaryView = (TextView) v.findViewById(R.id.port_summary_text);
                break;
            case 1:
                this.graphContainer = (View) v.findViewById(R.id.graph_container);
                this.valueGraph = (TextView) v.findViewById(R.id.value_graph);
                this.graphView = (ColorGraphView) v.findViewById(R.id.spectrum_graph_view);
                this.primaryRow = (TextView) v.findViewById(R.id.primary_row);
                this.secondaryRow = (TextView) v.findViewById(R.id.secondary_row);
                this.tertiaryRow = (TextView) v.findViewById(R.id.tertiary_row);
                this.summaryView = (TextView) v.findViewById(R.id.summary_view);
                return;
            default:
                this.graphView = (ColorGraphView) v.findViewById(R.id.swatch_gradient_graph);
                this.graphContainer = (View) v.findViewById(R.id.section_data_container);
                this.valueGraph = (ColorGraphView) v.findViewById(R.id.result_view_1);
                this.secondaryRow = (View) v.findViewById(R.id.section_data_container_2);
                this.primaryRow = (ColorGraphView) v.findViewById(R.id.result_view_2);
                this.tertiaryRow = (View) v.findViewById(R.id.section_data_container_3);
                this.summaryView = (ConstraintLayout) v.findViewById(R.id.layout_index_container);
                return;
        }
    }
}
