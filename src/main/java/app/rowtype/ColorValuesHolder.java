/*
 * Binds one list row into four text views. The constructor picks which layout ids fill firstText
 * to fourthText by viewType, and bind uses the same viewType to pick what to write. Type 0 copies
 * a ComparisonRow's label and up to three values. Type 1 writes the sample color's CMYK
 * components. Type 2 and any other type write one color space, chosen by the row's port. The
 * fields are set once, so a row whose class does not match the holder's viewType fails the
 * instanceof check and the views keep their old text.
 */
package app.rowtype;

import com.epson.spectrometer.R;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.callback.MunsellUtils;
import app.color.ui.ColorTextFormatter;
import app.colorimetry.ColorEntry;
import app.rows.ClickableRow;
import app.rows.ComparisonRow;
import app.rows.SampleColorRow;
import colormodel.CmykColor;

public final class ColorValuesHolder extends BaseViewHolder {

    public final int viewType;

    public ColorValuesHolder(@NonNull View itemView, int viewType) {
        super(itemView);

        this.viewType = viewType;

        // Type 0 and any value other than 1 or 2 take the first_text to fourth_text ids. Type 2
        // gives the first view to a name label and shifts the three values into value_text_1 to
        // value_text_3, which is why bind writes the space name into firstText for that type.
        switch (viewType) {
            default: {
                firstText = (TextView) itemView.findViewById(R.id.first_text);
                secondText = (TextView) itemView.findViewById(R.id.second_text);
                thirdText = (TextView) itemView.findViewById(R.id.third_text);
                fourthText = (TextView) itemView.findViewById(R.id.fourth_text);
                break;
            }
            case 1: {
                firstText = (TextView) itemView.findViewById(R.id.value_text_1);
                secondText = (TextView) itemView.findViewById(R.id.value_text_2);
                thirdText = (TextView) itemView.findViewById(R.id.value_text_3);
                fourthText = (TextView) itemView.findViewById(R.id.value_text_4);
                break;
            }
            case 2: {
                firstText = (TextView) itemView.findViewById(R.id.value_name_text);
                secondText = (TextView) itemView.findViewById(R.id.value_text_1);
                thirdText = (TextView) itemView.findViewById(R.id.value_text_2);
                fourthText = (TextView) itemView.findViewById(R.id.value_text_3);
                break;
            }
        }
    }

    public final TextView firstText;
    public final TextView secondText;
    public final TextView thirdText;
    public final TextView fourthText;

    @Override
    public void bind(Context ctx, ClickableRow model) {
        switch (viewType) {
            case 0: {
                if (model instanceof ComparisonRow) {
                    ComparisonRow row = (ComparisonRow) model;
                    // A missing value shows "---". For example, with values of length 2,
                    // secondText and thirdText get values[0] and values[1], and fourthText gets
                    // "---".
                    if (firstText != null) {
                        firstText.setText(row.label);
                    }
                    if (secondText != null) {
                        secondText.setText(row.values.length > 0 ? row.values[0] : "---");
                    }
                    if (thirdText != null) {
                        thirdText.setText(row.values.length > 1 ? row.values[1] : "---");
                    }
                    if (fourthText != null) {
                        fourthText.setText(row.values.length > 2 ? row.values[2] : "---");
                    }
                }
                break;
            }
            case 1: {
                if (model instanceof SampleColorRow) {
                    SampleColorRow row = (SampleColorRow) model;
                    ColorEntry color = row.color;
                    CmykColor cmyk = color.toCmyk();
                    // Whether the color has a label sets the comma flag. The flag is passed
                    // unchanged to all four formatLabeledValue calls, so the components are
                    // formatted alike.
                    boolean comma = color.getLabel() != null;
                    firstText.setText(MunsellUtils.formatLabeledValue(cmyk.cyan, "C", comma));
                    secondText.setText(MunsellUtils.formatLabeledValue(cmyk.magenta, "M", comma));
                    thirdText.setText(MunsellUtils.formatLabeledValue(cmyk.yellow, "Y", comma));
                    fourthText.setText(MunsellUtils.formatLabeledValue(cmyk.black, "K", comma));
                }
                break;
            }
            default: {
                if (model instanceof SampleColorRow) {
                    SampleColorRow row = (SampleColorRow) model;
                    ColorEntry color = row.color;
                    boolean comma = color.getLabel() != null;
                    int port = row.port;
                    // Ports 1 and 2 share one branch. Port 1 reads lightness, aStar and bStar from
                    // getLabColor() and labels them L, a and b. Port 2 reads lightness, chroma and
                    // hue from getLch() and labels them L, C and h.
                    if (port == 1 || port == 2) {
                        firstText.setText(ColorTextFormatter.spaceName(row.port));
                        secondText.setText(MunsellUtils.formatLabeledValue(port == 1 ? color.getLabColor().lightness : color.getLch().lightness, "L", comma));
                        thirdText.setText(MunsellUtils.formatLabeledValue(port == 1 ? color.getLabColor().aStar : color.getLch().chroma, port == 1 ? "a" : "C", comma));
                        fourthText.setText(MunsellUtils.formatLabeledValue(port == 1 ? color.getLabColor().bStar : color.getLch().hue, port == 1 ? "b" : "h", comma));
                    } else if (port == 3) {
                        // Port 3 shows a single value. The two middle views are cleared so no text
                        // from an earlier bind remains. The getLrv value goes to the fourth view,
                        // as a whole number when comma is true and with one decimal otherwise.
                        firstText.setText(ColorTextFormatter.spaceName(row.port));
                        secondText.setText("");
                        thirdText.setText("");
                        double lrv = color.getLrv();
                        String lrvText;
                        if (comma) {
                            lrvText = MunsellUtils.formatWhole(lrv);
                        } else {
                            lrvText = MunsellUtils.formatOneDecimal(lrv);
                        }
                        fourthText.setText(lrvText);
                    } else if (port == 4) {
                        // Port 4 writes the RGB components, calling toRgb() once per component.
                        // Any port other than 1 to 4 writes nothing, so all four views keep their
                        // earlier text.
                        firstText.setText(ColorTextFormatter.spaceName(row.port));
                        secondText.setText(MunsellUtils.formatLabeledValue(color.toRgb().red, "R", comma));
                        thirdText.setText(MunsellUtils.formatLabeledValue(color.toRgb().green, "G", comma));
                        fourthText.setText(MunsellUtils.formatLabeledValue(color.toRgb().blue, "B", comma));
                    }
                }
                break;
            }
        }
    }
}
