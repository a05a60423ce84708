/*
 * Shows a non-cancelable alert with one close button, its message chosen by the dialog tag:
 * failure to fetch license update info or an internet connection error. Each show overload picks a
 * fragment manager, a fragment's child manager or the activity's support manager, and the tag
 * given there is read back in onCreateDialog to choose the text.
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

public class OffLineOneButtonDialogFragment extends DialogFragment {
    /**
     * タグ:インターネット接続エラーを表示する場合に使用
     */
    public static final String DIALOG_TAG_UNABLE_USE_FUNCTION = "unable_use_function";
    /**
     * タグ:ライセンス情報の取得失敗を表示する場合に使用
     */
    public static final String DIALOG_TAG_UNABLE_GET_UPDATE_INFO = "unable_get_legal_version";

    public static void show(Fragment fragment, String dialogTag) {
        DialogFragment dialog = new OffLineOneButtonDialogFragment();
        // Back and outside taps do not close it; only the close button does.
        dialog.setCancelable(false);
        dialog.show(fragment.getChildFragmentManager(), dialogTag);
    }
    public static void show(AppCompatActivity activity, String dialogTag) {
        DialogFragment dialog = new OffLineOneButtonDialogFragment();
        dialog.setCancelable(false);
        dialog.show(activity.getSupportFragmentManager(), dialogTag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        String message = null;
        // A tag matching neither case leaves the message null, so the dialog shows only the close
        // button.
        switch (getTag()) {
            case DIALOG_TAG_UNABLE_GET_UPDATE_INFO: {
                message = getString(R.string.caution_message_license_acquisition_failure);
                break;
            }
            case DIALOG_TAG_UNABLE_USE_FUNCTION: {
                message = getString(R.string.ERR_INTERNET_CONNECTION_ERROR_MSG);
            }
        }
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.str_btn_close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return builder.create();
    }
}
