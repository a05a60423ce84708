/*
 * Adapts a plain function to a LiveData Observer, and its equality and hash depend only on the
 * wrapped function, so two wrappers of one callback compare equal.
 */
package app.galrevo

import androidx.lifecycle.Observer

class CallbackObserver(
    val callback: (Any?) -> Any
) : Observer<Any?> {

    override fun equals(other: Any?): Boolean {
        return if (other !is Observer<*>) {
            false
        } else other is CallbackObserver && callback == other.callback
    }

    override fun hashCode(): Int {
        return callback.hashCode()
    }

    override fun onChanged(p1: Any?) {
        callback.invoke(p1)
    }
}
