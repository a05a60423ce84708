/*
 * Reacts to touch-exploration changes by setting whether a dialog's anchor view is important for
 * accessibility. It does so only when the dialog has an auto-complete text view for which
 * PelroNexUtils.hasInputType is false. The host's target is cast to DialogHolder on every change,
 * so it must hold one. Equality and hashing follow the host, so a second listener built on the
 * same host equals the first, which matters when the listener is removed.
 */
package R;

import view.ViewCompatImpl;
import app.callback.DispatchCallback;
import app.ui2.DialogHolder;
import com.epson.pelronex.PelroNexUtils;

import android.view.accessibility.AccessibilityManager;
import android.widget.AutoCompleteTextView;

import java.util.WeakHashMap;

public final class TouchExplorationListener implements AccessibilityManager.TouchExplorationStateChangeListener {
    public final DispatchCallback host;

    public TouchExplorationListener(DispatchCallback dispatch) {
        this.host = dispatch;
    }

    @Override // android.view.accessibility.AccessibilityManager.TouchExplorationStateChangeListener
    public final void onTouchExplorationStateChanged(boolean enabled) {
        DialogHolder holder = (DialogHolder) this.host.target;
        AutoCompleteTextView autoCompleteTextView = holder.autoCompleteTextView;
        // No change is made without a text view, or when PelroNexUtils.hasInputType returns true
        // for it.
        if (autoCompleteTextView == null || PelroNexUtils.hasInputType(autoCompleteTextView)) {
            return;
        }
        // 2 is View.IMPORTANT_FOR_ACCESSIBILITY_NO and 1 is IMPORTANT_FOR_ACCESSIBILITY_YES, so
        // while touch exploration is on, the anchor is hidden from accessibility services.
        int i = enabled ? 2 : 1;
        WeakHashMap weakHashMap = ViewCompatImpl.viewMap;
        holder.anchorView.setImportantForAccessibility(i);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TouchExplorationListener)) {
            return false;
        }
        return this.host.equals(((TouchExplorationListener) obj).host);
    }

    @Override
    public final int hashCode() {
        return this.host.hashCode();
    }
}
