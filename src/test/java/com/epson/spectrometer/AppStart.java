package com.epson.spectrometer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.Resources;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Starts the app under Robolectric, its host here: launches the manifest's launcher activity with the
 * backend stand-in running, follows each activity that the app starts (and the results that finished
 * ones return), and prints every screen it reaches as its view tree until the app waits for the user.
 * Run it with {@code mvn -q test-compile exec:exec@start}.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        try (Backend backend = Backend.start()) {
            backend.pointAppAtIt();
            Host host = new Host(true);
            host.start(com.epson.spectrometer.activity.SplashActivity.class, null);
            host.settle();
        }
    }

    /** The activity stack of the running app, as Android's activity manager would keep it. */
    static final class Host {
        final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
        final Map<Activity, Intent> startIntents = new HashMap<>();
        final Set<Activity> shown = new HashSet<>();
        /** Intents for other apps (a browser, a share sheet), in the order the app started them. */
        final Deque<Intent> outside = new ArrayDeque<>();
        final boolean print;

        Host(boolean print) {
            this.print = print;
            // frames come every 16 ms of the clock, as on a device, so a screen that lays itself
            // out again on every frame does not hold the main thread
            ShadowChoreographer.setPaused(true);
            ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
            // as Android at process start, the manifest's providers are made (androidx.startup's
            // InitializationProvider starts ProcessLifecycleOwner); Bluetooth and location are on
            Application app = RuntimeEnvironment.getApplication();
            try {
                for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                    app.getContentResolver().acquireContentProviderClient(provider.authority).close();
                }
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
            shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        }

        Activity top() {
            return stack.peek().get();
        }

        /**
         * Starts an activity by Android's rules for one that runs already: with CLEAR_TOP the
         * activities above it finish, and one that is single-top (by its manifest or the intent)
         * takes the intent through onNewIntent when on top; otherwise a new instance starts.
         */
        void start(Class<? extends Activity> cls, Intent intent) {
            int flags = intent == null ? 0 : intent.getFlags();
            Application app = RuntimeEnvironment.getApplication();
            boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
            try {
                singleTop |= app.getPackageManager().getActivityInfo(new ComponentName(app, cls), 0).launchMode != ActivityInfo.LAUNCH_MULTIPLE;
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
            boolean stopped = false;
            if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && stack.stream().anyMatch(controller -> controller.get().getClass() == cls)) {
                while (top().getClass() != cls || !singleTop) {
                    ActivityController<? extends Activity> above = stack.pop();
                    (stopped ? above : focus(above.pause().stop(), false)).destroy();
                    stopped = true;
                    if (above.get().getClass() == cls) {
                        break;
                    }
                }
            }
            if (singleTop && !stack.isEmpty() && top().getClass() == cls) {
                ActivityController<? extends Activity> existing = stack.peek();
                (stopped ? existing.newIntent(intent).restart() : existing.pause().newIntent(intent)).resume();
                startIntents.put(top(), intent);
                shown.remove(top());
                return;
            }
            if (!stack.isEmpty() && !stopped) {
                focus(stack.peek().pause().stop(), false);
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            startIntents.put(controller.get(), intent);
            stack.push(controller);
        }

        /** Runs the app until nothing changes for four seconds: it waits for the user. */
        void settle() throws InterruptedException {
            for (int idle = 0; idle < 40 && !stack.isEmpty(); ) {
                Thread.sleep(100);
                // the clock moves on with the frames, as on a device
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Activity current = top();
                // as on a device, the window of the activity on top has the focus
                if (!current.hasWindowFocus()) {
                    focus(stack.peek(), true);
                }
                if (shown.add(current) && print) {
                    print(current);
                }
                Intent next = shadowOf(current).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    idle = 0;
                    if (print) {
                        System.out.println("--> " + next.getComponent().getClassName());
                    }
                    try {
                        start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
                    } catch (ClassNotFoundException e) {
                        System.out.println("(not in the build: " + e.getMessage() + ")");
                        return;
                    }
                } else if (next != null) {
                    outside.add(next);
                } else if (current.isFinishing()) {
                    idle = 0;
                    finishTop();
                } else {
                    idle++;
                }
            }
        }

        /** Gives or takes the window focus of an activity that shows a window. */
        static <T extends Activity> ActivityController<T> focus(ActivityController<T> controller, boolean focus) {
            View decor = controller.get().getWindow().peekDecorView();
            return decor != null && decor.getViewRootImpl() != null ? controller.windowFocusChanged(focus) : controller;
        }

        /** Destroys the finished top activity, hands its result to the one below and resumes that. */
        void finishTop() {
            ActivityController<? extends Activity> done = stack.pop();
            Activity finished = done.get();
            done.pause().stop().destroy();
            if (print) {
                System.out.println("<-- " + finished.getClass().getName() + " finished");
            }
            while (!stack.isEmpty() && top().isFinishing()) {
                stack.pop().destroy();
            }
            if (stack.isEmpty()) {
                return;
            }
            Activity caller = top();
            try {
                shadowOf(caller).receiveResult(startIntents.get(finished), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
            } catch (RuntimeException notForResult) {
                // started without a result
            }
            stack.peek().restart().resume();
        }
    }

    static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        print(activity.getWindow().getDecorView(), "  ");
    }

    static void print(View view, String indent) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID && (view.getId() >>> 24) != 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException ignored) {
                // an id made at run time
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof CompoundButton) {
            line.append(((CompoundButton) view).isChecked() ? " [checked]" : " [unchecked]");
        }
        if (view.getVisibility() == View.INVISIBLE) {
            line.append(" (invisible)");
        }
        if (!view.isEnabled()) {
            line.append(" (disabled)");
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
