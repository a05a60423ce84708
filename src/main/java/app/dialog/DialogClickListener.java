/*
 * Forwards a SimpleDialog button click to the dialog's positive or negative notification, chosen
 * by the mode given at construction; SimpleDialog passes 0 for its positive button and 1 for its
 * negative one.
 */
package app.dialog;

import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    //# Fields & Getter/Setter #//
    public final int mode;              // 0: Positive, それ以外: Negative
    public final SimpleDialog owner;    // <Dialog> Owner

    //# Constructor #//
    public DialogClickListener(SimpleDialog dialog, int mode) {
        this.mode = mode;
        this.owner = dialog;
    }

    //# Implements OnClickListener #//
    @Override
    public final void onClick(DialogInterface dialog, int id) {
        switch (this.mode) {
            case 0:
                this.owner.notifyPositive();
                return;
            default:
                this.owner.notifyNegative();
                return;
        }
    }

}
