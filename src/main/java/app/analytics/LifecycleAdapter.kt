/*
 * Adapts several kinds of callback to one LifecycleEventObserver: kind selects the branch in
 * onStateChanged and decides how target and delegate are cast. Kind 0 places a page's fragment
 * when the fragment manager's O check is false. Kind 1 removes a pending ScanStartTask from a
 * Handler on ON_DESTROY. Kind 2 maps events onto a DefaultLifecycleObserver, then forwards them to
 * an optional next observer. Kind 3 performs a StartupAction on ON_START, and any other kind
 * dispatches through cached handler lists. Kinds 1 and 3 are reachable only through the primary
 * constructor.
 */
package app.analytics

import android.os.Handler
import android.widget.FrameLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.b_2
import androidx.lifecycle.d_2
import androidx.lifecycle.o
import androidx.lifecycle.s_2
import pager.ScanStartTask
import startup.StartupAction

class LifecycleAdapter(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val delegate: Any?
) : LifecycleEventObserver {

    constructor(adapter: FragmentPageAdapter, holder: PaletteCallback) : this(0, holder, adapter)
    constructor(observer: DefaultLifecycleObserver, next: LifecycleEventObserver?) : this(2, observer, next)
    constructor(wrapped: s_2) : this(4, wrapped, delegateFor(wrapped))

    companion object {
        // Looks up the cached callback info for the observer's class, creating it when missing.
        private fun delegateFor(wrapped: s_2): Any {
            val cache = d_2.c
            val observerClass = wrapped.javaClass
            val info = cache.a[observerClass] as b_2?
            return info ?: cache.a(observerClass, null)
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (kind) {
            0 -> {
                val adapter = delegate as FragmentPageAdapter
                // Places the fragment once transactions are allowed again.
                if (!adapter.fragmentManager.O()) {
                    // The adapter passes itself to the lifecycle's b before placing, and placement
                    // is skipped when the holder's view is not attached to a window.
                    source.lifecycle.b(this)
                    val holder = target as PaletteCallback
                    if ((holder.itemView as FrameLayout).isAttachedToWindow) adapter.placeFragment(holder)
                }
            }
            1 -> if (event == Lifecycle.Event.ON_DESTROY) {
                (target as Handler).removeCallbacks(delegate as ScanStartTask)
                source.lifecycle.b(this)
            }
            2 -> {
                val ordinal = event.ordinal
                val observer = target as DefaultLifecycleObserver
                // Ordinals follow Lifecycle.Event declaration order, so ON_CREATE and ON_DESTROY
                // reach no observer method, and ON_ANY, which is not dispatched as a real event,
                // throws.
                when (ordinal) {
                    0 -> observer.javaClass
                    1 -> observer.e(source)
                    2 -> observer.a(source)
                    3 -> observer.c(source)
                    4 -> observer.d(source)
                    5 -> observer.javaClass
                    6 -> throw IllegalArgumentException("ON_ANY must not been send by anybody")
                }
                // The next observer runs after the wrapped one, for every event including create
                // and destroy.
                val next = delegate as LifecycleEventObserver?
                if (next != null) next.onStateChanged(source, event)
            }
            3 -> if (event == Lifecycle.Event.ON_START) {
                (target as o).b(this)
                (delegate as StartupAction).perform()
            }
            else -> {
                // Handlers listed under this event run before those under ON_ANY; an event with no
                // entry gives a null list, which is passed on unchanged.
                val handlers = (delegate as b_2).a
                val list = handlers[event] as List<*>?
                val wrapped = target as s_2
                b_2.a(list, source, event, wrapped)
                b_2.a(handlers[Lifecycle.Event.ON_ANY] as List<*>?, source, event, wrapped)
            }
        }
    }
}
