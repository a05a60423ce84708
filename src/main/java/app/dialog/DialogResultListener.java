package app.dialog;

/**
 * Receives dialog results; reqCode is the value given to setTarget, or Integer.MIN_VALUE if none
 * was set.
 */
public interface DialogResultListener {
    void onPositive(BaseDialogFragment source, int reqCode);
    void onNegative(BaseDialogFragment source, int reqCode);

    /**
     * A result that is neither positive nor negative (the login dialog reports 1 for an
     * unregistered service, 0 for cancel). By default it is handled as a negative answer.
     */
    default void onDialogResult(BaseDialogFragment source, int result) {
        source.notifyNegative();
    }

}
