/*
 * Holds a number from 0.0 to 20.0 with one decimal place for an input dialog. The constructor and
 * setValue both truncate to one decimal and clamp to that range. The edit field accepts only
 * digits and a dot through TextInputFilter, and getValue renders the number back as text.
 */
package app.dialog;

import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;
import java.util.regex.Pattern;

public final class DecimalInput extends InputModel {
    //# Class Fields & Method #//
    public static final Pattern partialPattern = Pattern.compile("^[0-9.]*$");
    /**
     * Digits, then an optional dot and at most one digit: "12", "12." and "12.5" match, while ".5"
     * and "12.53" do not.
     */
    public static final Pattern validPattern = Pattern.compile("^[0-9]+[.]?[0-9]?$");

    //# Fields & Getter/Setter #//
    public double number;      // <Serializable> 入力値

    //# Constructor #//
    public DecimalInput(Double value) {
        // Truncates toward zero, then clamps: 23.47 gives 23.4 and then 20.0, 5.99 gives 5.9, and
        // -3 gives 0.0.
        value = Math.max(Math.min(BigDecimal.valueOf(value).setScale(1, RoundingMode.DOWN).doubleValue(), 20f), 0f);
        this.number = value;
    }

    //# Implements Abstract Methods #//
    @Override
    public int getInputType() {
        return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
    }

    @Override
    public InputFilter[] getInputFilters() {
        InputFilter filter = new TextInputFilter(2);
        return new InputFilter[] {filter};
    }

    @Override
    public final String getValue() {
        // Locale.US keeps the dot as separator whatever the device locale, matching the filter
        // patterns: 12.5 gives "12.5" and 0 gives "0.0".
        return String.format(Locale.US, "%.1f", this.number);
    }

    @Override
    public final void setValue(String value) {
        // A trailing dot left from editing is dropped first, so "12." parses as 12; an empty
        // result stores 0.
        if (value.endsWith(".")) value = value.substring(0, value.length() - 1);

        if (value.isEmpty()) {
            this.number = 0f;
        } else {
            this.number = Math.max(Math.min(new BigDecimal(value).setScale(1, RoundingMode.DOWN).doubleValue(), 20f), 0f);
        }
    }

    @Override
    public final boolean isValid(String text) {
        return !TextUtils.isEmpty(text);
    }

}
