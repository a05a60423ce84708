/*
 * A Runnable that PortModeManager posts to the main looper so that an Intent is set on host.state
 * on the main thread, as LiveData.setValue requires. Every kind performs the same setValue.
 */
package app.events;

import android.content.Intent;

public final class IntentDispatcher implements Runnable {
    public final PortModeManager owner;
    public final Intent intent;
    public final int kind;

    public IntentDispatcher(PortModeManager owner, Intent intent, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.intent = intent;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // owner.host is read when the runnable runs, not when it is posted, so it must be
                // assigned by then or this throws NullPointerException.
                AppViewModel host = owner.host;
                host.state.setValue(intent);
                intent.getAction();
                break;
            case 1:
                host = owner.host;
                host.state.setValue(intent);
                break;
            default:
                host = owner.host;
                host.state.setValue(intent);
                break;
        }
    }
}
