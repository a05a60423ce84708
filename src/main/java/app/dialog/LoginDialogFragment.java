/*
 * Runs a two-step login from onResume, using a boolean in the arguments to tell the steps apart.
 * The first resume clears the shared port error, launches PortWorkActivity with its UI and sets
 * the flag. The next resume reads the error that activity left in PortModeManager and stores it
 * for getPortServiceError. No error, success, unregistered service, cancel and any other error
 * each lead to a different result, after which the dialog dismisses itself.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.events.PortModeManager;
import app.feature.settings.PollingController;
import app.feature.settings.PollingTask;
import app.nortera.PortComError;
import app.nortera.PortService;
import app.callback.MunsellUtils;

import com.epson.munsellapplicationkit.portoperation.PortWorkActivity;
import com.epson.spectrometer.AppApplication;
import com.epson.spectrometer.R;

import java.util.Timer;
import java.util.TimerTask;

public class LoginDialogFragment extends BaseDialogFragment
{
    public static LoginDialogFragment newInstance(Fragment fragmentManager, int requestCode)
    {
        LoginDialogFragment dialog = new LoginDialogFragment();
        dialog.setArguments(createArgs("", ""));
        dialog.setTarget(fragmentManager, requestCode);
        return dialog;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = new Dialog(getActivity(), R.style.Base_Theme_AppCompat_Light_Dialog);
        dialog.getWindow().setLayout(-1, -1);
        // Neither outside touches nor back can close it, so it only closes through the dismiss
        // calls in onResume.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    public final PortComError getPortServiceError()
    {
        Bundle args = getArguments();

        // Falls back to NoError only when there are no arguments at all.
        return args != null ?
                (PortComError) MunsellUtils.getSerializableCompat(args, "LoginDialogFragment.BundleKey.PORT_SERVICE_ERROR", PortComError.class)
                : PortComError.NoError;
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        PortModeManager manager = PortModeManager.instance;
        Bundle args = getArguments();
        boolean loggedIn = args != null && args.getBoolean("LoginDialogFragment.BundleKey.LOGIN_FLAG", false);
        if (!loggedIn)
        {
            // Cleared before launching so the result step reads only what this attempt produced.
            manager.lastError = null;
            if (getActivity() != null)
            {
                Context activity = getActivity();
                PortService.getInstance();
                Intent intent = new Intent(activity, PortWorkActivity.class);
                intent.putExtra("showUI", true);
                activity.startActivity(intent);
            }

            args = getArguments();
            // The flag is set even when no activity was available to launch, so the next resume
            // always takes the result branch.
            if (args != null)
                args.putBoolean("LoginDialogFragment.BundleKey.LOGIN_FLAG", true);
        }
        else
        {
            PortComError error = manager.lastError;

            args = getArguments();
            // A null error means the port activity reported nothing; the dialog then just
            // dismisses without notifying anyone.
            if (error != null)
            {
                if (args != null)
                    args.putSerializable("LoginDialogFragment.BundleKey.PORT_SERVICE_ERROR", error);

                if (PortComError.NoError.equals(error))
                {
                    PollingController ctrl = AppApplication.munsellHelper;
                    // The timer is created lazily, and running is reset with it so a fresh timer
                    // always gets a task scheduled below.
                    if (ctrl.timer == null)
                    {
                        ctrl.running = false;
                        ctrl.timer = new Timer();
                    }

                    // The running guard keeps a second PollingTask off a timer that already has
                    // one; the task first runs after 3000 ms and then every 3000 ms.
                    if (!ctrl.running)
                    {
                        ctrl.running = true;
                        TimerTask task = new PollingTask(ctrl);
                        ((Timer) ctrl.timer).schedule(task, 3000L, 3000L);
                    }

                    notifyPositive();
                }
                else if (PortComError.ServiceUnregistered.equals(error))
                {
                    // A registered listener receives code 1 for an unregistered service and code 0
                    // for a cancel, so it can tell the two apart. Without a listener both become a
                    // plain negative result.
                    if (listener != null)
                        listener.onDialogResult(this, 1);
                    else
                        notifyNegative();
                }
                else if (PortComError.Cancel.equals(error))
                {
                    if (listener != null)
                        listener.onDialogResult(this, 0);
                    else
                        notifyNegative();
                }
                else
                    notifyNegative();

                dismiss();
            }
            else dismiss();
        }
    }
}
