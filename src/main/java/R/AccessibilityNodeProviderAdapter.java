/*
 * Exposes the virtual view tree managed by a ColorStoreAdapter to the Android accessibility
 * framework. Node creation and focus lookup ask the helper for a PaletteCallback and hand back its
 * info node, or null when the helper returns none. Action requests go straight to the helper's
 * onReceiveCommand, and its boolean result is returned. Text search always returns null, and no
 * extra data is added to nodes.
 */
package R;

import app.colordata.ColorStoreAdapter;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.List;

public final class AccessibilityNodeProviderAdapter extends AccessibilityNodeProvider {
    public final ColorStoreAdapter helper;

    public AccessibilityNodeProviderAdapter(ColorStoreAdapter colorStoreAdapter) {
        this.helper = colorStoreAdapter;
    }

    @Override // android.view.accessibility.AccessibilityNodeProvider
    public final void addExtraDataToAccessibilityNodeInfo(int i, AccessibilityNodeInfo accessibilityNodeInfo, String str, Bundle bundle) {
        this.helper.getClass();
    }

    @Override // android.view.accessibility.AccessibilityNodeProvider
    public final AccessibilityNodeInfo createAccessibilityNodeInfo(int i) {
        // A null result tells the framework that no node exists for this virtual id.
        PaletteCallback emptyItem = this.helper.getEmptyItem(i);
        if (emptyItem == null) {
            return null;
        }
        return emptyItem.info;
    }

    @Override // android.view.accessibility.AccessibilityNodeProvider
    public final List findAccessibilityNodeInfosByText(String str, int i) {
        this.helper.getClass();
        return null;
    }

    @Override // android.view.accessibility.AccessibilityNodeProvider
    public final AccessibilityNodeInfo findFocus(int i) {
        PaletteCallback emptyPanel = this.helper.getEmptyPanel(i);
        if (emptyPanel == null) {
            return null;
        }
        return emptyPanel.info;
    }

    @Override // android.view.accessibility.AccessibilityNodeProvider
    public final boolean performAction(int i, int i2, Bundle bundle) {
        return this.helper.onReceiveCommand(i, i2, bundle);
    }
}
