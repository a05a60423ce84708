/*
 * Runnable that carries a result code and argument and, when run, hands both unchanged to onResult
 * on the callback that receiver.callback holds at that moment.
 */
package app.profile;

import java.io.Serializable;

public final class ProfileWriteTask implements Runnable {
    public final ProfileFileInstaller receiver;
    public final int resultCode;
    public final Serializable callbackArgs;

    public ProfileWriteTask(ProfileFileInstaller host, int reason, Serializable args) {
        receiver = host;
        resultCode = reason;
        callbackArgs = args;
    }

    @Override
    public final void run() {
        receiver.callback.onResult(resultCode, callbackArgs);
    }
}
