/*
 * Final ContentsHistory subclass, bypassing ArgsFragment, whose constructor forwards both
 * arguments unchanged.
 */
package app.fragment;

import androidx.fragment.app.J_2;

public final class ItemFragment extends ContentsHistory {

    public ItemFragment(J_2 fragmentManager, String rootStackName) {
        super(fragmentManager, rootStackName);
    }
}
