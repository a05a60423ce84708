package app.feature.settings;

import android.content.Context;

import app.nortera.NorteRaHandler;
import app.nortera.PortService;
import app.nortera.UploadType;

import java.util.TimerTask;

/**
 * The port polling run of PollingController's timer: each run asks the port service for the login
 * status, which comes back as the ACTION_DID_RECEIVE_GET_PORT_LOGIN_STATUS broadcast. Once the
 * controller stops running (logout), the task cancels itself.
 */
public final class PollingTask extends TimerTask {
    public final PollingController controller;

    public PollingTask(PollingController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        if (!controller.running) {
            cancel();
            return;
        }
        NorteRaHandler handler = new NorteRaHandler((Context) PortService.contextRef.get());
        handler.state = UploadType.GETSTATUS;
        handler.startExecutor();
    }
}
