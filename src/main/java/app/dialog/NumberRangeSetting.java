/*
 * Models a whole-number field limited to 0 to 255 when type is 1, or 0 to 100 otherwise. Text is
 * truncated toward zero and clamped on the way in and shown as a plain integer on the way out. Its
 * two patterns are used by IntegerInputFilter to check keystrokes.
 */
package app.dialog;

import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;
import java.util.regex.Pattern;

public final class NumberRangeSetting extends InputModel
{
    public static final Pattern digitsPattern = Pattern.compile("^[0-9]*$");

    /**
     * Like digitsPattern it accepts only digit strings, including the empty string.
     */
    public static final Pattern validPattern = Pattern.compile("^[0-9]*$");

    public double maxValue = 100.0D;

    public double value;

    public NumberRangeSetting(String text, int type)
    {
        double upper = 255.0D;
        double number = upper;
        if (type != 1)
            number = 100.0D;
        this.maxValue = number;
        number = 0.0D;
        try
        {
            number = Double.parseDouble(text);
        }
        catch (NumberFormatException ignored) { }

        // "12.9" gives 12 and "300" with type 1 gives 255. "-5" clamps to 0, and unparsable text
        // leaves number at 0.
        this.value = Math.max(Math.min(BigDecimal.valueOf(number).setScale(0, RoundingMode.DOWN).doubleValue(), this.maxValue), 0.0D);
    }

    public final InputFilter[] getInputFilters()
    {
        return new InputFilter[] { new IntegerInputFilter() };
    }

    public final int getInputType()
    {
        return InputType.TYPE_CLASS_NUMBER;
    }

    public final String getValue()
    {
        Locale locale = Locale.US;
        // Drops the fraction for display, e.g. 12.0 becomes "12".
        return String.valueOf(Double.valueOf(this.value).intValue());
    }

    public final boolean isValid(String name)
    {
        // Any non-empty text passes.
        return !TextUtils.isEmpty(name);
    }

    public final void setValue(String text)
    {
        if (text.isEmpty()) {
            this.value = 0.0D;
            return;
        }
        // Non-numeric text makes new BigDecimal throw NumberFormatException to the caller; numeric
        // text is truncated and clamped as in the constructor.
        double d = Math.max(Math.min(new BigDecimal(text)
                .setScale(0, RoundingMode.DOWN)
                .doubleValue(), this.maxValue), 0.0D);

        this.value = d;
    }
}
