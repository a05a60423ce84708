/*
 * Keeps the last query and starts a background lookup whenever it changes, giving the task a
 * weakly held BitmapCallback and a main-thread Handler.
 */
package app.spectrum.ui;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.callback.SwitchTask;
import app.colordata.ColorStoreAdapter;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TextMatcher {
    public String query;
	public final int kind;

    public TextMatcher() {
		this.kind = 0;
	}

    public TextMatcher(String query, int kind) {
        this.kind=kind;
		this.query = query;
    }

    /**
     * Null or repeated queries are ignored. query is updated before the task runs, so repeating an
     * in-flight query starts nothing.
     */
    public void load(final BitmapCallback callback, String q) {
        if (q == null)
            return;
    
        if (q.equals(query)) {
            return;
        }
        query = q;
        Handler ui = new Handler(Looper.getMainLooper());
        ExecutorService executor = Executors.newSingleThreadExecutor();

        ColorStoreAdapter task = new ColorStoreAdapter(2, false);
        task.payload = new WeakReference<>(callback);

        executor.submit(new SwitchTask(task, query, ui, 1));
        // Lets the one submitted task finish, after which the thread ends; each load gets its own
        // executor.
        executor.shutdown();
    }

    /**
     * Kind 2 wraps the query, so "red" gives "<red>"; other kinds use Object.toString.
     */
    @Override
    public String toString() {
		switch(kind) {
			case 2:
				return "<" + query + ">";
			default:
				return super.toString();
		}
    }
}
