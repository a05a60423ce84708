/*
 * Lists the screen kinds a ScreenState can record, starting with an UNSPECIFIED value.
 */
package app.elraren;

public enum ScreenType {
    UNSPECIFIED,
    INPUT_COLOR_GROUP,
    INSERT_COLOR,
    MODIFY_COLOR_SAMPLE_BOOK,
    CONFIRMATION,
    INPUT_PALETTE_SLOT,
    PORT_SYNC_PALETTE,
    INPUT_COLOR_PALETTE,
    PORT_SYNC_SELECT_ADD_PALETTE,
    PORT_SYNC_SELECT_REMOVE_PALETTE,
    PORT_SYNC_DETAIL_COLOR_PALETTE;
}
