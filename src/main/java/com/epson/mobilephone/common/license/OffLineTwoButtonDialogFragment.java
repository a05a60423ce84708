/*
 * Shows a non-cancelable alert saying that a license document, the privacy statement or the EULA
 * chosen by the dialog tag, could not be shown, with its URL and two buttons: close and copy URL.
 * The URL travels in the fragment arguments under Keys.LICENSES_URL and is formatted into the
 * message in onCreateDialog. Each button closes the dialog and then notifies an
 * OnClickDialogButtonListener, looked up first on the parent fragment and then on the host
 * activity; if neither implements it, nothing is notified.
 */
package com.epson.mobilephone.common.license;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.epson.spectrometer.R;

public class OffLineTwoButtonDialogFragment extends DialogFragment {

    // =========== Interface ===========
    public interface OnClickDialogButtonListener {
        /**
         *	Positiveボタンが押された
         *
         * @param fragment	DialogFragment自身
         * @param tag 		DialogFragment自身のタグ
         */
        void onClickPositive(OffLineTwoButtonDialogFragment fragment, String tag);
        /**
         * Negativeボタンが押された
         *
         * @param fragment	DialogFragment自身
         * @param tag 		DialogFragment自身のタグ
         */
        void onClickNegative(OffLineTwoButtonDialogFragment fragment, String tag);
    }
    // =========== Interface ===========

    // =========== Const ===========
    public static final String DIALOG_TAG_UNABLE_PRIVACY_DISPLAY = "unable_privacy_display";
    /**
     * The two tags choose which document title goes into the message; any other tag gives no
     * message and no buttons.
     */
    public static final String DIALOG_TAG_UNABLE_EULA_DISPLAY = "unable_eula_display";
    /**
     * Prefixing the key with the canonical class name keeps it apart from other bundle keys.
     */
    public static class Keys {
        //  Dialogに渡す _ PrivacyとEULAのURLの保持用
        static final String LICENSES_URL
                = OffLineTwoButtonDialogFragment.class.getCanonicalName() + ".Keys.LICENSES_URL";

        /**
         * Private so Keys is never instantiated.
         */
        private Keys() {
        }
    }
    // =========== Const ===========

    // =========== Method ===========
    //  CompatActivityを継承したActivity用
    static public void show(AppCompatActivity activity, String dialogTag, String url) {
        DialogFragment	dialog	= new OffLineTwoButtonDialogFragment();

        // Fragment arguments are kept across recreation, so the URL is still there when
        // onCreateDialog runs again.
        Bundle bundle = new Bundle();
        bundle.putString(Keys.LICENSES_URL, url);
        dialog.setArguments(bundle);
        // Back and outside taps do not close it; only the buttons do.
        dialog.setCancelable(false);

        dialog.show(activity.getSupportFragmentManager(), dialogTag);

    }
    //  Fragment用
    static public void show(Fragment fragment, String dialogTag, String url) {
        DialogFragment	dialog	= new OffLineTwoButtonDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString(Keys.LICENSES_URL, url);
        dialog.setArguments(bundle);
        dialog.setCancelable(false);

        // Showing through the child fragment manager makes the fragment the parent, so
        // getParentFragment finds it as the listener.
        dialog.show(fragment.getChildFragmentManager(), dialogTag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Empty when no arguments were set; the URL fills the last placeholder of the message.
        String url= "";

        if (getArguments() != null) {
            url = getArguments().getString(Keys.LICENSES_URL);
        }
        //  オンライン確認ダイアログ
        String positiveButtonMessage = null;
        String negativeButtonMessage = null;
        String message = null;
        switch (getTag()) {
            case DIALOG_TAG_UNABLE_PRIVACY_DISPLAY: {
                // The title is passed twice and the URL third, filling the format string's
                // placeholders.
                message = getString(R.string.caution_message_license_reconfirmation, getString(R.string.Privacy_Statement_Title), getString(R.string.Privacy_Statement_Title), url);
                negativeButtonMessage = getString(R.string.str_btn_copy_url);
                positiveButtonMessage = getString(R.string.str_btn_close);
                break;
            }
            case DIALOG_TAG_UNABLE_EULA_DISPLAY: {
                message = getString(R.string.caution_message_license_reconfirmation, getString(R.string.EULA_Title), getString(R.string.EULA_Title), url);
                negativeButtonMessage = getString(R.string.str_btn_copy_url);
                positiveButtonMessage = getString(R.string.str_btn_close);
                break;
            }
        }

        builder.setMessage(message);
        // Labels are only set for a known tag, so an unknown tag adds no buttons.
        if (positiveButtonMessage != null) {
            builder.setPositiveButton(positiveButtonMessage, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    // The parent fragment is checked before the activity, so a dialog shown from a
                    // fragment reports there even when the activity also implements the listener.
                    if (getParentFragment() instanceof OnClickDialogButtonListener) {
                        OnClickDialogButtonListener	listener
                                = (OnClickDialogButtonListener) getParentFragment();

                        //  DialogFragmentの処理を代行
                        listener.onClickPositive(OffLineTwoButtonDialogFragment.this, getTag());

                    } else if (getActivity() instanceof OnClickDialogButtonListener) {
                        // Activity
                        OnClickDialogButtonListener	listener
                                = (OnClickDialogButtonListener) getActivity();

                        //  DialogFragmentの処理を代行
                        listener.onClickPositive(OffLineTwoButtonDialogFragment.this, getTag());
                    }
                }
            });
        }
        if (negativeButtonMessage != null) {
            builder.setNegativeButton(negativeButtonMessage, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // This is the copy URL button; it cancels the dialog and leaves copying the
                    // URL to the listener, which reads it by tag.
                    dialog.cancel();
                    //  URLコピー
                    if (getParentFragment() instanceof OnClickDialogButtonListener) {
                        OnClickDialogButtonListener listener
                                = (OnClickDialogButtonListener) getParentFragment();

                        //  DialogFragmentの処理を代行
                        listener.onClickNegative(OffLineTwoButtonDialogFragment.this, getTag());

                    } else if (getActivity() instanceof OnClickDialogButtonListener) {
                        // Activity
                        OnClickDialogButtonListener listener
                                = (OnClickDialogButtonListener) getActivity();

                        //  DialogFragmentの処理を代行
                        listener.onClickNegative(OffLineTwoButtonDialogFragment.this, getTag());
                    }
                }
            });
        }
        return builder.create();
    }
    // =========== Method ===========
}
