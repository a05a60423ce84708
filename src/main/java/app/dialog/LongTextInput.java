/*
 * Text model of up to 32 characters with no character restriction, valid when non-empty. bindInput
 * attaches a watcher that copies each edit into value; once bindButton has supplied a button, the
 * watcher disables it while the text equals a forbidden value.
 */
package app.dialog;

import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

public final class LongTextInput extends InputViewModel {
    //# Fields & Getter/Setter #//
    public transient final InputTextWatcher watcher = new InputTextWatcher(this, 1);   // <Serializable> Watcher

    /**
     * value and forbiddenValues are serialized with the model. watcher and confirmButton are
     * transient, so a deserialized copy has both null, since field initializers do not run during
     * deserialization.
     */
    public String value;                       // <Local> 入力値
    public String[] forbiddenValues;           // <Local> 禁止値
    public transient Button confirmButton;     // <Transient> Button

    //# Constructor #//
    public LongTextInput(String value) {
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
        // Thirty-two characters at most, twice ShortTextInput's limit.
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

    @Override
    public final void bindButton(Button view) {
        this.confirmButton = view;
    }

    @Override
    public final void bindInput(EditText view) {
        view.addTextChangedListener(this.watcher);
    }

}
