/*
 * Base for dialog fragments that report a positive or negative answer, with a request code, to a
 * DialogResultListener. setTarget must be called after the arguments Bundle is set; it records the
 * request code there and takes the fragment as listener if it implements the interface. onAttach
 * falls back to the hosting activity when no listener is set yet, and any cancel counts as a
 * negative answer.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public abstract class BaseDialogFragment extends DialogFragment {
    //# Class Fields & Method #//
    public static Bundle createArgs(@NonNull String title, @NonNull String message) {
        // Builds the argument Bundle with the title and message keys that subclasses read in
        // onCreateDialog.
        Bundle args = new Bundle();
        args.putString("BundleKey.TITLE", title);
        args.putString("BundleKey.MESSAGE", message);
        return args;
    }

    //# Fields & Getter/Setter #//
    public DialogResultListener listener;      // <Class> Owner

    //# Implements Abstract Methods  #//
    public final void notifyNegative() {
        // Does nothing without a listener. The listener is a plain field, not stored in the
        // arguments, so a fragment recreated by the framework starts with none and only onAttach
        // can supply the activity.
        if (this.listener == null) return;
        // Integer.MIN_VALUE comes back when setTarget was never called; the arguments must be
        // non-null here.
        int reqCode = this.getArguments().getInt("BundleKey.REQUEST_CODE", Integer.MIN_VALUE);
        this.listener.onNegative(this, reqCode);
    }

    public final void notifyPositive() {
        if (this.listener == null) return;
        int reqCode = this.getArguments().getInt("BundleKey.REQUEST_CODE", Integer.MIN_VALUE);
        this.listener.onPositive(this, reqCode);
    }

    public final void setTarget(Fragment frag, int reqCode) {
        if (frag instanceof DialogResultListener) {
            this.listener = (DialogResultListener)frag;
        }
        // Requires setArguments first. The code is kept in the arguments, so it survives
        // recreation, unlike the listener. A null or non-listener fragment leaves the listener to
        // onAttach.
        this.getArguments().putInt("BundleKey.REQUEST_CODE", reqCode);
    }

    //# Base Implementation #//
    @Override
    public final void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Any cancel the dialog allows, such as the back key, reaches the listener as a negative
        // answer.
        this.notifyNegative();
    }

    //# Override Android Basic Events #//
    @CallSuper
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        // Only fills a missing listener, so a target given to setTarget takes precedence over the
        // activity.
        if (this.listener == null) {
            FragmentActivity activity = this.getActivity();
            if (activity instanceof DialogResultListener) {
                this.listener = (DialogResultListener)activity;
            }
        }
    }

}
