/*
 * Adapts an AuthError callback to a SyncCallback that takes text: both kinds pass the error's
 * toString() result, so the kind only picks between branches that send the same string.
 */
package app.backend.request

import app.nortera.SyncCallback

class ErrorMessageHandler(
    private val callback: SyncCallback,
    private val kind: Int
) : (AuthError) -> Unit {

    override fun invoke(error: AuthError) {
        when (kind) {
            0 -> {
                error.toString()
                val msg = error.toString()
                callback.invoke(msg)
            }
            else -> {
                error.toString()
                error.toString()
                val msg = error.toString()
                callback.invoke(msg)
            }
        }
    }
}
