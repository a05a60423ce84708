/*
 * Numeric edit dialog built from fragment arguments: a label, an input prefilled with the original
 * value to one decimal, and OK and cancel buttons. OK is routed to DialogClickListener2 with code
 * 2, and cancel only closes the dialog.
 */
package com.epson.pelronex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.dialog.DialogClickListener2;

import java.util.Locale;

/**
 * 数値入力ダイアログ表示
 */
public class ValueEditDialog extends DialogFragment
{
    public ColorPickFragment                host;

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState)
    {
        final var args = requireArguments();
        // requireArguments throws if no arguments were set; a missing id gives 0, a missing label
        // gives empty text, and a missing value gives 0.0.
        targetId = args.getLong("key_id");
        final var labelText = args.getString("key_label-text", "");
        final double originalValue = args.getDouble("key_original-value", 0.0);

        final var view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_value_edit, null);
        final var label = (TextView)view.findViewById(R.id.label_1);
        label.setText(labelText);

        valueInput = (EditText)view.findViewById(R.id.value_input);

        var args5 = new Object[]{(originalValue)};
        // Locale.US keeps a dot as the decimal separator on every device, so 52.36 shows as 52.4;
        // the cursor is then placed at the end.
        valueInput.setText(String.format(Locale.US,"%.1f", args5));
        valueInput.setSelection(valueInput.getText().length());

        final var dialog = new AlertDialog.Builder(requireActivity());

        dialog.setView(view)
        .setPositiveButton("OK", new DialogClickListener2(this, 2))
        .setNegativeButton("cancel", new NoOpClickListener());

        final var dialog5 = dialog.create();
        // Requests the soft keyboard as soon as the dialog appears.
        dialog5.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return dialog5;
    }

    public EditText valueInput;
    public long targetId;

    @Override
    public final void onDetach()
    {
        super.onDetach();
        // Drops the host reference once the dialog is detached.
        host  = null;
    }
}
