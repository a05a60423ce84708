/*
 * Binds three kinds of rows into one title text view plus two general views, whose concrete types
 * depend on viewType: text cells for section headers, two swatch layouts for color-harmony rows,
 * and a switch and arrow for settings entries. For harmony rows, bind sets the title from the
 * filter type. It then calls setSectionVisibility to show either the same-settings or the
 * different-settings layout, fills swatches from options.colors and attaches a
 * ColorSwatchClickListener to each harmony swatch. For the different-settings layout it then calls
 * layoutSwatches to rearrange the four swatches with a ConstraintSet. Both helpers cast leftView
 * and rightView to ConstraintLayout, so they only work on a holder built with viewType 1.
 */
package app.rowtype;

import com.epson.spectrometer.R;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.constraintlayout.widget.ConstraintSet;
import app.color.ui.ToggleCheckListener;
import app.colorimetry.ColorEntry;
import app.dialog.SettingsMenuItem;
import app.rows.ClickableRow;
import app.rows.ColorRow;
import app.rows.MenuEntry;
import app.rows.SectionComparisonRow;
import colorinfo.ColorHarmonicFragment;
import colormodel.ColorValue2;
import com.epson.spectrometer.view.ColorGraphView;
import app.enums.FilterType;
import harmony.ColorOptions;

public final class CompareSwatchHolder extends BaseViewHolder {

    public final int viewType;

    public CompareSwatchHolder(@NonNull View itemView, int viewType) {
        super(itemView);

        this.viewType = viewType;

        // Type 0 and any value other than 1 or 2 map the three fields to text views. Type 1 maps
        // leftView and rightView to the same-settings and different-settings layouts. Type 2 maps
        // them to a switch and a right-arrow image. bind casts to these concrete types, so it
        // depends on this mapping.
        switch (viewType) {
            default: {
                titleText = (TextView) itemView.findViewById(R.id.second_text);
                leftView = (TextView) itemView.findViewById(R.id.third_text);
                rightView = (TextView) itemView.findViewById(R.id.fourth_text);
                break;
            }
            case 1: {
                titleText = (TextView) itemView.findViewById(R.id.txtTitle);
                leftView = (ConstraintLayout) itemView.findViewById(R.id.layout_same_settings);
                rightView = (ConstraintLayout) itemView.findViewById(R.id.layout_different_settings);
                break;
            }
            case 2: {
                titleText = (TextView) itemView.findViewById(R.id.textView);
                leftView = (SwitchCompat) itemView.findViewById(R.id.usage_switch);
                rightView = (ImageView) itemView.findViewById(R.id.imageViewRightArrow);
                break;
            }
        }
    }

    public final TextView titleText;
    public final View leftView;
    public final View rightView;

    @Override
    public void bind(Context ctx, ClickableRow model) {

        switch (viewType) {
            case 0: {
                if (model instanceof SectionComparisonRow) {
                    SectionComparisonRow row = (SectionComparisonRow) model;
                    if (titleText != null) {
                        // Missing labels become empty strings. For example, with two labels the
                        // right view is cleared rather than keeping old text.
                        titleText.setText(row.labels.length > 0 ? row.labels[0] : "");
                    }
                    if (leftView != null) {
                        ((TextView) leftView).setText(row.labels.length > 1 ? row.labels[1] : "");
                    }
                    if (rightView != null) {
                        ((TextView) rightView).setText(row.labels.length > 2 ? row.labels[2] : "");
                    }
                }
                break;
            }
            case 1: {
                if (model instanceof ColorRow) {
                    ColorRow row = (ColorRow) model;

                    ColorEntry color = row.source;
                    ColorOptions options = row.options;

                    int filterType = options.filterType;

                    ColorHarmonicFragment fragment = row.colorValue;

                    // The four swatch views are looked up once from the different-settings layout
                    // and shared by every branch below.
                    ConstraintLayout differentLayout = (ConstraintLayout) rightView;
                    ColorGraphView firstColorView = differentLayout.findViewById(R.id.colorView1);
                    ColorGraphView secondColorView = differentLayout.findViewById(R.id.colorView2);
                    ColorGraphView thirdColorView = differentLayout.findViewById(R.id.colorView3);
                    ColorGraphView fourthColorView = differentLayout.findViewById(R.id.colorView4);

                    int filterTextRes;
                    // Only filter types 1 to 5 have a title string. Any other value throws
                    // NullPointerException before the title, visibility or swatches of the row are
                    // set.
                    switch (filterType) {
                        case 1: {
                            filterTextRes = R.string.sel_complementary_colors_2th;
                            break;
                        }
                        case 2: {
                            filterTextRes = R.string.sel_complementary_colors_1th;
                            break;
                        }
                        case 3: {
                            filterTextRes = R.string.sel_analogous_colors;
                            break;
                        }
                        case 4: {
                            filterTextRes = R.string.sel_complementary_colors_3th;
                            break;
                        }
                        case 5: {
                            filterTextRes = R.string.sel_opponent_colors;
                            break;
                        }
                        default: {
                            throw new NullPointerException();
                        }
                    }

                    String filterText = ctx.getString(filterTextRes);
                    titleText.setText(filterText);

                    // Each harmony color is wrapped in a new ColorEntry when assigned to a swatch.
                    // How many entries a branch expects differs per branch.
                    ColorValue2[] colors = (ColorValue2[]) options.colors;
                    // FilterType.indexOf turns the raw filter type into the branch index.
                    // setSectionVisibility still receives the raw value, so the same-settings
                    // layout is shown only when filterType itself is 1.
                    switch (FilterType.indexOf(filterType)) {
                        case 0: {
                            setSectionVisibility(filterType);
                            ConstraintLayout sameLayout = (ConstraintLayout) leftView;
                            // An empty layout has no swatch views to find, so binding stops once
                            // the title and section visibility are set.
                            if (sameLayout.getChildCount() == 0) {
                                return;
                            }
                            final ColorGraphView firstComplementaryColorView = sameLayout.findViewById(R.id.sameColorView1);
                            ColorGraphView sameColorView = sameLayout.findViewById(R.id.sameColorView2);
                            final ColorGraphView secondComplementaryColorView = sameLayout.findViewById(R.id.sameColorView3);
                            // This branch needs exactly two harmony colors. With any other count
                            // the three swatches are left untouched.
                            if (colors.length != 2) {
                                return;
                            }
                            // The source color sits in the middle swatch between the two harmony
                            // colors. Only the outer two swatches get click listeners, with
                            // indices 0 and 1.
                            firstComplementaryColorView.setSingleColor(new ColorEntry(colors[0]));
                            firstComplementaryColorView.setOnClickListener(new ColorSwatchClickListener(fragment, row, colors, 0));
                            sameColorView.setSingleColor(color);
                            secondComplementaryColorView.setSingleColor(new ColorEntry(colors[1]));
                            secondComplementaryColorView.setOnClickListener(new ColorSwatchClickListener(fragment, row, colors, 1));
                            break;
                        }
                        case 1: {
                            setSectionVisibility(filterType);
                            if (differentLayout.getChildCount() == 0) {
                                return;
                            }
                            firstColorView.setSingleColor(color);
                            // With exactly two colors, the third and fourth swatches are filled
                            // with listener indices 3 and 4. Otherwise only the first swatch is
                            // set, and layoutSwatches still runs.
                            if (colors.length == 2) {
                                thirdColorView.setSingleColor(new ColorEntry(colors[0]));
                                thirdColorView.setOnClickListener(new ColorSwatchClickListener(fragment, row, colors, 3));
                                fourthColorView.setSingleColor(new ColorEntry(colors[1]));
                                fourthColorView.setOnClickListener(new ColorSwatchClickListener(fragment, row, colors, 4));
                            }
                            layoutSwatches(ctx, filterType);
                            break;
                        }
                        case 2: {
                            setSectionVisibility(filterType);
                            if (differentLayout.getChildCount() == 0) {
                                return;
                            }
                            firstColorView.setSingleColor(color);
                            // colors[0] is read without a length check, so this branch needs at
                            // least one color. Its listener index is 2.
                            thirdColorView.setSingleColor(new ColorEntry(colors[0]));
                            thirdColorView.setOnClickListener(new ColorSwatchClickListener(fragment, row, colors, 2));
                            layoutSwatches(ctx, filterType);
                            break;
                        }
                        case 3: {
                            setSectionVisibility(filterType);
                            if (differentLayout.getChildCount() == 0) {
                                return;
                            }
                            firstColorView.setSingleColor(color);
                            // Handled the same way as branch 1: with exactly two colors, the third
                            // and fourth swatches get listener indices 3 and 4.
                            if (colors.length == 2) {
                                thirdColorView.setSingleColor(new ColorEntry(colors[0]));
                                thirdColorView.setOnClickListener(new ColorSwatchClickListener(fragment, row, colors, 3));
                                fourthColorView.setSingleColor(new ColorEntry(colors[1]));
                                fourthColorView.setOnClickListener(new ColorSwatchClickListener(fragment, row, colors, 4));
                            }
                            layoutSwatches(ctx, filterType);
                            break;
                        }
                        case 4: {
                            setSectionVisibility(filterType);
                            if (differentLayout.getChildCount() == 0) {
                                return;
                            }
                            firstColorView.setSingleColor(color);
                            // Three colors fill swatches two to four with listener indices 5, 6
                            // and 7. Any other count leaves those swatches unset.
                            if (colors.length == 3) {
                                secondColorView.setSingleColor(new ColorEntry(colors[0]));
                                secondColorView.setOnClickListener(new ColorSwatchClickListener(fragment, row, colors, 5));
                                thirdColorView.setSingleColor(new ColorEntry(colors[1]));
                                thirdColorView.setOnClickListener(new ColorSwatchClickListener(fragment, row, colors, 6));
                                fourthColorView.setSingleColor(new ColorEntry(colors[2]));
                                fourthColorView.setOnClickListener(new ColorSwatchClickListener(fragment, row, colors, 7));
                            }
                            layoutSwatches(ctx, filterType);
                            break;
                        }
                    }

                }
                break;
            }
            default: {
                if (model instanceof SettingsMenuItem) {
                    SettingsMenuItem model2 = (SettingsMenuItem) model;
                    MenuEntry prefkey = model2.defaultType;
                    // The title comes from the entry's titleRes. A disabled entry's title is drawn
                    // at 0.4 alpha.
                    String name = ctx.getString(prefkey.titleRes);

                    TextView titleText = this.titleText;
                    titleText.setText(name);
                    titleText.setAlpha(!model2.enabled ? 0.4f : 1.0f);
                    // Entries that open another screen show the arrow
                    boolean hasArrow = prefkey == MenuEntry.POPUP
                            || prefkey == MenuEntry.FAQ
                            || prefkey == MenuEntry.MOVIE_MANUAL;

                    ((ImageView) rightView).setVisibility(hasArrow ? View.VISIBLE : View.GONE);

                    SwitchCompat switcher = (SwitchCompat) leftView;
                    // The switch is shown only for the USAGE_STATUS entry and is gone for all
                    // others.
                    switcher.setVisibility(prefkey != MenuEntry.USAGE_STATUS ? View.GONE : View.VISIBLE);
                    // The listener is removed before setChecked, so that restoring the model's
                    // state on a reused view does not fire the previous row's listener. A new
                    // ToggleCheckListener is attached only after the state is set.
                    switcher.setOnCheckedChangeListener(null);
                    switcher.setChecked(model2.checkedState);
                    switcher.setOnCheckedChangeListener(new ToggleCheckListener(model2, 1));
                }
                break;
            }
        }
    }

    /**
     * Repositions the four swatches of the different-settings layout according to the index
     * FilterType.indexOf gives for activePosition. All four are first made visible. Index 2 then
     * stacks the first and third swatches vertically, and indices 1 and 3 hide the second swatch
     * and center the first. Any other index returns without touching constraints. Changes are
     * built on a ConstraintSet cloned from the layout's current constraints and then applied to
     * it.
     */
    public void layoutSwatches(Context ctx, int activePosition) {
        Resources res = ctx.getResources();
        ConstraintLayout layout = (ConstraintLayout) rightView;
        View firstColorView = layout.findViewById(R.id.colorView1);
        View secondColorView = layout.findViewById(R.id.colorView2);
        View thirdColorView = layout.findViewById(R.id.colorView3);
        View fourthColorView = layout.findViewById(R.id.colorView4);
        // getDimension returns pixels as a float, and the cast truncates them to the int margins
        // used below.
        int startDimen = (int) res.getDimension(R.dimen.distance_side);
        int distanceDimen = (int) res.getDimension(R.dimen.distance_middle);

        firstColorView.setVisibility(View.VISIBLE);
        secondColorView.setVisibility(View.VISIBLE);
        thirdColorView.setVisibility(View.VISIBLE);
        fourthColorView.setVisibility(View.VISIBLE);

        ConstraintSet set = new ConstraintSet();
        set.clone(layout);
        int activeType = FilterType.indexOf(activePosition);

        // Index 2 is handled in its own block and returns. Indices 1 and 3 fall through to the
        // shared block at the end. Every other index returns with only the visibility reset
        // applied.
        if (activeType != 1) {
            if (activeType == 2) {
                // Two swatches stacked vertically, second and fourth hidden
                set.setVisibility(secondColorView.getId(), View.GONE);
                set.setVisibility(fourthColorView.getId(), View.GONE);
                set.setMargin(firstColorView.getId(), ConstraintSet.START, startDimen);
                set.setMargin(firstColorView.getId(), ConstraintSet.END, startDimen);
                // The numeric arguments are ConstraintSet constants: 6 is START, 7 is END, 3 is
                // TOP, 4 is BOTTOM and 0 is PARENT_ID. These two lines center the first swatch
                // horizontally in the parent.
                set.connect(firstColorView.getId(), 6, 0, 6);
                set.connect(firstColorView.getId(), 7, 0, 7);
                // Linking the first swatch's bottom to the third's top, and the third's top back
                // to the first's bottom, ties the pair vertically. The distance_middle margins set
                // below space them.
                set.connect(firstColorView.getId(), 4, thirdColorView.getId(), 3);
                set.setMargin(thirdColorView.getId(), ConstraintSet.START, startDimen);
                set.setMargin(thirdColorView.getId(), ConstraintSet.END, startDimen);
                set.connect(thirdColorView.getId(), 6, 0, 6);
                set.connect(thirdColorView.getId(), 7, 0, 7);
                set.connect(thirdColorView.getId(), 3, firstColorView.getId(), 4);
                set.setMargin(firstColorView.getId(), 4, distanceDimen);
                set.setMargin(thirdColorView.getId(), 3, distanceDimen);
                // requestLayout after applying the set makes the new constraints take effect on
                // the next layout pass.
                set.applyTo(layout);
                layout.setConstraintSet(null);
                layout.requestLayout();
                return;
            }
            if (activeType != 3) {
                return;
            }
        }
        // Indices 1 and 3 hide only the second swatch and center the first between the parent
        // edges with distance_side margins. The third and fourth swatches keep their existing
        // constraints.
        set.setVisibility(secondColorView.getId(), View.GONE);
        set.setMargin(firstColorView.getId(), ConstraintSet.START, startDimen);
        set.setMargin(firstColorView.getId(), ConstraintSet.END, startDimen);
        set.connect(firstColorView.getId(), 6, 0, 6);
        set.connect(firstColorView.getId(), 7, 0, 7);
        set.applyTo(layout);
        layout.setConstraintSet(null);
        layout.requestLayout();
    }

    /**
     * Shows one of the two harmony layouts and hides the other: the same-settings layout when
     * position is 1, and the different-settings layout for any other value. A reused row therefore
     * never shows both.
     */
    public void setSectionVisibility(int position) {
        boolean firstComparePatch = (position == 1);
        ConstraintLayout layout1 = (ConstraintLayout) leftView;
        layout1.setVisibility(firstComparePatch ? View.VISIBLE : View.GONE);
        ConstraintLayout layout2 = (ConstraintLayout) rightView;
        layout2.setVisibility(firstComparePatch ? View.GONE : View.VISIBLE);
    }

}
