package app.backend.request

import android.content.Context

/**
 * Pairs a context with an optional callback for error codes.
 */
internal class ContextHolder(
    val context: Context,
    val callback: ErrorCodeCallback?
)
