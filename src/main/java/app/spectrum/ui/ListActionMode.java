/*
 * Five list action modes, declared in a fixed order with no data.
 */
package app.spectrum.ui;

public enum ListActionMode {
    ALL,
    EXPORT_AND_ADD_AND_REMOVE,
    EXPORT_AND_REMOVE,
    REMOVE,
    ADD,
}
