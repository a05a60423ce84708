package app.backend.request

import android.content.Context
import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import java.io.Serializable

class HttpClientHolder {

    companion object {
        /**
         * Volatile so a holder published inside the lock is seen by threads taking the unlocked
         * fast path.
         */
        @Volatile private var instance: HttpClientHolder? = null

        /**
         * Returns the shared holder, creating it on first use.
         */
        fun getInstance(context: Context): HttpClientHolder =
            instance ?: synchronized(this) {
                // Checked again under the lock so two first callers cannot create two holders;
                // only the first caller's context is ever kept.
                instance ?: HttpClientHolder(context).also { instance = it }
            }

        /** This factory, as the port requests reach it: `shared.obtain(context)` is getInstance. */
        val shared: Companion get() = this

        fun obtain(context: Context): HttpClientHolder = getInstance(context)
    }

    private val queueHolder: Serializable

    /**
     * The request queue is created lazily on first use.
     */
    constructor(context: Context) {
        // Kotlin's lazy is Serializable, which lets both constructors share one field type.
        queueHolder = lazy {
            Volley.newRequestQueue(context)
        } as Serializable
    }

    /**
     * A holder built this way fails in enqueue, because the String cannot be cast to Lazy.
     */
    constructor(queueHolder: String) {
        this.queueHolder = queueHolder
    }

    /**
     * Sets a 60 second timeout on [request] and adds it to the queue.
     */
    fun enqueue(request: StringRequest) {
        // The initial timeout is 60000 ms, with Volley's default retry count and backoff
        // multiplier.
        request.setRetryPolicy(
            DefaultRetryPolicy(
                60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
        @Suppress("UNCHECKED_CAST")
        (queueHolder as Lazy<RequestQueue>).value.add(request)
    }

    /** Same as [enqueue]. */
    fun add(request: StringRequest) = enqueue(request)

}
