/*
 * Contract for the value behind an input dialog: the field's input type and filters, validation of
 * the typed text, and conversion between that text and the stored value. It is Serializable so a
 * model can travel in a fragment's argument Bundle.
 */
package app.dialog;

import android.text.InputFilter;

import java.io.Serializable;

public abstract class InputModel implements Serializable {
    //# Implement Abstract Events #//
    public abstract int getInputType();
    public abstract InputFilter[] getInputFilters();

    public abstract String getValue();
    public abstract void setValue(String value);
    public abstract boolean isValid(String text);

    /** The entered text: same as getValue. */
    public String getText() {
        return getValue();
    }

}
