/*
 * Models a free-text field with no input filters and a plain text keyboard that accepts any text,
 * including empty. The value is stored and returned exactly as given.
 */
package app.dialog;

import android.text.InputFilter;
import android.text.InputType;

public class TextInputSetting extends InputModel
{
    public String value;

    public TextInputSetting(String value)
    {
        this.value = value;
    }

    @Override
    public final String getValue()
    {
        return value;
    }

    @Override
    public final void setValue(String value)
    {
        this.value = value;
    }

    @Override
    public final int getInputType()
    {
        return InputType.TYPE_CLASS_TEXT;
    }

    @Override
    public InputFilter[] getInputFilters()
    {
        return new InputFilter[] { };
    }

    @Override
    public final boolean isValid(String name)
    {
        return true;
    }
}
