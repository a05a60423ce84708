/*
 * Abstract layer over ContentsHistory; its constructor only forwards both arguments unchanged.
 */
package app.fragment;

import androidx.fragment.app.J_2;

public abstract class ArgsFragment extends ContentsHistory {

    public ArgsFragment(J_2 fragmentManager, String rootStackName) {
        super(fragmentManager, rootStackName);
    }
}
