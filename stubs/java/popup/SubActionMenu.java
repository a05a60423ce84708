// Stand-in for appcompat menu internals used by the library-only branches of MultiHandler (a submenu
// opened from an item of its parent menu); no app code creates that kind.
package popup;

public class SubActionMenu extends ActionMenu {
    public final ActionMenu parentMenu;
    public final Item item;

    public SubActionMenu(ActionMenu parentMenu, Item item) {
        this.parentMenu = parentMenu;
        this.item = item;
    }

    @Override
    public ActionMenu rootMenu() {
        return parentMenu.rootMenu();
    }

    /** The item that opens the submenu. */
    public static final class Item {
        public final int id;

        public Item(int id) {
            this.id = id;
        }
    }
}
