/*
 * Keeps an input model or a fragment in step with an EditText as the user types. For the two text
 * models it enables the bound confirm button only while the text differs from every forbidden
 * value, and copies each change into the model's value. For any other mode it writes the text into
 * the owning fragment's arguments.
 */
package app.dialog;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Arrays;

public final class InputTextWatcher implements TextWatcher {
    //# Fields & Getter/Setter #//
    public final int mode;          // 0: ShortTextInput, 1: LongTextInput, それ以外: InputDialogFragment
    public final Object owner;      // Owner

    //# Constructor #//
    public InputTextWatcher(Object owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    //# Implements TextWatcher #//
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Comparison is exact and case-sensitive: with the forbidden value "Default", typing
        // "Default" disables the button and "Default1" enables it again. forbiddenValues must be
        // non-null once a button is bound, and other modes change nothing here.
        switch (this.mode) {
            case 0:
                ShortTextInput shortInput = (ShortTextInput) this.owner;
                if (shortInput.confirmButton != null) {
                    shortInput.confirmButton.setEnabled(!Arrays.asList(shortInput.forbiddenValues).contains(s.toString()));
                }
                break;
            case 1:
                LongTextInput textInput = (LongTextInput) this.owner;
                if (textInput.confirmButton != null) {
                    textInput.confirmButton.setEnabled(!Arrays.asList(textInput.forbiddenValues).contains(s.toString()));
                }
                break;
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
        switch (this.mode) {
            case 0:
                ShortTextInput shortInput = (ShortTextInput) this.owner;
                shortInput.value = s.toString();
                break;
            case 1:
                LongTextInput textInput = (LongTextInput) this.owner;
                textInput.value = s.toString();
                break;
            default:
                // The text goes under InputDialogExtraKey.INPUT_VALUE in the arguments, which the
                // framework keeps when it recreates the fragment.
                InputDialogFragment fragment = (InputDialogFragment) this.owner;
                fragment.getArguments().putString("InputDialogExtraKey.INPUT_VALUE", s.toString());
                break;
        }
    }
}
