/*
 * Input dialog built on AlertDialog, with a centered title, an EditText prefilled with the model's
 * current value, and confirm and cancel buttons. The InputViewModel travels in the arguments as a
 * Serializable and is read back to set the field's filters and input type. Confirm hands the text
 * to InputDialogClickListener, which validates and stores it before notifying; cancel reports
 * negative through ButtonClickListener.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.style.AlignmentSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.R;
import app.callback.MunsellUtils;
import app.callback.SwitchTask;

public class InputAlertDialog extends InputDialogFragment {
    //# Class Fields & Method #//
    public static InputAlertDialog newInstance(@Nullable Fragment frag, @NonNull String title, @NonNull InputViewModel validator) {
        InputAlertDialog fragment = new InputAlertDialog();

        // Builds its own Bundle rather than using createArgs, because it adds the model and its
        // current value; the value is captured now, so later changes to the model do not reach the
        // field.
        Bundle args = new Bundle();
        args.putString("BundleKey.TITLE", title);
        args.putString("BundleKey.MESSAGE", "");
        args.putSerializable("InputAlertDialogExtraKey.INPUT_CHECKER", validator);
        args.putString("InputAlertDialogExtraKey.INPUT_VALUE", validator.getValue());

        fragment.setArguments(args);
        // The fixed request code 769 lets the listener tell this dialog's answer apart; a null
        // frag leaves the listener to the activity.
        fragment.setTarget(frag, 769);
        return fragment;
    }

    //# Constructor #//
    public InputAlertDialog() { }

    //# Implements Abstract Methods #//
    @Override
    public final InputViewModel getInputSetting() {
        return (InputViewModel)MunsellUtils.getSerializableCompat(this.getArguments(), "InputAlertDialogExtraKey.INPUT_CHECKER", InputViewModel.class);
    }

    //# Override Abstract Methods #//
    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle nowState) {
        Context context = this.getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Components
        SpannableStringBuilder title = new SpannableStringBuilder(this.getArguments().getString("BundleKey.TITLE"));
        // The span covers the whole title text, so the title renders centered.
        title.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, title.length(), 0);
        builder.setTitle(title);
        builder.setMessage(this.getArguments().getString("BundleKey.MESSAGE"));
        View text = View.inflate(context, R.layout.alert_dialog_edit_text, null);
        builder.setView(text);

        EditText input = text.findViewById(R.id.code_input);
        // Set before the filters are installed, so the character and length filters act on the
        // edits the user makes afterwards.
        input.setText(this.getArguments().getString("InputAlertDialogExtraKey.INPUT_VALUE"));

        InputModel validator = this.getInputSetting();
        input.setFilters(validator.getInputFilters());
        input.setInputType(validator.getInputType());

        // Length to Index
        input.setSelection(input.getText().length());

        // As AlertDialog does by default, both buttons close the dialog after their listener runs;
        // text that the model rejects on confirm is reported as negative.
        builder.setPositiveButton(R.string.yes, new InputDialogClickListener(this, input, 0));
        builder.setNegativeButton(R.string.cancel, new ButtonClickListener(this, 0));

        Dialog dialog = builder.create();
        // Asks for the soft keyboard to show when the dialog window appears.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // Queued on the view, so it runs later, once the view is attached, rather than inside
        // onCreateDialog.
        text.post(new SwitchTask(dialog, validator, input, 10));
        return dialog;
    }

}
