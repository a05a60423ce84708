/*
 * Renders one MeasurementRow as a detail card using one of four layouts: an empty placeholder, a
 * color difference taken from a LabeledColor tag, a color difference taken from the row's
 * spectrum, or a single measured color shown in the row's ColorSpaceMode. bind first calls
 * hideAll, so each branch only turns on the views it needs. setLabelPair fills the label and value
 * pair inside each channel row. setDate writes the shared date and time fields for the branches
 * that have a timestamp.
 */
package app.rowtype;

import app.colorimetry.ColorDifference;
import app.colorimetry.ColorEntry;
import app.colorimetry.ColorName;
import app.colorimetry.KeyValue;
import app.rows.ClickableRow;
import app.rows.MeasurementRow;
import app.spectrum.ui.ColorSpaceMode;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.callback.MunsellUtils;

import com.epson.munsellapplicationkit.popup.ColorDatabaseHelper;
import com.epson.spectrometer.view.ColorGraphView;

import colormodel.CmykColor;
import colormodel.ColorValue;
import colormodel.LabColor;
import colormodel.ColorValue2;
import app.core.AppContext;

import java.util.Date;

public final class ColorDetailHolder extends BaseViewHolder {
    /**
     * Each channel row holds a label and value pair that is filled through setLabelPair. modeRow
     * serves both as the first channel row and as the delta E row.
     */
    public final View channelRowFour;
    public final View channelRowThree;
    public final View channelRowTwo;
    public final ConstraintLayout detailBlock;
    public final TextView dateText;
    public final ConstraintLayout emptyBlock;
    public final ImageView favoriteIcon;
    public final ImageView highlightIcon;
    public final ColorGraphView colorGraph;
    public final View hexRow;
    public final ImageView levelIcon;
    public final View modeRow;
    public final TextView nameText;
    public final View noteBlock;
    public final ImageView selectedIcon;
    public final ImageView sourceIcon;
    public final TextView timeText;

    public ColorDetailHolder(View itemView) {
        super(itemView);
        this.nameText = (TextView) itemView.findViewById(2131231661);
        this.colorGraph = (ColorGraphView) itemView.findViewById(2131231765);
        this.modeRow = itemView.findViewById(2131231209);
        this.channelRowTwo = itemView.findViewById(2131231210);
        this.channelRowThree = itemView.findViewById(2131231211);
        this.channelRowFour = itemView.findViewById(2131231212);
        this.hexRow = itemView.findViewById(2131231128);
        this.dateText = (TextView) itemView.findViewById(2131231660);
        this.timeText = (TextView) itemView.findViewById(2131231658);
        this.highlightIcon = (ImageView) itemView.findViewById(2131231171);
        this.sourceIcon = (ImageView) itemView.findViewById(2131231158);
        this.levelIcon = (ImageView) itemView.findViewById(2131231162);
        this.selectedIcon = (ImageView) itemView.findViewById(2131231165);
        this.favoriteIcon = (ImageView) itemView.findViewById(2131231160);
        this.noteBlock = itemView.findViewById(2131230936);
        this.detailBlock = (ConstraintLayout) itemView.findViewById(2131231353);
        this.emptyBlock = (ConstraintLayout) itemView.findViewById(2131230807);
    }

    /**
     * Finds the label and value TextViews by fixed ids inside the given container, so one helper
     * serves modeRow, the other channel rows and hexRow. If either view is missing, that view is
     * skipped instead of failing.
     */
    public static void setLabelPair(View container, String label, String value) {
        TextView labelView = (TextView) container.findViewById(2131231669);
        if (labelView != null) {
            labelView.setText(label);
        }
        TextView valueView = (TextView) container.findViewById(2131231673);
        if (valueView != null) {
            valueView.setText(value);
        }
    }

    @Override
    // app.rowtype.BaseViewHolder
    public final void bind(Context context, ClickableRow row) {
        if (row instanceof MeasurementRow) {
            MeasurementRow entry = (MeasurementRow) row;
            // Resets the card before branching. hideAll hides both blocks, the icons and every
            // channel row, and each branch then reveals only its own views.
            hideAll();
            int measureType = entry.measureId;
            // measureId 2 shows only the empty block and returns before the selection icon or any
            // value is set.
            if (measureType == 2) {
                this.emptyBlock.setVisibility(0);
                this.detailBlock.setVisibility(8);
                return;
            }
            this.detailBlock.setVisibility(0);
            this.emptyBlock.setVisibility(8);
            this.selectedIcon.setVisibility(entry.selected ? 0 : 8);
            Object rowTag = entry.tag;
            // A LabeledColor tag is checked before the checkable flag, so its difference and label
            // are shown even for checkable rows.
            boolean isLabeled = rowTag instanceof LabeledColor;
            ImageView highlightIcon = this.highlightIcon;
            View modeRow = this.modeRow;
            ColorGraphView colorGraphView = this.colorGraph;
            if (isLabeled) {
                LabeledColor compare = (LabeledColor) rowTag;
                modeRow.setVisibility(0);
                ColorDifference colorRef = compare.color;
                colorGraphView.setGradientColors(colorRef.sampleA, colorRef.sampleB);
                // The graph shows a gradient between the two samples. modeRow shows their delta E
                // to two decimals under a fixed string-resource label.
                double delta = colorRef.deltaE();
                setLabelPair(modeRow, context.getString(2131820665), MunsellUtils.formatTwoDecimals(delta));
                TextView titleText = this.nameText;
                titleText.setVisibility(0);
                titleText.setText(compare.label);
                highlightIcon.setVisibility(compare.highlighted ? 0 : 8);
                Date createdAt = colorRef.createdAt;
                if (createdAt != null) {
                    setDate(createdAt);
                    return;
                }
                return;
            }
            // Non-checkable rows show the row's own spectrum difference. If spectrum is null, only
            // an empty label pair is written, and no graph colors or date are set.
            if (!entry.checkable) {
                modeRow.setVisibility(0);
                ColorDifference spectrum = entry.spectrum;
                if (spectrum != null) {
                    ColorEntry sampleB = spectrum.sampleB;
                    colorGraphView.setGradientColors(spectrum.sampleA, sampleB);
                    double delta2 = spectrum.deltaE();
                    setLabelPair(modeRow, context.getString(2131820665), MunsellUtils.formatTwoDecimals(delta2));
                    // The highlight icon is shown when ColorDatabaseHelper.isBelowNonZero returns
                    // true for this delta and the colorDiffThreshold held in AppContext's query
                    // conditions. That threshold is read again on every bind.
                    highlightIcon.setVisibility(ColorDatabaseHelper.isBelowNonZero(AppContext.getInstance().queryParams.conditions.colorDiffThreshold, delta2) ? 0 : 8);
                    Date measuredAt = spectrum.createdAt;
                    if (measuredAt != null) {
                        setDate(measuredAt);
                        return;
                    }
                    return;
                }
                setLabelPair(modeRow, "", "");
                return;
            }
            // Checkable rows display a single measurement. A null measurement leaves only the
            // detail block and the selection icon visible.
            ColorEntry entryColor = entry.measurement;
            if (entryColor != null) {
                colorGraphView.setSingleColor(entryColor);
                // The note block is made invisible here, keeping its space, and only mode 6 shows
                // it again.
                this.noteBlock.setVisibility(4);
                ColorSpaceMode mode = entry.mode;
                // Entries that have a category get whole-number formatting through
                // MunsellUtils.formatWhole. All others get one decimal through formatOneDecimal.
                boolean isPicture = entryColor.category != null;
                // The mode's ordinal picks the layout: 0 is Lab, 1 is LCh, 2 is LRV alone, 3 is
                // RGB, 4 is hex only, 5 is CMYK across four rows, and 6 is a name note. Reordering
                // the ColorSpaceMode constants would change which layout each mode gets.
                switch (mode.ordinal()) {
                    case 0:
                        modeRow.setVisibility(0);
                        this.channelRowTwo.setVisibility(0);
                        this.channelRowThree.setVisibility(0);
                        ColorValue2 lab = entryColor.getLabColor();
                        double c1 = lab.first;
                        String c1Label = isPicture ? MunsellUtils.formatWhole(c1) : MunsellUtils.formatOneDecimal(c1);
                        double c2 = lab.second;
                        String c2Label = isPicture ? MunsellUtils.formatWhole(c2) : MunsellUtils.formatOneDecimal(c2);
                        double c3 = lab.third;
                        String c3Label = isPicture ? MunsellUtils.formatWhole(c3) : MunsellUtils.formatOneDecimal(c3);
                        setLabelPair(modeRow, "L", c1Label);
                        setLabelPair(this.channelRowTwo, "a", c2Label);
                        setLabelPair(this.channelRowThree, "b", c3Label);
                        break;
                    case 1:
                        modeRow.setVisibility(0);
                        this.channelRowTwo.setVisibility(0);
                        this.channelRowThree.setVisibility(0);
                        ColorValue lch = entryColor.getLch();
                        double c12 = lch.first;
                        String c1Label2 = isPicture ? MunsellUtils.formatWhole(c12) : MunsellUtils.formatOneDecimal(c12);
                        double c22 = lch.second;
                        String c2Label2 = isPicture ? MunsellUtils.formatWhole(c22) : MunsellUtils.formatOneDecimal(c22);
                        double c32 = lch.third;
                        String c3Label2 = isPicture ? MunsellUtils.formatWhole(c32) : MunsellUtils.formatOneDecimal(c32);
                        setLabelPair(modeRow, "L", c1Label2);
                        setLabelPair(this.channelRowTwo, "C", c2Label2);
                        setLabelPair(this.channelRowThree, "h", c3Label2);
                        break;
                    case 2:
                        modeRow.setVisibility(0);
                        // LRV uses only modeRow, and the other channel rows stay invisible from
                        // hideAll.
                        double lrv = entryColor.getLrv();
                        setLabelPair(modeRow, "LRV", isPicture ? MunsellUtils.formatWhole(lrv) : MunsellUtils.formatOneDecimal(lrv));
                        break;
                    case 3:
                        modeRow.setVisibility(0);
                        this.channelRowTwo.setVisibility(0);
                        this.channelRowThree.setVisibility(0);
                        ColorValue rgb = entryColor.toRgb();
                        double c13 = rgb.first;
                        String c1Label3 = isPicture ? MunsellUtils.formatWhole(c13) : MunsellUtils.formatOneDecimal(c13);
                        double c23 = rgb.second;
                        String c2Label3 = isPicture ? MunsellUtils.formatWhole(c23) : MunsellUtils.formatOneDecimal(c23);
                        double c33 = rgb.third;
                        String c3Label3 = isPicture ? MunsellUtils.formatWhole(c33) : MunsellUtils.formatOneDecimal(c33);
                        setLabelPair(modeRow, "R", c1Label3);
                        setLabelPair(this.channelRowTwo, "G", c2Label3);
                        setLabelPair(this.channelRowThree, "B", c3Label3);
                        break;
                    case 4:
                        // Hex uses its own row instead of modeRow, and a leading "#" is added
                        // before the value.
                        this.hexRow.setVisibility(0);
                        setLabelPair(this.hexRow, "HEX", "#" + entryColor.toHex());
                        break;
                    case 5:
                        modeRow.setVisibility(0);
                        this.channelRowTwo.setVisibility(0);
                        this.channelRowThree.setVisibility(0);
                        this.channelRowFour.setVisibility(0);
                        CmykColor cmyk = entryColor.toCmyk();
                        double cyan = cmyk.cyan;
                        String cyanLabel = isPicture ? MunsellUtils.formatWhole(cyan) : MunsellUtils.formatOneDecimal(cyan);
                        double magenta = cmyk.magenta;
                        String magentaLabel = isPicture ? MunsellUtils.formatWhole(magenta) : MunsellUtils.formatOneDecimal(magenta);
                        double yellow = cmyk.yellow;
                        String yellowLabel = isPicture ? MunsellUtils.formatWhole(yellow) : MunsellUtils.formatOneDecimal(yellow);
                        double black = cmyk.black;
                        String blackLabel = isPicture ? MunsellUtils.formatWhole(black) : MunsellUtils.formatOneDecimal(black);
                        setLabelPair(modeRow, "C", cyanLabel);
                        setLabelPair(this.channelRowTwo, "M", magentaLabel);
                        setLabelPair(this.channelRowThree, "Y", yellowLabel);
                        setLabelPair(this.channelRowFour, "K", blackLabel);
                        break;
                    case 6:
                        // The note uses the picture's name first, then the category value, and
                        // falls back to an empty string when neither exists.
                        TextView noteText = (TextView) this.noteBlock.findViewById(2131231654);
                        ColorName picture = entryColor.picture;
                        String noteString = "";
                        if (picture != null && picture.name != null) {
                            noteString = picture.name;
                        } else {
                            KeyValue keyValue = entryColor.category;
                            if (keyValue != null) {
                                noteString = keyValue.value != null ? keyValue.value : "";
                            }
                        }
                        noteText.setText(noteString);
                        this.noteBlock.setVisibility(0);
                        break;
                    default:
                        // An unknown ordinal runs hideAll again, which also hides the detail block
                        // that was just shown.
                        hideAll();
                        break;
                }
                // A createMethod of 0 or 1 hides the level icon. Higher values index
                // MunsellUtils.hueIcons from zero: createMethod 2 uses hueIcons[0] and 3 uses
                // hueIcons[1]. The array therefore needs at least createMethod - 1 entries.
                if (entryColor.createMethod <= 1) {
                    this.levelIcon.setVisibility(4);
                } else {
                    this.levelIcon.setVisibility(0);
                    ImageView levelIcon = this.levelIcon;
                    int levelValue = entryColor.createMethod;
                    levelIcon.setImageResource(levelValue <= 1 ? 0 : MunsellUtils.hueIcons[levelValue - 2]);
                }
                // The source icon appears only for sourceKind 2. Otherwise it is INVISIBLE (4)
                // rather than gone, so the icon row keeps its layout.
                this.sourceIcon.setVisibility(entryColor.sourceKind == 2 ? 0 : 4);
                // favoriteIcon is updated only when enabled2 is set. hideAll does not touch it, so
                // otherwise it keeps the visibility from the previous bind.
                if (entry.enabled2) {
                    this.favoriteIcon.setVisibility(entryColor.favorite ? 0 : 8);
                }
                // A category replaces the timestamp: its value goes into dateText and the time
                // field is hidden. Without a category, the creation date, when present, fills both
                // fields.
                KeyValue keyValueRef = entryColor.category;
                if (keyValueRef != null) {
                    this.dateText.setText(keyValueRef.value);
                    this.timeText.setVisibility(8);
                    return;
                }
                Date endDate = entryColor.createdDate;
                if (endDate != null) {
                    setDate(endDate);
                }
            }
        }
    }

    /**
     * The blocks, level icon, name and highlight are set to GONE (8). The source icon, note and
     * channel rows are set to INVISIBLE (4) so they keep their space. dateText, timeText,
     * selectedIcon and favoriteIcon are not reset here.
     */
    public final void hideAll() {
        this.emptyBlock.setVisibility(8);
        this.detailBlock.setVisibility(8);
        this.levelIcon.setVisibility(8);
        this.nameText.setVisibility(8);
        this.highlightIcon.setVisibility(8);
        this.sourceIcon.setVisibility(4);
        this.noteBlock.setVisibility(4);
        this.modeRow.setVisibility(4);
        this.channelRowTwo.setVisibility(4);
        this.channelRowThree.setVisibility(4);
        this.channelRowFour.setVisibility(4);
        this.hexRow.setVisibility(4);
    }

    /**
     * Splits one Date into a "yyyy/MM/dd" date string and an "HH:mm:ss" time string through
     * MunsellUtils.formatDate. It makes the time field visible again because the category branch
     * may have hidden it.
     */
    public final void setDate(Date date) {
        String dateString = MunsellUtils.formatDate("yyyy/MM/dd", date);
        String timeString = MunsellUtils.formatDate("HH:mm:ss", date);
        this.dateText.setText(dateString);
        this.timeText.setText(timeString);
        this.timeText.setVisibility(0);
    }
}
