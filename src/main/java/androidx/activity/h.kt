/*
 * Reacts to lifecycle events of a ComponentActivity in one of four ways chosen by kind: 0 acts on
 * ON_DESTROY, 1 cancels pending input events on ON_STOP, 2 acts on every event, and any other
 * value acts on ON_CREATE from API 33.
 */
package androidx.activity

import android.os.Build
import android.window.OnBackInvokedDispatcher
import androidx.fragment.app.O_2
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class h(
    val activity: ComponentActivity, val kind: Int
) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (this.kind) {
            0 -> if (event == Lifecycle.Event.ON_DESTROY) {
                (this.activity as O_2).mContextAwareHelper.b = null
                // viewModelStore.a() is skipped when the destroy comes from a configuration
                // change.
                if (!(this.activity as O_2).isChangingConfigurations) {
                    (this.activity as O_2).viewModelStore.a()
                }
                // The executor object is removed from d's decor view both as a posted callback and
                // as a draw listener.
                with((this.activity as O_2).mReportFullyDrawnExecutor as m_2) {
                    d.window.decorView.removeCallbacks(this)
                    d.window.decorView.viewTreeObserver.removeOnDrawListener(this)
                }
            }

            // Both safe calls skip the cancel when there is no window or no decor view yet.
            1 -> if (event == Lifecycle.Event.ON_STOP) (activity as O_2).window?.peekDecorView()
                ?.cancelPendingInputEvents()

            // This branch ignores which event arrived.
            2 -> (this.activity as O_2).run {
                ensureViewModelStore()
                lifecycle.b(this@h)
            }

            else -> if (event == Lifecycle.Event.ON_CREATE && Build.VERSION.SDK_INT >= 33) {
                // Hands the activity's OnBackInvokedDispatcher to the back-pressed dispatcher
                val backPressedDispatcher = activity.mOnBackPressedDispatcher
                // source must be a ComponentActivity, or this cast throws.
                val dispatcher: OnBackInvokedDispatcher = j_2.a(source as ComponentActivity)
                backPressedDispatcher.e = dispatcher
                // This runs after e is set, so d(g) sees the new dispatcher.
                backPressedDispatcher.d(backPressedDispatcher.g)
            }
        }
    }
}
