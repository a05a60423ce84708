/*
 * One click listener for three jobs picked by kind. Kind 0 forwards a menu action-view tap to its
 * ActionMenuProvider. Kind 1 flips the stored quick-panel state and asks the palette tabs screen
 * to update. Any other kind, which the tab constructor sets to 2, logs which library tab was newly
 * tapped. target and data hold the objects each kind casts them to.
 */
package app.color.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;

import com.epson.spectrometer.AppApplication;
import com.google.android.material.tabs.TabLayout;

import app.alnebex.PaletteTabsFragment;

public final class ClickHandler implements View.OnClickListener {
    public final int kind;

    public final Object target;
    public final Object data;

    public ClickHandler(int kind, Object target, Object data) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }
    
    public ClickHandler(TabLayout.Tab tab, TabLayout tabLayout) {
        kind = 2;
        data = tab;
        target = tabLayout;
    }

    @Override
    public final void onClick(View view) {
        Object value = data;
        switch (kind) {
            case 0:
                ((ActionMenuProvider) this.target).onMenuItemSelected((MenuItem) value);
                return;
            case 1:
                TabLayout bookTab = (TabLayout) value;
                // Visibility 0 is View.VISIBLE, so the stored open state becomes true when the tab
                // bar is hidden and false when it is shown, and updateQuickPanel runs only after
                // the edit is applied.
                boolean isBookTabHidden = bookTab.getVisibility() != 0;

                PaletteTabsFragment fragment = (PaletteTabsFragment) this.target;
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(fragment.getAppContext()).edit();
                editor.putBoolean("quick_panel_state_open", isBookTabHidden);
                editor.apply();

                fragment.updateQuickPanel();
                return;
            default:
                TabLayout.Tab logTab = (TabLayout.Tab) value;
                
                // 如果不是当前正在查看的选项，则记录统计 Log
                if (logTab.getPosition() != ((TabLayout) this.target).getSelectedTabPosition()) {
                    AppApplication.deviceCallback.logEvent(logTab.getPosition() == 0 ? "library_local" : "library_cloud");
                }

                return;
        }
    }
}
