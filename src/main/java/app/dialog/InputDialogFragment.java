/*
 * Shows a single-line text entry dialog whose behaviour comes from a serializable InputModel kept
 * in the fragment arguments. newInstance stores the title, message, model and the model's current
 * value as a string. onCreateDialog reads them back to build the dialog. The model supplies the
 * field's filters and input type. The OK and cancel buttons get listeners that report back through
 * the fragment.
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

import androidx.fragment.app.Fragment;

import app.callback.MunsellUtils;

import com.epson.spectrometer.R;

public class InputDialogFragment extends BaseDialogFragment
{
    /**
     * One watcher per fragment, attached in onCreateDialog to the field it builds.
     */
    public final InputTextWatcher textWatcher = new InputTextWatcher(this, 2);

    public static InputDialogFragment newInstance(Fragment fragmentManager, int requestCode, String title, String message, InputModel checker)
    {
        InputDialogFragment fragment = new InputDialogFragment();
        Bundle args = new Bundle();
        args.putString("BundleKey.TITLE", title);
        args.putString("BundleKey.MESSAGE", message);
        args.putSerializable("InputDialogExtraKey.INPUT_CHECKER", checker);
        // The initial text is captured here as a string, so the field starts from the model's
        // formatted value. A NumberRangeSetting built from "12.7" starts the field at "12".
        args.putString("InputDialogExtraKey.INPUT_VALUE", checker.getValue());
        fragment.setArguments(args);
        fragment.setTarget(fragmentManager, requestCode);
        return fragment;
    }

    public InputModel getInputSetting()
    {
        // Requires arguments set by newInstance; otherwise there is no stored checker to read.
        return (InputModel) MunsellUtils.getSerializableCompat(getArguments(), "InputDialogExtraKey.INPUT_CHECKER", InputModel.class);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Context context = getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        SpannableStringBuilder ssb = new SpannableStringBuilder(getArguments().getString("BundleKey.TITLE"));
        // The span runs from 0 to the full length, so the whole title is centred.
        ssb.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, ssb.length(), 0);
        builder.setTitle(ssb);

        builder.setMessage(getArguments().getString("BundleKey.MESSAGE"));

        View dialogLayout = View.inflate(context, R.layout.dialog_text_input, null);
        builder.setView(dialogLayout);

        EditText editText = dialogLayout.findViewById(R.id.edit_text);
        editText.setText(getArguments().getString("InputDialogExtraKey.INPUT_VALUE"));
        InputModel property = getInputSetting();
        // With NumberRangeSetting the field accepts digits only and uses a number keyboard. With
        // TextInputSetting it has no filters and plain text input.
        editText.setFilters(property.getInputFilters());
        editText.setInputType(property.getInputType());
        // Puts the cursor after the prefilled text so typing appends to it.
        editText.setSelection(editText.getText().length());
        editText.addTextChangedListener(textWatcher);

        builder.setPositiveButton(R.string.action_ok_caption, new InputDialogClickListener(this, editText, 1));
        builder.setNegativeButton(R.string.action_cancel_caption, new ButtonClickListener(this, 1));

        AlertDialog dialog = builder.create();
        // Asks for the soft keyboard to be visible as soon as the dialog window appears.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return dialog;
    }
}
