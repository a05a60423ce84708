/*
 * Holds two untyped slots, data and payload, whose contents and use depend on the kind chosen by
 * the constructor, so one class serves as insets listener, task-completion listener, swatch and
 * button listener, gradient stop table, parameter list and matrix line walker. Each constructor
 * fills data and payload for one kind, and each instance method later casts them back to the types
 * that kind stored. The static instance is shared state that notifyUi and getContext read through
 * one class-wide lock. The ResultPoint helpers and countLineCrossings work together on the
 * BitMatrix held by kind 17.
 */
package app.wrapper;

import app.spectrum.ui.ButtonListener;
import app.spectrum.ui.DeferredAction;
import app.spectrum.ui.ResultTask;

import app.dispatch.Observers;

import commands.Command;

import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsetsController;
import android.widget.ImageView;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.viewpager.widget.ViewPager;

import com.epson.mobilephone.common.guide.NoticeGuideActivity;
import com.epson.spectrometer.activity.BaseActivity;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.internal.ViewUtils;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.detector.WhiteRectangleDetector;

import app.color.ui.ColorProfileSettingsFragment;
import app.color.ui.ColorTextFormatter;
import app.color.ui.LocationUpdateCallback;
import app.color.ui.PhotoFragment;
import app.color.ui.StandardGroupFragment;

import app.dialog.InputAlertDialog;
import app.dialog.LongTextInput;
import app.dialog.SafeDismissDialog;
import app.dialog.SimpleDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Executor;

import app.sections.TaggedItemListAdapter;

import app.rowtype.SwatchActionListener;

import app.rows.ToggleRow;

import app.events.EventObserver;

import app.callback.MunsellUtils;

import app.dispatch2.ActionDispatcher;

import app.codec.ColorCodec;

import app.presets.ChoiceItem;

import app.colorimetry.PictureFile;
import app.dispatch.GridMetrics;
import com.google.android.gms.internal.location.zzbi;
import com.google.android.gms.tasks.TaskCompletionSource;
import popup.ActionMenu;

/**
 * One holder whose fields change meaning with kind. Kind 3 is insets layout plus scratch Rect, 5
 * gradient colours plus stops, 8 context plus cache dir, 12 insets controller plus window, 17 bit
 * matrix plus detector, 19 parameter list, 22 preferences editor, 28 dialogs. Every method casts data and payload blindly, so calling one on the
 * wrong kind throws ClassCastException.
 */
public class MultiTypeHolder implements OnApplyWindowInsetsListener, OnCompleteListener, SwatchActionListener, ButtonListener {
    /**
     * Shared holder read by the static notifyUi and getContext; it must be assigned before either
     * runs, or they throw NullPointerException.
     */
    public static MultiTypeHolder instance;

    /**
     * Selects how data and payload are read; onApplyWindowInsets and toString branch on it, the
     * other methods assume it.
     */
    public int kind;

    public Object data;

    public Object payload;

    public MultiTypeHolder(int kind) {
        this.kind = kind;
    }

    public MultiTypeHolder(int kind, Object data, Object payload) {
        this.kind = kind;
        this.data = data;
        this.payload = payload;
    }

    /**
     * The first argument goes into payload and the second into data, the reverse of the
     * three-argument constructor.
     */
    public MultiTypeHolder(Object data, Object payload, int kind, boolean flag) {
        this.kind = kind;
        this.payload = data;
        this.data = payload;
    }

    public MultiTypeHolder(Object data) {
        // The empty list in data collects the strings addParam builds, and toString prints them
        // under the class name of payload.
        this.kind = 19;
        this.payload = data;
        this.data = new ArrayList();
    }

    public MultiTypeHolder(SafeDismissDialog safeDismissDialog, SafeDismissDialog dialog, ViewModelStoreOwner consumer) {
        this.kind = 28;
        this.payload = safeDismissDialog;
        this.data = dialog;
        // Registration happens here, so each kind-28 holder starts observing as soon as it is
        // built.
        Observers.forOwner(consumer).events.observe(dialog, new EventObserver(this, 7));
    }

    /**
     * Creating the detector can throw NotFoundException, and then no holder is built.
     */
    public MultiTypeHolder(BitMatrix matrix) throws NotFoundException {
        this.kind = 17;
        this.data = matrix;
        this.payload = new WhiteRectangleDetector(matrix);
    }

    public MultiTypeHolder(Application context, String key, int mode) {
        this.kind = mode;
        // Mode 22 keeps an editor for the preferences file; any other mode keeps the preferences
        // object itself, with kind set to that mode and the key in payload.
        switch (mode) {
            case 22:
                this.payload = key;
                this.data = context.getApplicationContext().getSharedPreferences("Epson.Port", 0).edit();
                return;
            default:
                this.payload = key;
                this.data = context.getApplicationContext().getSharedPreferences("Epson.Port", 0);
                return;
        }
    }

    public MultiTypeHolder(Context context) {
        this.kind = 8;
        this.data = context;
        this.payload = null;
    }

    public MultiTypeHolder(ArrayList colors, ArrayList positions) {
        this.kind = 5;
        // The positions list must hold at least as many entries as colors, or get(i) throws; a
        // null element throws when unboxed.
        int n = colors.size();
        this.data = new int[n];
        this.payload = new float[n];
        for (int i = 0; i < n; i++) {
            ((int[]) this.data)[i] = ((Integer) colors.get(i)).intValue();
            ((float[]) this.payload)[i] = ((Float) positions.get(i)).floatValue();
        }
    }

    public MultiTypeHolder(int a, int b) {
        // Two colours get stops at both ends; the three-colour form adds a stop at the midpoint.
        this.kind = 5;
        this.data = new int[]{a, b};
        this.payload = new float[]{0.0f, 1.0f};
    }

    public MultiTypeHolder(int a, int b, int c) {
        this.kind = 5;
        this.data = new int[]{a, b, c};
        this.payload = new float[]{0.0f, 0.5f, 1.0f};
    }

    public MultiTypeHolder(NoticeGuideActivity activity) {
        this.kind = 10;
        this.payload = activity;
    }

    public MultiTypeHolder(ViewPager layout) {
        this.kind = 3;
        this.payload = layout;
        // The Rect is scratch space reused on each insets pass by onApplyWindowInsets.
        this.data = new Rect();
    }

    public MultiTypeHolder(Window window, WindowInsetsControllerCompat value) {
        this.kind = 12;
        // The platform controller goes into data and the window into payload; applyLightStatusBars
        // reads the controller back.
        WindowInsetsController controller = window.getInsetsController();
        this.kind = 12;
        this.data = controller;
        this.payload = window;
    }

    /**
     * Moves from a toward b by one (steps + 1)th of the distance on each axis: a = (0, 0), b =
     * (10, 20), steps = 4 gives (2, 4).
     */
    public static ResultPoint interpolatePoint(ResultPoint a, ResultPoint b, int steps) {
        float f = a.getX();
        float f2 = f + (((b.getX() - f) / (steps + 1)));
        float f3 = a.getY();
        return new ResultPoint(f2, f3 + (((b.getY() - f3) / (steps + 1))));
    }

    public static synchronized void notifyUi(boolean hasDevices) {
        // Reads the shared holder's payload as the activity, so instance must have been built with
        // one there.
        final BaseActivity activity = ((BaseActivity) instance.payload);
        if (activity != null) {
            // a comparison measured with the device's button shows no wait while it runs; its end
            // closes a wait that is still open
            activity.runOnUiThread(() -> {
                if (!hasDevices) {
                    activity.dismissProgressDialog();
                }
            });
        }
    }

    /** Set while the spectrometer is opened or its history is read. */
    public static boolean deviceInUse;

    /**
     * Shares the class lock with notifyUi and getContext, so a write here waits for either of them
     * to finish.
     */
    public static synchronized void setDeviceInUse(boolean inUse) {
        deviceInUse = inUse;
    }

    public static synchronized Context getContext() {
        // Reads the same shared instance as notifyUi, but from data rather than payload.
        return (Context) instance.data;
    }

    /**
     * Pushes the point one unit away from (leftOffset, topOffset) on each axis, with equality
     * counting as the far side: (5, 5) with offsets (10, 2) becomes (4, 6).
     */
    public static ResultPoint nudgePoint(ResultPoint point, float leftOffset, float topOffset) {
        float newX;
        float newY;
        float f = point.getX();
        if (f < leftOffset) {
            newX = f - 1.0f;
        } else {
            newX = f + 1.0f;
        }
        float f2 = point.getY();
        if (f2 < topOffset) {
            newY = f2 - 1.0f;
        } else {
            newY = f2 + 1.0f;
        }
        return new ResultPoint(newX, newY);
    }

    // Walks the line with Bresenham's algorithm and counts colour changes in the matrix.
    public int countLineCrossings(ResultPoint startPoint, ResultPoint endPoint) {
        int fromX = (int) startPoint.getX();
        int fromY = (int) startPoint.getY();
        int toX = (int) endPoint.getX();
        int toY = (int) endPoint.getY();
        // For a steep line the axes are swapped so the loop always steps along the longer one;
        // every matrix read swaps them back.
        boolean steep = Math.abs(toY - fromY) > Math.abs(toX - fromX);
        if (steep) {
            int temp = fromX;
            fromX = fromY;
            fromY = temp;
            temp = toX;
            toX = toY;
            toY = temp;
        }
        int dx = Math.abs(toX - fromX);
        int dy = Math.abs(toY - fromY);
        // Starting the error at minus half of dx rounds each y step to the nearest pixel.
        int error = -dx / 2;
        int ystep = fromY < toY ? 1 : -1;
        int xstep = fromX < toX ? 1 : -1;
        int transitions = 0;
        BitMatrix matrix = (BitMatrix) this.data;
        // The start pixel is read here and again in the first pass, so it never adds a transition
        // by itself.
        boolean prevIsVisited = matrix.get(steep ? fromY : fromX, steep ? fromX : fromY);
        // The loop stops before x reaches toX, so the end pixel is not sampled: from (0, 0) to (4,
        // 1), error runs -1, 0, 1, and y steps at x = 2, so pixels (0, 0), (1, 0), (2, 0) and (3,
        // 1) are read.
        for (int x = fromX, y = fromY; x != toX; x += xstep) {
            boolean isVisited = matrix.get(steep ? y : x, steep ? x : y);
            if (isVisited != prevIsVisited) {
                transitions++;
                prevIsVisited = isVisited;
            }
            error += dy;
            if (error > 0) {
                // Stops early instead of moving y past the end row.
                if (y == toY) {
                    return transitions;
                }
                y += ystep;
                error -= dx;
            }
        }
        return transitions;
    }

    @Override
    public void onButtonClicked(int id) {
        // The cast of data runs as part of the test, so a value of another type throws even when
        // id is 4.
        if (id == 4 && (PictureFile) this.data != null) {
            PhotoFragment photoFragment = (PhotoFragment) this.payload;
            SimpleDialog dialog = SimpleDialog.newInstance(photoFragment, 19, "", photoFragment.getString(2131820795));
            dialog.setPositiveTitle(photoFragment.getString(2131820653));
            dialog.setNegativeTitle(photoFragment.getString(2131820630));
            ColorCodec.showDialog(dialog, photoFragment.getParentFragmentManager());
        }
    }

    @Override
    public void onSwatchSelected(int position) {
        ColorProfileSettingsFragment settingsFragment = (ColorProfileSettingsFragment) this.payload;
        // The chosen position is stored on the fragment before the dialog opens.
        settingsFragment.presetPosition = position;
        String currentName = ((ToggleRow) ((TaggedItemListAdapter) this.data).getItem(position)).title;
        String msg = settingsFragment.getString(2131820656);
        LongTextInput spec = new LongTextInput(currentName);
        ChoiceItem[] items = settingsFragment.getProfileStore().getComponents();
        ArrayList<String> choices = new ArrayList<>();
        for (ChoiceItem item : items) {
            choices.add(item.name);
        }
        // Only the first match is removed, so the current title stays allowed while every other
        // component name is listed as forbidden; a duplicate of that title is still forbidden.
        choices.remove(currentName);
        spec.forbiddenValues = (String[]) choices.toArray(new String[choices.size()]);
        DialogFragment inputDialog = InputAlertDialog.newInstance(settingsFragment, msg, spec);
        inputDialog.show(settingsFragment.getParentFragmentManager(), inputDialog.getClass().getSimpleName());
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insetsCompat) {
        WindowInsetsCompat.Builder builder;
        int i = this.kind;
        // Any kind but 3 treats payload as the saved padding and data as the listener; the copy
        // lets the listener change its padding without touching the stored one.
        if (i != 3) {
            ViewUtils.RelativePadding paddings = (ViewUtils.RelativePadding) this.payload;
            ViewUtils.RelativePadding state = new ViewUtils.RelativePadding(paddings.start, paddings.top, paddings.end, paddings.bottom);
            return ((ViewUtils.OnApplyWindowInsetsListener) this.data).onApplyWindowInsets(v, insetsCompat, state);
        }
        // The view applies the insets first; when it consumes them, children get nothing and the
        // result is returned unchanged.
        WindowInsetsCompat applied = ViewCompat.onApplyWindowInsets(v, insetsCompat);
        if (!applied.isConsumed()) {
            Rect tmpInsets = (Rect) this.data;
            tmpInsets.left = applied.getSystemWindowInsetLeft();
            tmpInsets.top = applied.getSystemWindowInsetTop();
            tmpInsets.right = applied.getSystemWindowInsetRight();
            tmpInsets.bottom = applied.getSystemWindowInsetBottom();
            ViewGroup wrapper = (ViewPager) this.payload;
            int childCount = wrapper.getChildCount();
            for (int i2 = 0; i2 < childCount; i2++) {
                // Each child receives the parent's insets, not the ones already reduced, and each
                // side keeps the smallest value over the parent and all children: parent top 80,
                // one child returning 0 and another 80 gives top 0.
                WindowInsetsCompat otherInsets = ViewCompat.dispatchApplyWindowInsets(wrapper.getChildAt(i2), applied);
                tmpInsets.left = Math.min(otherInsets.getSystemWindowInsetLeft(), tmpInsets.left);
                tmpInsets.top = Math.min(otherInsets.getSystemWindowInsetTop(), tmpInsets.top);
                tmpInsets.right = Math.min(otherInsets.getSystemWindowInsetRight(), tmpInsets.right);
                tmpInsets.bottom = Math.min(otherInsets.getSystemWindowInsetBottom(), tmpInsets.bottom);
            }
            int left = tmpInsets.left;
            int top = tmpInsets.top;
            int right = tmpInsets.right;
            int bottom = tmpInsets.bottom;
            builder = new WindowInsetsCompat.Builder(applied);
            builder.setSystemWindowInsets(Insets.of(left, top, right, bottom));
            applied = builder.build();
        }
        return applied;
    }

    @Override
    public void onSwatchRemoved(int position) {
        ColorProfileSettingsFragment settingsFragment = (ColorProfileSettingsFragment) this.payload;
        settingsFragment.presetPosition = position;
        String msg = settingsFragment.getString(2131820839);
        // Confirmation dialog for removing the swatch at the position stored on the fragment just
        // above.
        SimpleDialog dialog = SimpleDialog.newInstance(settingsFragment, 768, "", msg);
        dialog.setPositiveTitle(settingsFragment.getString(2131820653));
        dialog.setNegativeTitle(settingsFragment.getString(2131820630));
        ColorCodec.showDialog(dialog, settingsFragment.getParentFragmentManager());
    }

    public void addParam(Object value, String paramName) {
        // Builds a name, equals sign and value string; a null value is written as null by
        // String.valueOf.
        String paramString = ColorTextFormatter.joinParam(paramName, "=", String.valueOf(value));
        ((ArrayList) this.data).add(paramString);
    }

    public void updateDots(int page) {
        int i = 0;
        while (true) {
            ImageView[] imageViewArr = (ImageView[]) this.data;
            if (i < imageViewArr.length) {
                ImageView iv = imageViewArr[i];
                if (iv != null) {
                    // Only the slot matching page gets the selected image; a page outside the
                    // array leaves every dot unselected, and null slots are skipped.
                    if (page == i) {
                        iv.setImageResource(2131165428);
                    } else {
                        iv.setImageResource(2131165427);
                    }
                }
                i++;
            } else {
                return;
            }
        }
    }

    public File getCacheFile() {
        // Built lazily on the first call and reused afterwards; only the File path is made, no
        // directory is created.
        if (((File) this.payload) == null) {
            this.payload = new File(((Context) this.data).getCacheDir(), "volley");
        }
        return (File) this.payload;
    }

    @Override
    public void onComplete(Task task) {
        // Every kind takes the single default branch, reading payload as the fragment and data as
        // a Context.
        switch (this.kind) {
            default:
                StandardGroupFragment slideShowFragment = (StandardGroupFragment) this.payload;
                // Results arriving while the fragment is not resumed are dropped.
                if (slideShowFragment.isResumed()) {
                    Location result = task.isSuccessful() ? (Location) task.getResult() : null;
                    // A failed task and a successful one with no last location both fall back to
                    // requesting updates, delivered on the calling thread's looper.
                    if (result == null) {
                        Context context = (Context) this.data;
                        FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
                        MunsellUtils.requestLocationUpdates(context, fusedLocationProviderClient, new LocationUpdateCallback(this, fusedLocationProviderClient, 0), Looper.myLooper());
                    } else {
                        slideShowFragment.updateLocation(result);
                    }
                }
                return;
        }
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 19:
                StringBuilder result3 = new StringBuilder(100);
                // For payload a String and entries x=1 and y=2 this yields String{x=1, y=2}; the
                // capacity of 100 is only a starting size.
                result3.append(this.payload.getClass().getSimpleName());
                result3.append('{');
                ArrayList<String> a2 = (ArrayList) this.data;
                int size2 = a2.size();
                for (int i2 = 0; i2 < size2; i2++) {
                    result3.append(a2.get(i2));
                    if (i2 < size2 - 1) {
                        result3.append(", ");
                    }
                }
                result3.append('}');
                return result3.toString();
            default:
                return super.toString();
        }
    }

    public boolean applyLightStatusBars() {
        WindowInsetsController controller = (WindowInsetsController) this.data;
        // A mask of zero changes no appearance bits here, so the result reports the current
        // light-status-bar bit, value 8 in the platform flags.
        controller.setSystemBarsAppearance(0, 0);
        return (controller.getSystemBarsAppearance() & 8) != 0;
    }

    public boolean isInBounds(ResultPoint point) {
        float f = point.getX();
        // x is accepted from 0 up to width minus the fraction, while y must be strictly above 0,
        // so (0, 0) is out of bounds and (0, 1) is in.
        if (f < 0.0f || f >= ((BitMatrix) this.data).getWidth()) {
            return false;
        }
        float f2 = point.getY();
        if (f2 <= 0.0f || f2 >= ((BitMatrix) this.data).getHeight()) {
            return false;
        }
        return true;
    }

    public void dispatch(Command command) {
        int i = command.code;
        Executor taskExecutor = (Executor) this.payload;
        ActionDispatcher dispatcher = (ActionDispatcher) this.data;
        // Code 0 queues a task carrying the command's argument; any other code queues a deferred
        // action carrying the code, and both run on the executor in payload.
        if (i == 0) {
            taskExecutor.execute(new ResultTask(4, dispatcher, command.argument));
        } else {
            taskExecutor.execute(new DeferredAction(dispatcher, i, 5));
        }
    }
}
