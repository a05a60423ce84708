/*
 * Hosts one tab for each entry of FilterType.valuesOf(2), local for value 1 and cloud for value 2,
 * above a child container, and starts with a PaletteListFragment in the first tab. A quick panel,
 * whose open state is read from the default SharedPreferences key quick_panel_state_open, either
 * shows the tabs or folds them into an icon and a label for the selected tab. updateQuickPanel
 * applies that state and must run again whenever the selection changes. The second tab is selected
 * when CloudPaletteState asks for it on resume or when a dialog reports 514.
 */
package app.alnebex;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import app.cloud.CloudPaletteState;
import app.codec.BinaryCodec;
import app.color.ui.BaseListFragment;
import app.color.ui.ClickHandler;
import app.elraren.ScreenState;
import app.dialog.BaseDialogFragment;
import app.dialog.DialogResultListener;
import app.enums.FilterType;
import app.tabs.TabSelectionListener;
import app.util2.CommonUtils;

import com.epson.spectrometer.R;
import com.google.android.material.tabs.TabLayout;

public class PaletteTabsFragment extends BaseListFragment implements DialogResultListener {

	public PaletteTabsFragment() {
		super();
	}

	@NonNull
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_palette_tabs_2, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		LinearLayout headerLayout = (LinearLayout) findViewById(R.id.palette_quick_panel);
		TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);

		LinearLayout quickPanelOpenLayout = (LinearLayout) findViewById(R.id.palette_quick_open);
		quickPanelOpenLayout.setOnClickListener(new ClickHandler(1, this, tabLayout));
		// This first call runs before any tab exists, when getSelectedTabPosition gives -1, so the
		// label reads as cloud until the call made after the first tab is selected.
		updateQuickPanel();

		for (int i = 0; i < FilterType.valuesOf(2).length; i++) {
			TabLayout.Tab tab = tabLayout.newTab();
			int stringId = 0;
			// Value 1 maps to the local text and icon and 2 to the cloud ones; any other value
			// reaches throw null, which throws a NullPointerException.
			switch (FilterType.valuesOf(2)[i]) {
				case 1:
					stringId = R.string.palette_tab_local;
					break;
				case 2:
					stringId = R.string.palette_tab_cloud;
					break;
				default:
					throw null;
			}

			tab.setText(stringId);
			int iconId = 0;
			switch (FilterType.valuesOf(2)[i]) {
				case 1:
					iconId = R.drawable.tab_selector_palette_local_icon;
					break;
				case 2:
					iconId = R.drawable.tab_selector_palette_cloud_icon;
					break;
				default:
					throw null;
			}

			tab.setIcon(iconId);
			// Only the first tab added is marked selected, since the tab count is 0 only for that
			// tab.
			tabLayout.addTab(tab, tabLayout.getTabCount() == 0);
			// Show first tab fragment
			if (i == 0) {
				tab = tabLayout.getTabAt(i);
				if (tab != null) {
					tab.select();

					// The first tab's list gets this fragment's ScreenState and has
					// initFilterResult run on it, then goes in under the tag for position 0.
					ScreenState state = BinaryCodec.getScreenState(this);
					PaletteListFragment fragment = new PaletteListFragment();
					fragment.setArguments(new Bundle());
					BinaryCodec.putScreenState(fragment, state);
					CommonUtils.initFilterResult(fragment);
					showTabFragment(fragment, 0);
					updateQuickPanel();
				}
			}
		}

		// Click listeners are set in a second pass, after every tab has been added.
		for (int i = 0; i < tabLayout.getTabCount(); i++) {
			TabLayout.Tab tab = tabLayout.getTabAt(i);
			if (tab != null) {
				tab.view.setOnClickListener(new ClickHandler(tab, tabLayout));
			}
		}
		tabLayout.addOnTabSelectedListener(new TabSelectionListener(this, 4));
		// The header is hidden whenever a ScreenState was passed in.
		headerLayout.setVisibility(BinaryCodec.getScreenState(this) != null ? View.GONE : View.VISIBLE);
	}

	public final void updateQuickPanel() {
		TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
		ImageView quickPanelOpenBar = (ImageView) findViewById(R.id.quickPalette_openBar);
		ImageView quickPanelClosedBar = (ImageView) findViewById(R.id.quickPalette_closedBar);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getAppContext());
		// The panel counts as open when the preference has never been written.
		boolean isOpen = prefs.getBoolean("quick_panel_state_open", true);
		tabLayout.setVisibility(isOpen ? View.VISIBLE : View.GONE);
		quickPanelOpenBar.setVisibility(isOpen ? View.VISIBLE : View.GONE);
		quickPanelClosedBar.setVisibility(!isOpen ? View.VISIBLE : View.GONE);

		ImageView quickPaletteIconLocal = (ImageView) findViewById(R.id.quickPalette_iconLocal);
		ImageView quickPaletteIconCloud = (ImageView) findViewById(R.id.quickPalette_iconCloud);
		TextView quickPaletteLabel = (TextView) findViewById(R.id.quickPalette_label);
		int index = tabLayout.getSelectedTabPosition();
		// When open, the icons and label are INVISIBLE rather than GONE, so they keep their space.
		// When closed, only the icon for the selected tab shows: index 0 is local, and any other
		// index, -1 included, is cloud.
		if (isOpen) {
			quickPaletteIconLocal.setVisibility(View.INVISIBLE);
			quickPaletteIconCloud.setVisibility(View.INVISIBLE);
			quickPaletteLabel.setVisibility(View.INVISIBLE);
		} else {
			quickPaletteIconLocal.setVisibility(index == 0 ? View.VISIBLE : View.INVISIBLE);
			quickPaletteIconCloud.setVisibility(index != 0 ? View.VISIBLE : View.INVISIBLE);
			quickPaletteLabel.setVisibility(View.VISIBLE);
		}
		quickPaletteLabel.setText(index == 0 ? R.string.palette_tab_local : R.string.palette_tab_cloud);
	}

	/**
	 * The position is mapped through FilterType.valuesOf(2) to LOCAL_PALETTE or CLOUD_PALETTE, and
	 * the fragment replaces the listLayout child. A position outside that array throws, and commit
	 * only schedules the transaction.
	 */
	public final void showTabFragment(BaseListFragment fragment, int position) {
		String tag = "";
		switch (FilterType.valuesOf(2)[position]) {
			case 1: {
				tag = "LOCAL_PALETTE";
				break;
			}
			case 2:
				tag = "CLOUD_PALETTE";
				break;
			default:
				throw null;
		}
		FragmentManager fragmentManager = getChildFragmentManager();
		fragmentManager.beginTransaction().setReorderingAllowed(true).replace(R.id.listLayout, fragment, tag).commit();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Boolean.TRUE.equals treats a null answer as false.
		if (Boolean.TRUE.equals(CloudPaletteState.isCloudTabRequested()) ) {
			TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
			TabLayout.Tab tab = tabLayout.getTabAt(1);
			if (tab != null) {
				tab.select();
			}
		}
	}

	@Override
	public void onPositive(BaseDialogFragment fragment, int response) {
		// Only 514 is handled; every other code is ignored.
		switch (response) {
			case 514:
				TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
				TabLayout.Tab tab = tabLayout.getTabAt(1);
				if (tab != null) {
					tab.select();
				}
				break;
		}
	}

	/**
	 * Negative results are dropped here, not forwarded to the activity.
	 */
	@Override
	public void onNegative(BaseDialogFragment fragment, int response) {

	}
}
