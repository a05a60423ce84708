package app.divider;

/**
 * Per-row flag of SeparatorDecoration: whether the row has a following row, so a line goes under it.
 */
public final class DividerState {
    public boolean hasNext;
}
