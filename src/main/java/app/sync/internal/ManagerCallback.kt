package app.sync.internal

import android.adservices.measurement.MeasurementManager
import android.content.Context
import android.view.View
import androidx.core.view.ViewCompat
import app.flow.MeasurementHolder

/**
 * Shared callback whose work depends on [kind]:
 * 0 releases a semaphore, 1 tests whether a view's transition name is in a collection,
 * anything else wraps the measurement manager of a context.
 */
class ManagerCallback(
    val target: Any?,
    val kind: Int
) :
    (Any?) -> Any {
    override fun invoke(argument: Any?): Any {
        val target = this.target
        return when (kind) {
            0 -> {
                // The cast makes a non-Throwable argument throw ClassCastException before the
                // semaphore is released.
                argument as Throwable
                (target as PermitSemaphore).release()
                Unit
            }
            1 -> {
                val entry = argument as Map.Entry<*, *>
                val value = entry.value as View
                val name = ViewCompat.getTransitionName(value)
                // True when the view's transition name, which may be null, is contained in the
                // target collection.
                name in (target as Collection<*>)
            }
            else -> {
                argument as Context
                val context = target as Context
                // The argument must be a Context, but the manager is built from the target's
                // context.
                val manager = MeasurementManager.get(context)
                MeasurementHolder(manager)
            }
        }
    }
}
