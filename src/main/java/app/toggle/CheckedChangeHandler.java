/*
 * Rebuilds the comparison result list whenever the filter switch changes. It finds the result list
 * in the fragment held as target, clears its sections and appends the rows that fragment builds
 * for the new switch state.
 */
package app.toggle;

import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import app.color.ui.ComparisonResultFragment;
import app.sections.ExpandableSectionAdapter;
import com.epson.spectrometer.R;

/**
 * Switch listener of the line comparison result: on shows only the rows under the ΔE threshold,
 * off shows every row again.
 */
public final class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
    public final Object target;
    public final int kind;

    public CheckedChangeHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // target must be a ComparisonResultFragment, or this cast throws ClassCastException.
        ComparisonResultFragment fragment = (ComparisonResultFragment) target;
        RecyclerView list = (RecyclerView) fragment.findViewById2(R.id.list_result);
        // When the list holds any other adapter, the switch change leaves the list untouched.
        if (list.getAdapter() instanceof ExpandableSectionAdapter) {
            ExpandableSectionAdapter adapter = (ExpandableSectionAdapter) list.getAdapter();
            adapter.clearAll();
            adapter.appendSections(fragment.buildResultRows(isChecked));
        }
    }
}
