package com.epson.mobilephone.common.license;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * This is the generic message dialog.
 */
public class SimpleMessageDialogFragment extends DialogFragment {

    public interface DialogCallback {
        /**
         * <p>
         * This is the callback function for this dialog.
         * The processing to be performed when a button is tapped in the dialog is described here.
         */
        void onButtonClicked(final int dialogId);
    }

    /**
     * Set in onAttach and cleared in onDetach, so it is only usable while the fragment is
     * attached.
     */
    private DialogCallback mDialogCallback;

    /**
     * Bundle keys for the arguments; arguments are kept by the framework across fragment
     * recreation, unlike plain fields.
     */
    private static final String PARAM_DIALOG_ID = "dialog_id";
    private static final String PARAM_MESSAGE_STRING = "message_string";

    private int mDialogId;
    private String mMessageString;

    /**
     * The framework recreates fragments through this public no-argument constructor, so instances
     * must be built with newInstance for the arguments to be present.
     */
    public SimpleMessageDialogFragment() {
        super();
    }

    /**
     * <p>
     * Initialize the fragment of this dialog.
     * Specify the ID and message required for callback processing of this dialog.
     */
    public static SimpleMessageDialogFragment newInstance(String message, int dialogId) {
        SimpleMessageDialogFragment fragment = new SimpleMessageDialogFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_DIALOG_ID, dialogId);
        args.putString(PARAM_MESSAGE_STRING, message);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * <p>
     * The processing executed when the button is pressed is described here.
     * <p>
     * Callback the button event of this dialog to the information for callback to be assigned.
     */
    private void onOkClicked() {
        // Called only from the dialog button, which exists only while attached, so the callback is
        // non-null here.
        mDialogCallback.onButtonClicked(mDialogId);
    }

    /********************************************************************************
     * Override the library function.
     ********************************************************************************/
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host Activity must implement DialogCallback.
        try {
            mDialogCallback = (DialogCallback) activity;
        } catch (ClassCastException e) {
            // Rethrown with a message naming the host so a wrong host type is easy to identify.
            throw new ClassCastException(activity.toString()
                    + " must implement DialogCallback");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // getArguments() is null if the fragment was built with the constructor instead of
        // newInstance, and this line then throws.
        mDialogId = args.getInt(PARAM_DIALOG_ID);
        mMessageString = args.getString(PARAM_MESSAGE_STRING);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The base dialog is discarded; the AlertDialog built below replaces it.
        super.onCreateDialog(savedInstanceState);

        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage(mMessageString)
                .setPositiveButton(ResourceIds.string.OK,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                SimpleMessageDialogFragment.this.onOkClicked();
                            }
                        })
                .create();

        // To prevent the dialog from being closed without an action, disable the cancel function.
        setCancelable(false);
        return dialog;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Release the reference to the host Activity.
        mDialogCallback = null;
    }
}
