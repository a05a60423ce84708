package app.color.ui;

/**
 * History list kinds.
 */
public enum HistoryKind {
    /** measurement history. */
    MEASUREMENT,
    /** single comparison history. */
    COMPARISION_SINGLE,
    /** grouped comparison history. */
    COMPARISION_GROUP
}
