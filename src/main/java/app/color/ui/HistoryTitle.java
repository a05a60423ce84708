package app.color.ui;

/**
 * header for history list.
 */
public enum HistoryTitle {
    /**
     * The names match HistoryKind one for one and in the same order.
     */
    MEASUREMENT(2131820772),
    COMPARISION_SINGLE(2131820771),
    COMPARISION_GROUP(2131820643);

    /** Title string resource. */
    public final int resId;

    HistoryTitle(int resId) {
        this.resId = resId;
    }
}
