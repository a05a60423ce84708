/*
 * Confirmation dialog on SafeDismissDialog with an empty title and message; its event handling is
 * a ListCallback made by initController during onCreate.
 */
package app.dialog;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.color.ui.ListCallback;

public final class ConfirmDialog extends SafeDismissDialog {

    public static ConfirmDialog newInstance(FragmentActivity activity) {
        ConfirmDialog fragment = new ConfirmDialog(activity);

        // There is no setTarget call, so the request code reads as Integer.MIN_VALUE and the
        // listener can only come from the activity.
        Bundle args = BaseDialogFragment.createArgs("", "");
        fragment.setArguments(args);
        return fragment;
    }

    //# Constructor #//
    public ConfirmDialog() {
    }

    public ConfirmDialog(@NonNull FragmentActivity activity) {
        super(activity);
    }

    //# Override Action Event-Receiver #//
    @Override
    public final void initController() {
        new ListCallback(this, this, this.activity, 5);
    }

}
