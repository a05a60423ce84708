/*
 * Plain AlertDialog with a title, a message and up to two buttons, whose labels come from the
 * arguments. Callers create it with newInstance, then set button titles and any payload before it
 * is shown. onCreateDialog reads them and wires each button to a DialogClickListener that reports
 * positive or negative. The payload lets the listener get back a Serializable that was attached to
 * the dialog.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.callback.MunsellUtils;

import java.io.Serializable;

public class SimpleDialog extends BaseDialogFragment {
    //# Class Fields & Methods #//
    @NonNull
    public static SimpleDialog newInstance(@Nullable Fragment target, int reqCode, @NonNull String title, @NonNull String message) {
        SimpleDialog fragment = new SimpleDialog();
        Bundle args = BaseDialogFragment.createArgs(title, message);
        fragment.setArguments(args);
        fragment.setTarget(target, reqCode);
        return fragment;
    }

    //# Fields & Getter/Setter #//
    public final Serializable getAnyObject() {
        // Returns what setAnyObject stored, so a listener handed this dialog as source can read it
        // back.
        return MunsellUtils.getSerializableCompat(this.getArguments(), "SimpleDialogExtraKey.ANY_OBJECT", Serializable.class);
    }

    public final void setAnyObject(Serializable obj) {
        // Needs the arguments set by newInstance.
        this.getArguments().putSerializable("SimpleDialogExtraKey.ANY_OBJECT", obj);
    }

    public final void setNegativeTitle(String value) {
        // Without a label the negative button is left out; set labels before the dialog is
        // created.
        this.getArguments().putString("SimpleDialogExtraKey.TITLE_NEGATIVE", value);
    }

    public final void setPositiveTitle(String value) {
        this.getArguments().putString("SimpleDialogExtraKey.TITLE_POSITIVE", value);
    }

    /** Same as setPositiveTitle. */
    public final void setPositiveText(String value) {
        setPositiveTitle(value);
    }

    /** Same as setNegativeTitle. */
    public final void setNegativeText(String value) {
        setNegativeTitle(value);
    }

    //# Constructor #//
    public SimpleDialog() { }

    //# Implements Abstract Methods  #//
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle nowState) {
        Context context = this.getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Components
        builder.setTitle(this.getArguments().getString("BundleKey.TITLE"));
        builder.setMessage(this.getArguments().getString("BundleKey.MESSAGE"));

        String yesTitle = this.getArguments().getString("SimpleDialogExtraKey.TITLE_POSITIVE");
        // A button appears only if its title was set; with neither set, the dialog has no buttons,
        // and only a cancel, which reports negative, closes it.
        if (yesTitle != null) builder.setPositiveButton(yesTitle, new DialogClickListener(this, 0));

        String noTitle = this.getArguments().getString("SimpleDialogExtraKey.TITLE_NEGATIVE");
        if (noTitle != null) builder.setNegativeButton(noTitle, new DialogClickListener(this, 1));

        // show creates the dialog, displays it at once and returns it.
        return builder.show();
    }

}
