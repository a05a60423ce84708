/*
 * Bottom bar variant of the nav bar item contract; it adds no members.
 */
package app.bottombar;

import navbar.NavBarItemContract;

public interface BottomBarItemContract extends NavBarItemContract {
}
