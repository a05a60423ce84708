package app.dialog;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

public final class IntegerInputFilter implements InputFilter
{
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // An empty source is a deletion, so it passes through unchanged and backspace keeps
        // working.
        if (TextUtils.isEmpty(source)) return source;

        if (!NumberRangeSetting.digitsPattern.matcher(source).matches())
            return "";

        // Rebuild the text as it would read after this insertion, so the whole value is checked
        // and not just the typed chunk; returning "" rejects the insertion.
        StringBuilder newVal = new StringBuilder(dest);
        newVal.insert(dstart, source);
        if (!NumberRangeSetting.validPattern.matcher(newVal.toString()).matches())
            return "";

        return source;
    }
}
