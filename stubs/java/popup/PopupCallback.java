// Stand-in for appcompat menu internals used by the library-only branches of MultiHandler and by
// AnchoredPopup (the menu presenter callback); no app code creates that kind.
package popup;

public interface PopupCallback {
    void onMenuModeChanged(ActionMenu menu, boolean start);

    boolean onMenuItemSelected(ActionMenu menu);
}
