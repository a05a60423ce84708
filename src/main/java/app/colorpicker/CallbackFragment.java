/*
 * Lets a child fragment find its enclosing color-detail fragment when attached, storing it in
 * m_callback only when the parent has that type and otherwise leaving the field unchanged.
 */
package app.colorpicker;

import android.content.Context;

import androidx.fragment.app.Fragment;

import app.color.ui.BaseFragment;
import app.color.ui.ColorDetailFragment;

public class CallbackFragment extends BaseFragment {

    public ColorDetailFragment m_callback;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        if (parent instanceof ColorDetailFragment) {
            m_callback = (ColorDetailFragment) parent;
        }
    }
}
