/*
 * Shows a standard colour and a sample colour with a caption for each, a shared gradient graph,
 * and the colour difference between them. Set the standard first. setStandardColor resets the
 * graph to the standard alone and sets the favourite toggle and sub area. setSampleColor then adds
 * the sample to the graph and, for a non-null sample, computes delta E against the stored
 * standard. Because of that, a non-null sample requires a non-null standardColor. Captions prefer
 * a picture name, then a category value, then a wrapped creation timestamp.
 */
package com.epson.spectrometer.view;

import app.callback.MunsellUtils;

import colormodel.ColorConditions;
import colormodel.ObserverAngle;
import colormodel.ColorModeConverter;

import app.colorimetry.ColorEntry;

import app.core.AppContext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.epson.spectrometer.R;

import java.util.Date;

@SuppressLint("ClickableViewAccessibility")
public class ColorInformationComparisonSingleView extends ConstraintLayout {
    /**
     * Kept so setSampleColor can pass both entries to the graph and measure the sample against it.
     */
    public ColorEntry standardColor = null;
    public ColorEntry sampleColor = null;

    public ColorInformationComparisonSingleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_color_information_comparison_single, this);
    }

    @NonNull
    public static String wrapLabel(@NonNull String s) {
        if (s.length() <= 10) {
            return s;
        }
        // A newline anywhere means the text is already wrapped, so it is returned untouched even
        // if a line is long.
        if (s.lastIndexOf("\n") != -1) {
            return s;
        }
        StringBuilder sb = new StringBuilder(s);
        sb.insert(10, "\n");
        return sb.toString();
    }

    public final void setSampleColor(@Nullable ColorEntry sampleColor) {
        this.sampleColor = sampleColor;

        Context context = getContext();

        ColorGraphView graph = findViewById(R.id.graph);
        if (graph != null) {
            // Uses whatever standardColor is stored at this moment, which may be null.
            graph.setGradientColors(standardColor, sampleColor);
        }

        // With no sample, the caption returns to the plain default text and loses its memo
        // background, and delta E shows the empty placeholder. Sub-area alpha and the toggle are
        // left as they were.
        if (sampleColor == null) {
            TextView caption = findViewById(R.id.comparison_single_sample_caption);
            caption.setText(R.string.sample);
            caption.setBackgroundResource(0);

            TextView deltaE = findViewById(R.id.delta_e);
            deltaE.setText(context.getString(R.string.empty_delta_e));
        } else {
            findViewById(R.id.sub_area).setAlpha(1.0f);
            TextView caption = findViewById(R.id.comparison_single_sample_caption);
            caption.setBackgroundResource(R.drawable.ui_memo_16);
            
            // A picture name counts only when it is non-null and non-empty; otherwise the
            // category, and failing that the creation date, supplies the caption.
            if (sampleColor.picture != null && sampleColor.picture.name != null && !sampleColor.picture.name.isEmpty()) {
                caption.setText(sampleColor.picture.name);
            } else if (sampleColor.category != null) {
                caption.setText(sampleColor.category.value);
            } else {
                if (sampleColor.createdDate == null) {
                    // A missing date is filled with the current time and written back into the
                    // entry, so later calls show the same timestamp.
                    sampleColor.createdDate = new Date();
                }
                String value = MunsellUtils.formatDate("yyyy/MM/dd HH:mm:ss", sampleColor.createdDate);
                caption.setText(wrapLabel(value));
            }

            TextView deltaE = findViewById(R.id.delta_e);

            // The formula, light source and observer all come from the app-wide query conditions,
            // so changing them there changes the shown delta E.
            ColorConditions cc = AppContext.getInstance().queryParams.conditions.colorDiffFormula;
            ColorModeConverter mode = AppContext.getInstance().queryParams.conditions.lightSource;
            ObserverAngle obs = AppContext.getInstance().queryParams.conditions.viewingAngle;
            new Date();
            // Both entries are converted to Lab under the same light source and observer before
            // the formula is applied. standardColor must be non-null here.
            double val = standardColor.getLabFor(mode, obs).deltaE(sampleColor.getLabFor(mode, obs), cc);

            deltaE.setText(MunsellUtils.formatTwoDecimals(val));

            // Re-enables the favourite toggle that setStandardColor(null) may have greyed out.
            setToggleEnabled(true);
        }
    }

    /**
     * Disabled shows the toggle at 40% opacity and blocks taps; enabled restores full opacity.
     */
    public final void setToggleEnabled(boolean isEnabled) {
        ToggleButton toggleButton = findViewById(R.id.favorite_button);
        if (isEnabled) {
            toggleButton.setAlpha(1.0f);
            toggleButton.setEnabled(true);
        } else {
            toggleButton.setAlpha(0.4f);
            toggleButton.setEnabled(false);
        }
    }

    /**
     * Builds a new rounded background each call with the comparison radius. It uses the main
     * background colour when no entry is given, or the entry's RGB otherwise.
     */
    public void setFrameBackgroundColor(@Nullable ColorEntry bgColor) {
        if (bgColor == null) {
            View background = findViewById(R.id.frame);
            Context context = getContext();
            Resources resources = getResources();
            float radius = resources.getDimension(R.dimen.comparison_multi_radius);
            int color = ContextCompat.getColor(context, R.color.main_background);
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(radius);
            shape.setColor(color);
            background.setBackground(shape);
        } else {
            Resources resources = getResources();
            float radius = resources.getDimension(R.dimen.comparison_multi_radius);
            View background = findViewById(R.id.frame);

            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(radius);
            int rgbColor = MunsellUtils.toRgbColor(bgColor);
            shape.setColor(rgbColor);
            background.setBackground(shape);
        }
    }

    /**
     * Stores the standard and redraws everything that depends only on it. Any sample already on
     * the graph is dropped until setSampleColor runs again.
     */
    public void setStandardColor(@Nullable ColorEntry standardColor) {
        this.standardColor = standardColor;
        
        Context context = getContext();

        ColorGraphView graph = (ColorGraphView) findViewById(R.id.graph);
        if (graph != null) {
            ColorEntry color = standardColor;
            graph.setGradientColors(color, null);
        }

        // Without a standard there is nothing to compare, so the sub area and favourite toggle are
        // dimmed to 40% and the toggle is disabled.
        if (standardColor == null) {
            TextView caption = findViewById(R.id.comparison_single_standard_caption);
            caption.setText(context.getString(R.string.standard));
            caption.setBackgroundResource(0);

            View subArea = findViewById(R.id.sub_area);
            subArea.setAlpha(0.4f);

            ToggleButton toggleButton = findViewById(R.id.favorite_button);
            toggleButton.setAlpha(0.4f);
            toggleButton.setEnabled(false);
        } else {
            findViewById(R.id.sub_area).setAlpha(1.0f);
            ToggleButton toggleButton = (ToggleButton) findViewById(R.id.favorite_button);
            toggleButton.setAlpha(1.0f);
            toggleButton.setEnabled(true);

            TextView caption = findViewById(R.id.comparison_single_standard_caption);
            // The caption is null-checked here, unlike in setSampleColor, so a layout without it
            // still gets the alpha and toggle changes.
            if (caption != null) {
                caption.setBackgroundResource(R.drawable.ui_memo_16);

                if (standardColor.picture != null
                        && standardColor.picture.name != null
                        && !standardColor.picture.name.isEmpty()) {
                    caption.setText(standardColor.picture.name);
                } else if (standardColor.category != null) {
                    caption.setText(standardColor.category.value);
                } else {
                    if (standardColor.createdDate == null) {
                        standardColor.createdDate = new Date();
                    }
                    String value = MunsellUtils.formatDate("yyyy/MM/dd HH:mm:ss", standardColor.createdDate);
                    caption.setText(wrapLabel(value));
                }
            }
        }
    }
}
