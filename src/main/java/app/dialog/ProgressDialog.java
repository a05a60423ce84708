/*
 * Full-screen progress dialog that cannot be cancelled; it sends a color palette to the port
 * service and reports the outcome. applyPalette stores the palette in the arguments, then either
 * schedules a communication error when the network is down or starts the request. The
 * ColorPaletteCallback made in onCreate later stores the result in the arguments, notifies the
 * listener and dismisses, and getError reads the stored error back.
 */
package app.dialog;

import app.network.NetworkMonitor;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.R;
import app.callback.MunsellUtils;
import app.colorimetry.ColorInfo;
import app.nortera.ComErrorRunnable;
import app.nortera.PortComError;
import app.nortera.PortService;
import app.nortera.NorteRaHandler;


public class ProgressDialog extends BaseDialogFragment {
    //# Class Fields & Method #//
    public static ProgressDialog newInstance(@Nullable Fragment frag, int reqCode) {
        ProgressDialog fragment = new ProgressDialog();

        // Empty title and message, since onCreateDialog uses neither.
        Bundle args = BaseDialogFragment.createArgs("", "");
        fragment.setArguments(args);
        fragment.setTarget(frag, reqCode);
        return fragment;
    }

    //# Fields & Getter/Setter #//
    public final PortComError getError() {
        Bundle args = this.getArguments();
        if (args != null) {
            // NoError is returned only when there are no arguments at all; with arguments present,
            // the result is whatever getSerializableCompat finds under the error key.
            return (PortComError)MunsellUtils.getSerializableCompat(args, "IndicatorExtraKey.PORT_SERVICE_ERROR", PortComError.class);
        }
        return PortComError.NoError;
    }

    public final void applyPalette(@NonNull ColorInfo colorInfo) {
        Bundle args = this.getArguments();
        // Kept in the arguments, which survive recreation, alongside the results that the callback
        // adds later.
        if (args != null) args.putSerializable("IndicatorExtraKey.PORT_COLOR_PALETTE", colorInfo);

        PortService service = PortService.getInstance();
        if (!new NetworkMonitor((Context) PortService.contextRef.get()).isConnected()) {
            // With no connection, the error runnable is posted to the main looper with zero delay,
            // so it runs on a later pass of the main thread instead of inside this call.
            new Handler(Looper.getMainLooper()).postDelayed(new ComErrorRunnable(service, 1), 0L);
        } else {
            Object[] params = {colorInfo};
            new NorteRaHandler((Context) PortService.contextRef.get()).startRequest(8, params);
        }
    }

    public final void setProgressVisible(boolean visible) {
        // Does nothing while the fragment has no view.
        if (this.getView() != null) {
            ProgressBar progress = this.getView().findViewById(R.id.pb_circle);
            progress.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    //# Constructor #//
    public ProgressDialog() {
    }

    //# Override ViewPort Interfaces #//
    @Override
    public final void onCreate(@Nullable Bundle nowState) {
        super.onCreate(nowState);
        // The callback is not kept in a field; it receives this dialog as both its owner and the
        // lifecycle owner passed to PortModeCallbacks.
        new ColorPaletteCallback(this, this);
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle nowState) {
        Dialog dialog = new Dialog(this.getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Neither the back key nor an outside touch can cancel it, so the answer comes from the
        // callback's notify calls rather than onCancel.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.fragment_progress_indicator);

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return dialog;
    }

    //# Override Android Basic Events #//
    @Override
    public final void dismiss() {
        try {
            // DialogFragment.dismiss throws IllegalStateException once the fragment state is
            // saved; catching it keeps a late dismiss from crashing.
            super.dismiss();
        } catch (IllegalStateException e) {
            e.getMessage();
        }
    }

}
