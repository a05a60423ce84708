// Stand-in for appcompat menu internals used by the library-only branches of MultiHandler (a menu
// shown by the overflow presenter); no app code creates that kind.
package popup;

public class ActionMenu {
    public boolean open = true;

    /** The menu at the top of this menu's tree. */
    public ActionMenu rootMenu() {
        return this;
    }

    public void close(boolean closeAll) {
        open = false;
    }
}
