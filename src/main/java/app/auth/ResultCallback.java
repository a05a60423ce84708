package app.auth;

import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentResultListener;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import com.epson.mobilephone.common.license.UserSurveyInvitationActivity;
import com.epson.spectrometer.R;

/**
 * One callback class for several owners, selected by kind.
 * Kind 12: window insets of the usage-data consent screen become its content margins.
 * Kind 13: result of a screen opened from a fragment (BaseFragment.settingsLauncher); not used.
 * Kind 14: titles of the colour-model tabs (L*a*b*, RGB, CMYK) of the colour detail screen.
 * Kind 18: titles of the history tabs (measurements, single and group comparisons).
 * Kind 16: titles and ColorViewType tags of the colour information tabs.
 * Kinds 15 and 22: titles of the colour-model tabs of the comparison screens.
 */
public final class ResultCallback implements OnApplyWindowInsetsListener, TabLayoutMediator.TabConfigurationStrategy,
        ActivityResultCallback<ActivityResult>, FragmentResultListener {
    public final int kind;

    public ResultCallback(int kind) {
        this.kind = kind;
    }

    /**
     * Kind 2: result of a screen opened from the group comparison; the owner rebuilds its view from
     * the session when it resumes, so the result itself is not read.
     */
    public ResultCallback(androidx.fragment.app.Fragment owner, int kind) {
        this(kind);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        switch (kind) {
            case 12:
            default:
                return UserSurveyInvitationActivity.applyInsetMargins(view, insets);
        }
    }

    @Override
    public void onActivityResult(ActivityResult result) {
    }

    /**
     * Kind 27: "resultNorteRaAddPalette" from the add-palette screen (id and response). The port
     * palette list is loaded again by its sync on resume, so the result itself is not read.
     */
    @Override
    public void onFragmentResult(String requestKey, Bundle result) {
    }

    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
        switch (kind) {
            case 19:
                // The settings tabs follow SettingsTab's order, as TabPagerAdapter creates them;
                // the tag lets SettingsFragment preselect a tab.
                app.color.ui.SettingsTab settingsTab = app.color.ui.SettingsTab.values()[position];
                tab.setText(settingsTab.resId);
                tab.setTag(settingsTab);
                break;
            case 14:
                // The pages follow ColorModel2's order, as TabPagerAdapter2 kind 0 creates them.
                tab.setText(tab.view.getResources().getStringArray(R.array.color_model_tabs)[position]);
                break;
            case 15:
            case 22:
                // TabPagerAdapter2 kinds 1 and 5 create one page per FilterType.getTypeIds(5),
                // and the type code picks the model (0 Lab, 1 RGB, 2 CMYK, 3 LCH, 4 picker).
                int code = app.enums.FilterType.getTypeCode(app.enums.FilterType.getTypeIds(5)[position]);
                tab.setText(tab.view.getResources().getStringArray(R.array.comparison_model_tabs)[code]);
                break;
            case 17:
                // The port palette tabs follow FilterType.valuesOf(2), as TabPagerAdapter kind 0
                // creates them: 1 is the palettes on this device, 2 the cloud ones.
                tab.setText(app.enums.FilterType.valuesOf(2)[position] == 2 ? R.string.palette_tab_cloud : R.string.palette_tab_local);
                break;
            case 20:
                // The library tabs follow FilterType.getTypeIds(2), as TabPagerAdapter2 kind 3 creates
                // them: code 1 is the sample books, any other code the palettes.
                int libraryCode = app.enums.FilterType.getTypeCode(app.enums.FilterType.getTypeIds(2)[position]);
                tab.setText(libraryCode == 1 ? R.string.library_tab_sample_books : R.string.library_tab_palettes);
                break;
            case 18:
                // The history tabs follow HistoryTitle's order, as TabPagerAdapter kind 1 creates them.
                tab.setText(app.color.ui.HistoryTitle.values()[position].resId);
                break;
            case 16:
                // The colour information tabs follow ColorViewType's order, as TabPagerAdapter2
                // kind 2 creates them; the tag lets the host preselect a tab by its type.
                app.color.ui.ColorViewType type = app.color.ui.ColorViewType.values()[position];
                tab.setText(type.titleResId);
                tab.setTag(type);
                break;
        }
    }
}
