// Stand-in for appcompat menu internals used by the library-only branches of MultiHandler (the
// action bar's overflow menu presenter); no app code creates that kind.
package widget;

import popup.ActionMenu;
import popup.PopupCallback;

public class OverflowMenuPresenter {
    public ActionMenu menu;
    public PopupCallback callback;
    /** Id of the item whose submenu is open. */
    public int openSubMenuId;
}
