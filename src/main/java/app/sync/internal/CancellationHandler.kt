package app.sync.internal

/**
 * Cancellation callback that unlocks [mutex]; any kind other than 0 clears the owner first.
 */
class CancellationHandler(
    val mutex: OwnedMutex,
    val continuation: OwnerContinuation,
    val kind: Int
) : (Throwable) -> Unit {
    override fun invoke(
        cause: Throwable
    ) {
        // Kind 0 unlocks with the owner left in place; any other kind sets the owner to null
        // before unlocking.
        when (kind) {
            0 -> {
                continuation.javaClass
                mutex.unlock()
            }
            else -> {
                continuation.javaClass
                OwnedMutex.ownerUpdater.set(mutex, null)
                mutex.unlock()
            }
        }
    }
}
