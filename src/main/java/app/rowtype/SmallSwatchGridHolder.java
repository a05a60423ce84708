/*
 * Binds three row types. The first is a label with four value texts. The second is a strip of
 * twelve small color swatches with a label showing the chart's minValue and two images. The third
 * is a conditional list entry with a title, two images and a label and value pair. The swatchList
 * field is declared as Object because it holds a TextView for viewType 0 and 2 but a list of the
 * twelve ComparisonSmallColorView views for viewType 1. bind casts it according to that same
 * viewType. In the swatch strip, each swatch draws a gradient between the two samples of one
 * ColorDifference point and shows its left image when ColorDatabaseHelper accepts the point's
 * deltaE.
 */
package app.rowtype;

import com.epson.spectrometer.R;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.colorimetry.ColorDifference;
import app.colorimetry.ColorEntry;
import app.rows.ClickableRow;
import app.rows.ComparisonFourRow;
import app.rows.ConditionalListRow;
import app.rows.LineChartData;
import app.rows.LineChartRow;

import com.epson.munsellapplicationkit.popup.ColorDatabaseHelper;
import com.epson.spectrometer.view.ComparisonSmallColorView;

import java.util.ArrayList;
import java.util.List;

public final class SmallSwatchGridHolder extends BaseViewHolder {

    public final int viewType;

    public SmallSwatchGridHolder(@NonNull View itemView, int viewType) {
        super(itemView);

        this.viewType = viewType;

        // Type 0 and any value other than 1 or 2 use five plain text ids. Type 2 uses condition
        // ids with two images.
        switch (viewType) {
            default: {
                titleText = (TextView) itemView.findViewById(R.id.first_text);
                firstView = (TextView) itemView.findViewById(R.id.second_text);
                swatchList = (TextView) itemView.findViewById(R.id.third_text);
                secondView = (TextView) itemView.findViewById(R.id.fourth_text);
                fourthView = (TextView) itemView.findViewById(R.id.fifth_text);
                break;
            }
            case 1: {
                titleText = (TextView) itemView.findViewById(R.id.min_value_text);
                firstView = (FrameLayout) itemView.findViewById(R.id.graph_container);
                fourthView = (ImageView) itemView.findViewById(R.id.half_image);
                secondView = (ImageView) itemView.findViewById(R.id.left_image);
                swatchList = new ArrayList<>();
                // The swatch ids are looked up in this fixed order, so list index 0 is
                // small_color_one and index 11 is small_color_twelve. The index checks in bind
                // rely on this order.
                int[] swatchIds = new int[]{
                        R.id.small_color_one, R.id.small_color_two, R.id.small_color_three,
                        R.id.small_color_four, R.id.small_color_five, R.id.small_color_six,
                        R.id.small_color_seven, R.id.small_color_eight, R.id.small_color_nine,
                        R.id.small_color_ten, R.id.small_color_eleven, R.id.small_color_twelve
                };
                for (final int id : swatchIds) {
                    final ComparisonSmallColorView smallColorView = itemView.findViewById(id);
                    ((List<ComparisonSmallColorView>) swatchList).add(smallColorView);
                }
                break;
            }
            case 2: {
                titleText = (TextView) itemView.findViewById(R.id.condition_title_text);
                firstView = (TextView) itemView.findViewById(R.id.condition_label_text);
                swatchList = (TextView) itemView.findViewById(R.id.condition_value_text);
                secondView = (ImageView) itemView.findViewById(R.id.last_image_copy);
                fourthView = (ImageView) itemView.findViewById(R.id.last_image);
                break;
            }
        }
    }

    public final TextView titleText;
    public final View firstView;
    public final Object swatchList;
    public final View secondView;
    public final View fourthView;

    @Override
    public void bind(Context ctx, ClickableRow model) {
        switch (viewType) {
            case 0: {
                if (model instanceof ComparisonFourRow) {
                    ComparisonFourRow model2 = (ComparisonFourRow) model;
                    // The four value views are first reset to "---" and then overwritten in order
                    // with valueAt(0) through valueAt(3).
                    String label = model2.label;
                    titleText.setText(label);
                    ((TextView) firstView).setText("---");
                    ((TextView) swatchList).setText("---");
                    ((TextView) secondView).setText("---");
                    ((TextView) fourthView).setText("---");
                    if (firstView != null) {
                        ((TextView) firstView).setText(model2.valueAt(0));
                    }
                    if (swatchList != null) {
                        ((TextView) swatchList).setText(model2.valueAt(1));
                    }
                    if (secondView != null) {
                        ((TextView) secondView).setText(model2.valueAt(2));
                    }
                    if (fourthView != null) {
                        ((TextView) fourthView).setText(model2.valueAt(3));
                    }
                }
                break;
            }
            case 1: {
                if (model instanceof LineChartRow) {
                    LineChartRow row = (LineChartRow) model;

                    // Everything in the strip is first hidden and each swatch is reset to
                    // graph-only mode. A reused view thus starts blank before the chart type
                    // decides what to show.
                    FrameLayout graphContainer = (FrameLayout) firstView;
                    graphContainer.setVisibility(View.VISIBLE);
                    titleText.setVisibility(View.INVISIBLE);

                    ImageView leftImage = (ImageView) secondView;
                    leftImage.setVisibility(View.INVISIBLE);

                    ImageView halfImage = (ImageView) fourthView;
                    halfImage.setVisibility(View.INVISIBLE);
                    ArrayList<ComparisonSmallColorView> views = (ArrayList<ComparisonSmallColorView>) swatchList;
                    for (ComparisonSmallColorView view : views) {
                        view.setVisibility(View.INVISIBLE);
                        view.showGraphOnly();
                    }

                    // Chart type 2 leaves the whole row hidden, chart type 3 shows only the left
                    // image, and any other type draws the swatch strip.
                    int chartType = row.chartId;
                    if (chartType == 2) {
                        graphContainer.setVisibility(View.INVISIBLE);
                        return;
                    }
                    if (chartType == 3) {
                        leftImage.setVisibility(View.VISIBLE);
                        return;
                    }

                    halfImage.setVisibility(row.expanded ? View.VISIBLE : View.INVISIBLE);

                    LineChartData data = row.chartData;
                    titleText.setText(String.valueOf(data.minValue));
                    titleText.setVisibility(View.VISIBLE);

                    // The chart's maxValue changes the last swatches. At 10, the eleventh and
                    // twelfth swatches stay hidden, leaving ten. At 18, the twelfth swatch hides
                    // its graph and left image and shows its right image. Any other value uses all
                    // twelve for points.
                    boolean compressedHue = data.maxValue == 10;
                    boolean fullWheel = data.maxValue == 18;

                    for (int index = 0; index < views.size(); ++index) {
                        ComparisonSmallColorView view = views.get(index);

                        view.setVisibility(View.VISIBLE);
                        view.showGraphOnly();

                        if (compressedHue && (index == 10 || index == 11)) {
                            view.setVisibility(View.INVISIBLE);
                            continue;
                        }
                        if (fullWheel && index == 11) {
                            view.graph.setVisibility(View.GONE);
                            view.leftImage.setVisibility(View.GONE);
                            view.rightImage.setVisibility(View.VISIBLE);
                            continue;
                        }

                        boolean filled = false;
                        ColorDifference cd = null;

                        // Swatches past the end of data.points get null gradient colors and no
                        // left image. For example, with 8 points and a maxValue other than 10 or
                        // 18, indices 8 to 11 are blank. Points beyond twelve are never drawn.
                        if (index < data.points.size()) {
                            cd = (ColorDifference) data.points.get(index);
                            if (cd.sampleA != null && cd.sampleB != null) {
                                double v = cd.deltaE();
                                // The left image appears only when both samples exist and
                                // isBelowNonZero accepts the deltaE measured against data.scale.
                                filled = ColorDatabaseHelper.isBelowNonZero(data.scale, v);
                            }
                        }

                        // A point with only one sample still passes that sample to
                        // setGradientColors, with null for the other side.
                        ColorEntry left = cd != null ? cd.sampleA : null;
                        ColorEntry right = cd != null ? cd.sampleB : null;
                        view.graph.setGradientColors(left, right);
                        view.leftImage.setVisibility(filled ? View.VISIBLE : View.GONE);
                    }
                }
                break;
            }
            default: {
                if (model instanceof ConditionalListRow) {
                    ConditionalListRow row = (ConditionalListRow) model;
                    if (titleText != null) {
                        titleText.setText(row.title);
                    }
                    // The visible flag shows one of the two images: secondView when true and
                    // fourthView when false.
                    boolean enabled = row.visible;
                    if (secondView != null) {
                        secondView.setVisibility(enabled ? View.VISIBLE : View.GONE);
                    }
                    if (fourthView != null) {
                        fourthView.setVisibility(enabled ? View.GONE : View.VISIBLE);
                    }
                    boolean value = row.selected;
                    TextView countView = (TextView) swatchList;
                    // When selected is true, the label and the hint text are shown. Otherwise both
                    // become INVISIBLE, keeping their space in the layout, and the hint text is
                    // not rewritten.
                    if (value) {
                        ((TextView) firstView).setVisibility(View.VISIBLE);
                        countView.setVisibility(View.VISIBLE);
                        countView.setText(row.hint);
                    } else {
                        ((TextView) firstView).setVisibility(View.INVISIBLE);
                        countView.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            }
        }
    }
}
