/*
 * InputFilter whose rule depends on its mode. Mode 0 passes everything, and mode 1 drops any
 * insertion that is not entirely printable ASCII. Any other mode allows only edits that leave the
 * field a decimal with at most one fractional digit.
 */
package app.dialog;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

public final class TextInputFilter implements InputFilter {
    //# Fields & Getter/Setter #//
    public final int mode;      // 0: 制限なし, 1: ASCII, それ以外: 小数

    //# Constructor #//
    public TextInputFilter(int mode) {
        this.mode = mode;
    }

    //# Implements InputFilter #//
    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        switch (this.mode) {
            case 0:
                break;
            case 1:
                // An empty source is a deletion and always passes; a paste such as "abé" is
                // dropped whole, not trimmed.
                if (!TextUtils.isEmpty(source) && !AsciiInput.asciiPattern.matcher(source).matches()) {
                    source = "";
                }
                break;
            default:
                if (!TextUtils.isEmpty(source)) {
                    if (DecimalInput.partialPattern.matcher(source).matches()) {
                        // 入力途中に妥当性の問題はないためtrue
                        StringBuilder sb = new StringBuilder(dest);
                        // Builds the text the field would hold after the edit by replacing dest
                        // from dstart to dend with source. Typing "5" at index 3 of "12." gives
                        // "12.5", which is accepted; typing "3" after "12.5" gives "12.53", which
                        // is rejected. A "." typed into an empty field also fails, because a digit
                        // must come first.
                        sb.delete(dstart, dend);
                        sb.insert(dstart, source);
                        String newValue = sb.toString();

                        if (DecimalInput.validPattern.matcher(newValue).matches()) {
                            // 挿入後に妥当性を満たすか検証
                            return source;
                        }
                    }
                    // 検証falseの場合は入力値を取消
                    source = "";
                }
                return source;
        }
        return source;
    }
}
