/*
 * Text-input setting whose type sets the maximum input length: type 1 allows 32 characters, and
 * type 0 or any other value allows 64, each through a single LengthFilter.
 */
package app.color.ui;

import android.text.InputFilter;

import app.dialog.TextInputSetting;

public final class InputLengthRow extends TextInputSetting {
    public final int type;

    public InputLengthRow(String str, int i) {
        super(str);
        this.type = i;
    }

    @Override
    public final InputFilter[] getInputFilters() {
        switch (this.type) {
            case 0:
                return new InputFilter[]{new InputFilter.LengthFilter(64)};
            case 1:
                return new InputFilter[]{new InputFilter.LengthFilter(32)};
            default:
                return new InputFilter[]{new InputFilter.LengthFilter(64)};
        }
    }
}
