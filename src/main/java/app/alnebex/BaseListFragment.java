/*
 * Abstract fragment that adds nothing to BaseFragment beyond a public no-argument constructor.
 */
package app.alnebex;

import app.color.ui.BaseFragment;

public abstract class BaseListFragment extends BaseFragment {
    public BaseListFragment() {
        super();
    }
}
