/*
 * Base for transparent dialogs without a title, tied to a FragmentActivity. onCreate makes sure
 * activity is set, taking it from the host when the framework used the no-argument constructor,
 * and then calls initController. Subclasses override initController to attach their own event
 * handling, and dismiss ignores the IllegalStateException raised after state is saved.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.R;
import app.wrapper.MultiTypeHolder;

public class SafeDismissDialog extends BaseDialogFragment {
    //# Fields & Getter/Setter #//
    public FragmentActivity activity;             // <Activity> Owner

    //# Constructor #//
    /** For the framework, which makes the dialog anew from its saved state; onCreate sets activity. */
    public SafeDismissDialog() {
    }

    public SafeDismissDialog(@NonNull FragmentActivity activity) {
        this.activity = activity;
    }

    //# Methods #//
    /**
     * <p>イベントの受信処理を追加する.<p>
     * 継承したクラスで追加する.
     */
    public void initController() {
        // Default handling; ConfirmDialog replaces it with a ListCallback.
        new MultiTypeHolder(this, this, activity);
    }

    @Override
    public final void dismiss() {
        try {
            super.dismiss();
        } catch (IllegalStateException e) {
            e.getMessage();
        }
    }

    //# Implements Android Basic Events #//
    @Override
    public final void onCreate(@Nullable Bundle nowState) {
        super.onCreate(nowState);
        // Must come before initController, because both implementations hand activity to the
        // objects they create.
        if (this.activity == null) {
            this.activity = requireActivity();
        }
        this.initController();
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle nowState) {
        Dialog dialog = new Dialog(this.getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Outside touches do not cancel, but setCancelable keeps its default, so the back key
        // still cancels and reports negative through onCancel.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.fragment_auto_dismiss);

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Full width and the height of its content, over a transparent background.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }
}
