/*
 * Callback that ActionSheetDialog rows invoke with the dialog and the tapped SheetItem.
 */
package app.sheet;

public interface ActionListener {
    void onActionSelected(final ActionSheetDialog dialog, final SheetItem item);
}
