/*
 * Waiting dialog that shows a message from the arguments and, in most hosts, a cancel button.
 * Creating the dialog schedules a timeout task after 120000 ms, two minutes, on a main-looper
 * handler. Dismissing or destroying the fragment removes that task again. The cancel listener,
 * timeout task and handler are built once per instance in the constructor.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.R;
import app.spectrometer.ui.DeviceStateHandler;
import pager.ScanStartTask;
import app.spectrum.ui.SpectrumClickHandler;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class WaitDialog extends BaseDialogFragment {
    //# Fields & Getter/Setter #//
    public static final AtomicBoolean isShowing = new AtomicBoolean(false);

    public final SpectrumClickHandler cancelListener;
    public final ScanStartTask timeoutTask;
    public final DeviceStateHandler handler;

    //# Constructor #//
    public WaitDialog() {
        this.cancelListener = new SpectrumClickHandler(this, 11);
        this.timeoutTask = new ScanStartTask(this, 16);
        // Bound to the main looper, so the timeout task runs on the UI thread.
        this.handler = new DeviceStateHandler(this, Looper.getMainLooper(), 2);
    }

    //# Implement Abstract Events #//
    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle inState) {
        //-- Register Timeout
        this.handler.postDelayed(this.timeoutTask, 120000);

        Dialog dialog = new Dialog(this.getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Outside touches do not cancel; the back key still can, which reports negative through
        // onCancel.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.fragment_wait);

        // Requires arguments set by the caller, for example through createArgs.
        String message = this.getArguments().getString("BundleKey.MESSAGE");
        ((TextView)dialog.findViewById(R.id.me_message)).setText(message);

        TextView cancelView = dialog.findViewById(R.id.btn_cancel);

        String baseActivity = "PreparationActivity";
        FragmentActivity activity = this.getActivity();
        boolean hideCancel = false;
        // Hidden when the host's simple class name is PreparationActivity, or when any fragment in
        // its support fragment manager has the tag DeviceWaitFragment. The name is compared as a
        // string, so renaming that activity changes the result.
        if (activity != null
                && TextUtils.equals(baseActivity, activity.getClass().getSimpleName())) {
            hideCancel = true;
        } else {
            List<Fragment> fragmentList = this.getActivity().getSupportFragmentManager().getFragments();

            for (Fragment fragment : fragmentList) {
                if (TextUtils.equals("DeviceWaitFragment", fragment.getTag())) {
                    hideCancel = true;
                    break;
                }
            }
        }

        if (hideCancel) {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            cancelView.setVisibility(View.INVISIBLE);
        } else {
            cancelView.setVisibility(View.VISIBLE);
            cancelView.setOnClickListener(this.cancelListener);
        }

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // onDestroy covers teardown without a dismiss, and onDismiss covers the normal close; both
        // remove the pending timeout, and removing a task that is not queued does nothing.
        this.handler.removeCallbacks(this.timeoutTask);
    }

    @Override
    public final void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        this.handler.removeCallbacks(this.timeoutTask);
    }

}
