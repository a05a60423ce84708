/*
 * Plain text model for an input dialog that takes any characters, up to 32, and is valid when
 * non-empty; the typed text is stored as is. Unlike LongTextInput it has no watcher or button
 * binding.
 */
package app.dialog;

import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;

public final class TextInput extends InputModel {
    //# Fields & Getter/Setter #//
    public String value;       // <Serializable> 入力値

    //# Constructor #//
    public TextInput(String value) {
        this.value = value;
    }

    //# Implements Abstract Methods #//
    @Override
    public int getInputType() {
        return InputType.TYPE_CLASS_TEXT;
    }

    @Override
    public InputFilter[] getInputFilters() {
        InputFilter filter1 = new TextInputFilter(0);
        InputFilter filter2 = new InputFilter.LengthFilter(32);
        return new InputFilter[] {filter1, filter2};
    }

    @Override
    public final String getValue() {
        return this.value;
    }

    @Override
    public final void setValue(String value) {
        this.value = value;
    }

    @Override
    public final boolean isValid(String text) {
        return !TextUtils.isEmpty(text);
    }

}
