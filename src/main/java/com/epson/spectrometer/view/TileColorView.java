/*
 * Renders one measurement row as a tile made of a colour graph, a primary and a secondary text
 * line, and several badges. bind stores the row and picks a start colour and an optional end
 * colour. It then calls resetViews to restore default text, visibility, width and padding, and
 * fills the views according to the filter type. resetViews hides the generated, multi-colour,
 * average and delta badges, so those badge setters only take effect when called after bind; the
 * selected badge is left as it was.
 */
package com.epson.spectrometer.view;

import com.epson.spectrometer.R;

import app.callback.MunsellUtils;

import colormodel.ColorConditions;
import colormodel.ColorModeConverter;
import colormodel.ObserverAngle;

import app.colorimetry.ColorDifference;
import app.colorimetry.ColorEntry;
import app.colorimetry.ColorName;
import app.colorimetry.KeyValue;

import app.core.AppContext;

import app.enums.FilterType;

import app.rows.MeasurementRow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.Date;

public class TileColorView extends ConstraintLayout {

    public final View contentView;
    public final ColorGraphView graphView;
    public final ImageView generatedBadge;
    public final ImageView multiColorBadge;
    public final ImageView averageBadge;
    public final ImageView selectedBadge;
    public final TextView primaryText;
    public final TextView secondaryText;
    public final ImageView statusIcon;
    public final ImageView deltaBadge;
    public final TextView valueText;
    public final LinearLayout textArea;
    /**
     * The row from the last bind call; null until bind runs.
     */
    public MeasurementRow data;

    /**
     * コンストラクタ
     *
     * @param context 大元のコンテキスト
     * @param attrs   属性設定
     */
    public TileColorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.tile_color_layout, this);

        // During construction this view has no parent yet, so getRootView() returns this view and
        // the lookups search the freshly inflated layout.
        final View root = getRootView();
        this.contentView = root.findViewById(R.id.layoutTilePadding);
        this.graphView = root.findViewById(R.id.graphviewTile);
        this.generatedBadge = root.findViewById(R.id.badgeGenerated);
        this.multiColorBadge = root.findViewById(R.id.badgeMultiColor);
        this.averageBadge = root.findViewById(R.id.badgeAverage);
        this.selectedBadge = root.findViewById(R.id.badgeSelected);
        this.primaryText = root.findViewById(R.id.textMeasurementDate);
        LinearLayout l = root.findViewById(R.id.layoutInfo);
        this.secondaryText = root.findViewById(R.id.textMeasurementTime);
        this.statusIcon = root.findViewById(R.id.iconStatus);
        this.deltaBadge = root.findViewById(R.id.badgeDeltaEValue);
        this.valueText = root.findViewById(R.id.textValue);
        this.textArea = root.findViewById(R.id.layoutText);
    }

    public MeasurementRow getData() {
        return data;
    }

    /**
     * layoutText の　layout_params width を設定する。
     */
    private void setLayoutParamTextAreaWidth(int widthId){
        // Both views must have ConstraintLayout layout params or the cast throws. Both get the
        // same width from the given dimension.
        ConstraintLayout.LayoutParams paramsRemainingText = (ConstraintLayout.LayoutParams) this.valueText.getLayoutParams();
        ConstraintLayout.LayoutParams paramsTextArea = (ConstraintLayout.LayoutParams) this.textArea.getLayoutParams();
        // The dimension resource is resolved to whole pixels for the current display.
        paramsRemainingText.width = getResources().getDimensionPixelSize(widthId);
        paramsTextArea.width = getResources().getDimensionPixelSize(widthId);
        this.valueText.setLayoutParams(paramsRemainingText);
        this.textArea.setLayoutParams(paramsTextArea);
    }

    /**
     * this.contentView の左右のpadding を設定する。
     */
    private void setPaddingLeftRightRootView(int marginId){
        int sizePadding =  this.getResources().getDimensionPixelSize(marginId);
        this.contentView.setPadding( sizePadding, 0, sizePadding, 0);
    }

    /**
     * データをバインドして表示を更新する。
     */
    public final void bind(MeasurementRow tileCellRow, int filterType) {
        this.data = tileCellRow;
        ColorEntry startColor;
        ColorEntry endColor;
        // A row with a colour difference supplies two colours, sample A as the start and sample B
        // as the end. Otherwise the plain measurement is the start and there is no end colour.
        // Cases 0 to 2 dereference startColor, so it must be set for them.
        ColorDifference difference = tileCellRow.spectrum;
        if (difference == null) {
            startColor = tileCellRow.measurement;
            endColor = null;
        } else {
            endColor = difference.sampleB;
            startColor = difference.sampleA;
        }

        // The reset comes first so that each case starts from empty texts, a visible secondary
        // line, hidden badges, and the normal width and padding; case 4 then overrides the width
        // and padding.
        resetViews();

        String primaryTextString = "";
        String secondaryTextString = "";
        ColorName pictureColor;
        KeyValue category;
        double deltaE = 0;
        switch (FilterType.ordinalOf(filterType)) {
            // Shows the category name as the only line. Without a category both lines stay empty
            // and the secondary line stays visible.
            case 0:
                graphView.setSingleColor(startColor);
                category = startColor.category;
                if (category != null) {
                    primaryTextString = category.value;
                    this.secondaryText.setVisibility(View.GONE);
                }
                break;

            case 1:
                graphView.setSingleColor(startColor);
                // The delta badge follows the favorite flag. The primary line is the picture name
                // when it is non-empty, otherwise the creation time as HH:mm:ss.
                deltaBadge.setVisibility((startColor.favorite) ? VISIBLE : GONE);
                pictureColor = startColor.picture;
                if (pictureColor != null && pictureColor.name != null && !pictureColor.name.isEmpty()) {
                    primaryTextString = startColor.picture.name;
                } else {
                    primaryTextString = MunsellUtils.formatDate(
                            "HH:mm:ss",
                            startColor.createdDate
                    );
                }
                break;

            case 2:
                graphView.setSingleColor(startColor);
                // The primary line is chosen in this order: a non-empty picture name, then the
                // category name, then the creation date with the time on the secondary line. The
                // delta badge follows the favorite flag only on the picture-name and date paths.
                pictureColor = startColor.picture;
                if (pictureColor != null && pictureColor.name != null && !pictureColor.name.isEmpty()) {
                    primaryTextString = startColor.picture.name;
                    this.deltaBadge.setVisibility(startColor.favorite ? View.VISIBLE : View.GONE);
                } else {
                    category = startColor.category;
                    if (category != null) {
                        primaryTextString = category.value;
                    } else {
                        primaryTextString = MunsellUtils.formatDate("yyyy/MM/dd", startColor.createdDate);
                        secondaryTextString = MunsellUtils.formatDate("HH:mm:ss", startColor.createdDate);
                        this.deltaBadge.setVisibility(startColor.favorite ? View.VISIBLE : View.GONE);
                    }
                }
                // The secondary line stays visible only on the date path; it is hidden when a
                // category exists or a non-empty picture name is present.
                if (startColor.category == null) {
                    pictureColor = startColor.picture;
                    if (pictureColor != null && pictureColor.name != null && !pictureColor.name.isEmpty()) {
                        this.secondaryText.setVisibility(View.GONE);
                    }
                } else {
                    this.secondaryText.setVisibility(View.GONE);
                }
                break;

            case 3:
                graphView.setGradientColors(startColor, endColor);
                // Without a difference, deltaE stays 0 and the secondary line stays empty, but the
                // tile still shows the ΔE label.
                if (difference != null) {
                    deltaE = difference.deltaE();
                    secondaryTextString = MunsellUtils.formatDate(
                            "HH:mm:ss",
                            difference.createdAt
                    );
                }
                primaryTextString = "\u0394E:" +
                        MunsellUtils.formatTwoDecimals(deltaE);
                break;

            case 4:
                // Only the end colour is drawn. Both colours are converted to Lab with the
                // app-wide light source and viewing angle, then compared with the configured
                // difference formula; startColor is dereferenced only when endColor is set.
                graphView.setSingleColor(endColor);
                if (endColor != null) {
                    new Date();
                    ColorConditions color = AppContext.getInstance().queryParams.conditions.colorDiffFormula;
                    ColorModeConverter color1 = AppContext.getInstance().queryParams.conditions.lightSource;
                    ObserverAngle color2 = AppContext.getInstance().queryParams.conditions.viewingAngle;
                    deltaE = startColor
                            .getLabFor(color1, color2)
                            .deltaE(endColor.getLabFor(color1, color2), color);
                    category = endColor.category;
                    if (category != null) {
                        secondaryTextString = category.value;
                    }
                }
                primaryTextString = "\u0394E:" + MunsellUtils.formatTwoDecimals(deltaE);
                // The wider text area and the field padding replace the defaults that resetViews
                // set.
                setLayoutParamTextAreaWidth(R.dimen.tiletext_width);
                setPaddingLeftRightRootView(R.dimen.tile_vertical_margin_left_right_field_measured);
                break;

            default:
                // Checkable rows show just the start colour. Other rows show a gradient from the
                // start colour to the end colour, and the end colour may be null.
                if (tileCellRow.checkable) {
                    graphView.setSingleColor(startColor);
                } else {
                    graphView.setGradientColors(startColor, endColor);
                }
                break;
        }
        // Both texts are written once, after the switch. Any string a case did not set stays
        // empty, which clears text left by an earlier bind.
        primaryText.setText(primaryTextString);
        secondaryText.setText(secondaryTextString);
    }

    /**
     * Restores the default state: no graph colours, empty texts, a visible secondary line, four
     * badges hidden, and the normal text width and padding. The selected badge is not touched.
     */
    public final void resetViews() {
        this.graphView.clearColors();
        this.primaryText.setText("");
        this.secondaryText.setText("");
        this.secondaryText.setVisibility(View.VISIBLE);

        this.generatedBadge.setVisibility(View.GONE);
        this.multiColorBadge.setVisibility(View.GONE);
        this.averageBadge.setVisibility(View.GONE);
        this.deltaBadge.setVisibility(View.GONE);

        setLayoutParamTextAreaWidth(R.dimen.tiletext_width_normal);
        setPaddingLeftRightRootView(R.dimen.norm_vertical_field_normal);
    }

    /**
     * Hides with INVISIBLE rather than GONE, so the badge keeps its space in the layout.
     */
    public void setBadgeGeneratedColor(boolean visibility) {
        this.generatedBadge.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * A count of 0 or 1 hides the badge. From 2 up, the icon comes from hueIcons at colorNumber
     * minus 2, so 2 uses index 0 and 3 uses index 1; the count must stay within the array.
     */
    public void setBadgeMultiColor(int colorNumber) {
        if (colorNumber <= 1) {
            this.multiColorBadge.setVisibility(View.GONE);
        } else {
            this.multiColorBadge.setVisibility(View.VISIBLE);
            multiColorBadge.setImageResource((colorNumber > 1) ? MunsellUtils.hueIcons[colorNumber - 2] : 0);
        }
    }

    /**
     * Unlike the generated and selected badges, this one is hidden with GONE and gives up its
     * space.
     */
    public void setBadgeAverageColor(boolean visibility) {
        this.averageBadge.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setBadgeSelectedColor(boolean visibility) {
        this.selectedBadge.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
    }
}
