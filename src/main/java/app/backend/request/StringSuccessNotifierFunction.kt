/*
 * Function object that passes every response string straight through to the wrapped listener.
 */
package app.backend.request

internal class StringSuccessNotifierFunction(
    private val listener: (String) -> Unit,
) : (String) -> Unit {
    override fun invoke(text: String) {
        listener(text)
    }
}
