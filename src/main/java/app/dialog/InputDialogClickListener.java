/*
 * Confirm-button handler for input dialogs. It reads the field's text; if the dialog's input model
 * accepts it, it stores the text in the model and reports positive, otherwise it reports negative.
 */
package app.dialog;

import android.content.DialogInterface;
import android.widget.EditText;

public final class InputDialogClickListener implements DialogInterface.OnClickListener {
    //# Fields & Getter/Setter #//
    public final int mode;                     // 0: InputAlertDialog
    public final InputDialogFragment owner;    // <Dialog> Owner
    public final EditText input;               // <EditText> Input

    //# Constructor #//
    public InputDialogClickListener(InputDialogFragment dialog, EditText input, int mode) {
        this.mode = mode;
        this.owner = dialog;
        this.input = input;
    }

    //# Implements OnClickListener #//
    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // Mode 0 only adds a cast to InputAlertDialog, which throws if the owner is of another
        // type; the resulting reference is the same owner either way.
        InputDialogFragment owner = (this.mode == 0) ? (InputAlertDialog) this.owner : this.owner;
        String nowText = this.input.getText().toString();

        InputModel checker = owner.getInputSetting();
        if (checker.isValid(nowText)) {
            checker.setValue(nowText);
            owner.notifyPositive();
        } else {
            owner.notifyNegative();
        }
    }

}
