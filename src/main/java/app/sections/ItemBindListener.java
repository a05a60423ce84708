/*
 * Called by ExpandableSectionAdapter with each row just before a holder binds it.
 */
package app.sections;

import app.rows.ClickableRow;

public interface ItemBindListener {
    void bindItem(ClickableRow item);
}
