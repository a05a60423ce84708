package app.dialog;

/**
 * Receives dialog results; reqCode is the value given to setTarget, or Integer.MIN_VALUE if none
 * was set.
 */
public interface DialogResultListener {
    void onPositive(BaseDialogFragment source, int reqCode);
    void onNegative(BaseDialogFragment source, int reqCode);

}
