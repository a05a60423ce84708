package app.nortera;

/**
 * Receives response values packed into an object array.
 */
public interface ResponseSink {
    /**
     * The nortera callbacks put an UploadType in slot 0.
     */
    void accept(Object[] args);

    /** Same as accept. */
    default void deliver(Object[] args) {
        accept(args);
    }
}
