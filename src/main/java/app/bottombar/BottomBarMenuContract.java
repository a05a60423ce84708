/*
 * Bottom bar variant of the nav bar menu contract; it adds no members.
 */
package app.bottombar;

import navbar.NavBarMenuContract;

public interface BottomBarMenuContract extends NavBarMenuContract {
}
