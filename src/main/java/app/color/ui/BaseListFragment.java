/*
 * Base for list screens that add the shared action menu while their view is resumed and show a
 * delete-confirmation dialog on request.
 */
package app.color.ui;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Lifecycle;

import com.epson.spectrometer.R;

import app.dialog.SimpleDialog;

public abstract class BaseListFragment extends BaseFragment {
    /**
     * Fixed at 9999 for every instance and passed to the confirmation dialog as its request code.
     */
    public final int requestCode;

    public BaseListFragment() {
        requestCode = 9999;
    }

    public final void showDeleteConfirm() {
        String message = getString(R.string.confirm_item_deletion);
        SimpleDialog dialog = SimpleDialog.newInstance(this, requestCode, "", message);
        dialog.setPositiveTitle(getString(R.string.sync));
        dialog.setNegativeTitle(getString(R.string.close2));
        dialog.show(getParentFragmentManager(), "question");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 为宿主 Activity 添加 ActionMenuProvider,仅在视图生命周期处于 RESUMED 时生效
        requireActivity().addMenuProvider(new ActionMenuProvider(this), this.getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }
}
