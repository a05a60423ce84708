/*
 * Row access shared by the list adapters; refresh just forwards to notifyDataChanged.
 */
package app.sections;

import app.rows.ClickableRow;

public interface ItemDataAdapter {
    ClickableRow getItem(int i);

    void moveItem(int i, int i2);

    void notifyDataChanged();

    default void refresh() {
        notifyDataChanged();
    }
}
