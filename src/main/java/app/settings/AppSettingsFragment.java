package app.settings;

import app.color.ui.BaseFragment;

/**
 * Application settings screen: its rows open further settings pages (layout settings) in the
 * hosting activity.
 */
public class AppSettingsFragment extends BaseFragment {

    /** Shows fragment in the activity's settings container in place of this page. */
    public final void showFragment(BaseFragment fragment) {
        getBaseActivity().showFragment(fragment);
    }
}
