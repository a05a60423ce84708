/*
 * Holds a short ASCII text value for an input dialog. The edit field gets an email-style keyboard
 * and filters that refuse insertions that are not printable ASCII and cap the length at 16.
 * setValue applies the same rule again when the text is stored.
 */
package app.dialog;

import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AsciiInput extends InputModel {
    //# Class Fields & Method #//
    public static final Pattern asciiPattern = Pattern.compile("^[\\x20-\\x7E]*$");

    //# Fields & Getter/Setter #//
    public String value;       // <Serializable> 入力値

    //# Implements Abstract Methods #//
    @Override
    public int getInputType() {
        return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
    }

    @Override
    public InputFilter[] getInputFilters() {
        InputFilter filter1 = new TextInputFilter(1);
        InputFilter filter2 = new InputFilter.LengthFilter(16);
        return new InputFilter[] {filter1, filter2};
    }

    @Override
    public final String getValue() {
        return this.value;
    }

    @Override
    public final boolean isValid(String text) {
        return !TextUtils.isEmpty(text);
    }

    @Override
    public final void setValue(String value) {
        StringBuilder avlBuffer = new StringBuilder();  // 有効文字コードバッファ

        // The pattern is anchored at both ends, so find matches once with the entire input or not
        // at all: "abc" is kept, while "abé" leaves the buffer empty.
        Matcher matcher = asciiPattern.matcher(value);
        while (matcher.find()) avlBuffer.append(matcher.group());
        String avlValue = avlBuffer.toString();

        // Example: a 20-character value keeps its first 16 characters; at exactly 16 the substring
        // equals the input.
        this.value = (16 <= avlValue.length()) ? avlValue.substring(0, 16) : avlValue;
    }

}
