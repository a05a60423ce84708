/*
 * Click handler that either reports a negative answer from an input dialog or finishes an
 * activity, depending on the mode fixed at construction.
 */
package app.dialog;

import android.content.DialogInterface;

import app.activity.ActivityOwner;

public final class ButtonClickListener implements DialogInterface.OnClickListener {
    //# Fields & Getter/Setter #//
    public final int mode;             // 0: InputAlertDialog, 1: InputDialogFragment, それ以外: ActivityOwner
    public final Object owner;         // Owner

    //# Constructor #//
    public ButtonClickListener(Object owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    //# Implements OnClickListener #//
    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // The owner must be of the type its mode names, or the cast throws ClassCastException at
        // click time; InputAlertDialog uses mode 0 for its cancel button.
        switch (this.mode) {
            case 0:
                ((InputAlertDialog)this.owner).notifyNegative();
                return;
            case 1:
                ((InputDialogFragment)this.owner).notifyNegative();
                return;
            default:
                ((ActivityOwner)this.owner).activity.finish();
                return;
        }
    }

}
