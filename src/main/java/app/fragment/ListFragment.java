/*
 * Final ArgsFragment subclass whose constructor forwards both arguments unchanged to ArgsFragment.
 */
package app.fragment;

import androidx.fragment.app.J_2;

public final class ListFragment extends ArgsFragment {

    public ListFragment(J_2 fragmentManager, String rootStackName) {
        super(fragmentManager, rootStackName);
    }
}
