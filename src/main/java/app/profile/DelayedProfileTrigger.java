/*
 * Frame callback that, on each delivered frame, posts a ContextTask built from the stored context
 * and the value 1 to the main looper after a randomized delay.
 */
package app.profile;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import androidx.profileinstaller.ProfileInstallerInitializer;

import app.tasks.ContextTask;

import java.util.Random;

public final class DelayedProfileTrigger implements Choreographer.FrameCallback {
    public final ProfileInstallerInitializer initializer;
    public final Context context;

    public DelayedProfileTrigger(ProfileInstallerInitializer installer, Context context) {
        initializer = installer;
        this.context = context;
    }

    public final void doFrame(long frameTimeNanos) {
        Handler mainHandler = Handler.createAsync(Looper.getMainLooper());
        // Math.max(1000, 1) is 1000, so nextInt yields 0 to 999 and the post lands 5000 to 5999 ms
        // after the frame.
        int delay = new Random().nextInt(Math.max(1000, 1));
        mainHandler.postDelayed(new ContextTask(context, 1), 5000 + delay);
    }
}
