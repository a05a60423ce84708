/*
 * Relays the outcome of palette operations (delete, add, upload) to a ProgressDialog. Each
 * callback stores the PortComError in the dialog's arguments, and for an add also the color info
 * and palette number. It then notifies the dialog's listener: positive for NoError, negative
 * otherwise. Finally it hides the progress bar and dismisses, while the listener reads the stored
 * values back, for example through ProgressDialog.getError.
 */
package app.dialog;

import android.os.Bundle;

import androidx.annotation.NonNull;

import app.events.PortModeCallbacks;
import app.nortera.PortComError;

import com.epson.port.backend.data.BackendData;

import java.util.Objects;

public final class ColorPaletteCallback extends PortModeCallbacks {
    //# Instantiate #//
    public final ProgressDialog dialog;    // <Class> Owner

    //# Constructor #//
    public ColorPaletteCallback(ProgressDialog owner, @NonNull ProgressDialog lifeOwner) {
        // The second dialog goes to the superclass; ProgressDialog passes itself as both.
        super(lifeOwner);
        this.dialog = owner;
    }

    //# Override Abstract Events #//
    @Override
    public void onPaletteDeleted(@NonNull PortComError error) {
        Objects.toString(error);
        ProgressDialog dialog = this.dialog;

        Bundle args = dialog.getArguments();
        // Written before the notify call below, so the listener can already read the error from
        // the arguments.
        if (args != null) args.putSerializable("IndicatorExtraKey.PORT_SERVICE_ERROR", error);

        if (error == PortComError.NoError) {
            dialog.notifyPositive();
        } else {
            dialog.notifyNegative();
        }
        dialog.setProgressVisible(false);
        // ProgressDialog.dismiss catches IllegalStateException, so a callback arriving after the
        // fragment state is saved does not crash here.
        dialog.dismiss();
    }

    @Override
    public void onAddPalette(@NonNull PortComError error, @NonNull BackendData.ColorPaletteInfoResponse colorInfo, int num) {
        Objects.toString(error);
        ProgressDialog dialog = this.dialog;

        Bundle args = dialog.getArguments();
        if (args != null) args.putSerializable("IndicatorExtraKey.PORT_SERVICE_ERROR", error);

        // Each put rereads the arguments and skips when they are null, so a dialog without
        // arguments is still notified but carries no results.
        args = dialog.getArguments();
        if (args != null) args.putSerializable("IndicatorExtraKey.PORT_COLOR_INFO_RESPONSES", colorInfo);

        args = dialog.getArguments();
        if (args != null) args.putInt("IndicatorExtraKey.PORT_COLOR_PALETTE_ID", num);

        if (error == PortComError.NoError) {
            dialog.notifyPositive();
        } else {
            dialog.notifyNegative();
        }
        dialog.setProgressVisible(false);
        dialog.dismiss();
    }

    @Override
    public void onUploadData(@NonNull PortComError error) {
        // Same sequence as the other two callbacks, storing only the error.
        ProgressDialog dialog = this.dialog;

        Bundle args = dialog.getArguments();
        if (args != null) args.putSerializable("IndicatorExtraKey.PORT_SERVICE_ERROR", error);

        if (error == PortComError.NoError) {
            dialog.notifyPositive();
        } else {
            dialog.notifyNegative();
        }
        dialog.setProgressVisible(false);
        dialog.dismiss();
    }

}
