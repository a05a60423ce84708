/*
 * Routes a dialog button press by the code fixed at construction, not by the button index the
 * dialog passes in. Codes 0 and 1 send a positive or negative result to a
 * NumberPickerDialogFragment owner. Any other code treats the owner as a ValueEditDialog and
 * passes its parsed text to that dialog's host.
 */
package app.dialog;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

import com.epson.pelronex.ValueEditDialog;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class DialogClickListener2 implements DialogInterface.OnClickListener
{
    public final int which;
    public final DialogFragment owner;

    public DialogClickListener2(DialogFragment owner, int which)
    {
        this.which = which;
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        switch (this.which)
        {
            default:
                ValueEditDialog dialog2 = (ValueEditDialog) owner;
                try
                {
                    String input = dialog2.valueInput.getText().toString();
                    // Truncates toward zero to two decimals, so "3.149" gives 3.14 and "-1.239"
                    // gives -1.23. Empty or non-numeric text throws and is swallowed below, so
                    // applyValue is not called.
                    double value = new BigDecimal(input).setScale(2, RoundingMode.DOWN).doubleValue();
                    dialog2.host.applyValue(dialog2.targetId, value);
                }
                catch (NumberFormatException | NullPointerException e)
                {

                }
                break;
            case 0:
                ((NumberPickerDialogFragment) owner).notifyPositive();
                break;
            case 1:
                ((NumberPickerDialogFragment) owner).notifyNegative();
                break;
        }
    }
}
