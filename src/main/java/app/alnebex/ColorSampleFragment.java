/*
 * Shows the color groups from ColorDatabase as a list of toggle rows under a search bar, narrowed
 * by the fragment's SearchFilter when that filter is active. onViewCreated puts the filter's text
 * back into the search bar and fills the list once through buildSampleItems. Later, onPositive
 * takes new text from an input dialog, stores it in the filter and refills the same adapter
 * through buildSampleItems. buildSampleItems reads the filter on every call, so the text must be
 * stored before it runs. Negative dialog results go on to the host activity when that activity
 * also implements DialogResultListener.
 */
package app.alnebex;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.color.ui.BaseListFragment;
import app.color.ui.ColorTextFormatter;
import app.color.ui.MenuClickListener;
import app.color.ui.ScanResultListener2;
import app.color.ui.SettingsToggleRow;
import app.elraren.SearchFilter;
import app.colordb.ColorDatabase;
import app.colorimetry.SearchCondition;
import app.dialog.BaseDialogFragment;
import app.dialog.DialogResultListener;
import app.dialog.InputDialogFragment;
import app.device.cache.DeviceLifecycleListener;
import app.divider.SectionSeparatorDecoration;
import app.enums.FilterType;
import app.main.CallbackAdapter;
import app.rowtype.RowType;
import app.rows.ListRow;
import app.rows.ToggleRow;
import app.sections.ItemListAdapter;
import app.util2.CommonUtils;

import com.epson.spectrometer.AppApplication;
import com.epson.spectrometer.R;
import com.epson.spectrometer.view.SearchBarView;

import java.util.ArrayList;

public class ColorSampleFragment extends BaseListFragment implements DialogResultListener {

	/**
	 * Create an empty view and fill the list later
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_color_sample_layout_2, container, false);
	}

	/**
	 * Initialize and set the adapter for the list
	 */
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Register event listeners
		new DeviceLifecycleListener(getViewLifecycleOwner());
		new ScanResultListener2(this, getViewLifecycleOwner(), 27);

		// Set Search Bar
		SearchBarView searchBarView = (SearchBarView) findViewById(R.id.search_bar);
		searchBarView.setSearchBarClickListener(new MenuClickListener(this, 15));
		searchBarView.setSearchBarResetListener(new CallbackAdapter(this, 18));
		// The filter may be null; the bar then keeps its default text, and buildSampleItems treats
		// that case as no filter.
		SearchFilter result = CommonUtils.getOrCreateFilterResult(this);
		if (result != null) {
			searchBarView.setSearchText(result.text);
		}

		Context context = getAppContext();

		RecyclerView listView = (RecyclerView) findViewById(R.id.rvList);
		listView.setLayoutManager(new LinearLayoutManager(requireContext()));

		SectionSeparatorDecoration decoration = new SectionSeparatorDecoration(context);
		decoration.showTopForFirst = true;
		listView.addItemDecoration(decoration);
		listView.setHasFixedSize(true);

		// The rows are built at once, on this call; later changes reuse this adapter through
		// onPositive instead of setting a new one.
		ItemListAdapter listAdapter = new ItemListAdapter(context, buildSampleItems());
		listView.setAdapter(listAdapter);
	}

	/**
	 * Return list rows of the color groups which match the criteria
	 *
	 * @return Group rows
	 */
	@NonNull
	/** The rows the list shows: same as buildSampleItems. */
	public final ArrayList getDisplayItems() {
		return buildSampleItems();
	}

	public final ArrayList buildSampleItems() {
		String[] groups;
		ArrayList list = new ArrayList<>();
		// The spacer row comes first, so N matching groups give N + 1 rows, for example 3 groups
		// give 4 rows, and the list is never empty even when the load returns null.
		list.add(new ListRow(RowType.LAYOUT_SPACE, ""));

		SearchFilter result = CommonUtils.getOrCreateFilterResult(this);
		// A null or inactive filter takes the else branch, which loads every group with an empty
		// selection.
		if (result != null && result.isFilterActive()) {

			// buildCriteria is called with null, and its result is copied into an array so it can
			// be scanned by index.
			SearchCondition[] criteria = (SearchCondition[]) result.buildCriteria(null).toArray(new SearchCondition[0]);
			String selection = "";
			for (int i = 0; i < criteria.length; i++) {
				// Only criteria whose FilterType ordinal is 1 add to the selection, and each match
				// passes the whole criteria array to buildNameFilter. The selection starts empty,
				// so with one such criterion it becomes the concat of "", " AND name " and that
				// filter text.
				int dataType = FilterType.ordinalOf(criteria[i].type);
				// Name criteria extend the selection
				if (dataType == 1) {
					selection = ColorTextFormatter.concat(
							selection,
							" AND name ",
							ColorDatabase.buildNameFilter(criteria));
				}
			}

			groups = ColorDatabase.loadColorGroupNames(selection);
			String text = result.text;

			// The event is logged only when the filter has text; the count it reports is the
			// number of groups found, or 0 when the load returned null.
			if (text != null) {
				int size = 0;
				if (groups != null) {
					size = groups.length;
				}

				AppApplication.deviceCallback.logEvent("filter_sample", "filter_colorsample", size, text);
			}
		} else {
			groups = ColorDatabase.loadColorGroupNames("");
		}

		if (groups != null) {
			for (String group : groups) {
				ToggleRow row = new SettingsToggleRow(this);
				row.title = group;
				row.summary = "";
				row.span = 2;
				list.add(row);
			}
		}

		return list;
	}

	/**
	 * Handles a result reported by a dialog fragment.
	 *
	 * @param fragment The dialog fragment that reported the result.
	 * @param response The result code.
	 */
	@Override
	public void onPositive(BaseDialogFragment fragment, int response) {
		switch (response) {
			// Response codes other than the three handled here are ignored.
			case 65429:
				openPortMode();
				break;

			case 65428:
				updateBottomNavigation();
				break;

			case 512:
				// A 512 result from any other dialog type does nothing, since only an
				// InputDialogFragment gives the text.
				if (!(fragment instanceof InputDialogFragment)) {
					break;
				}

				InputDialogFragment input = (InputDialogFragment)fragment;
				String text = input.getInputSetting().getText();

				SearchBarView searchBarView = (SearchBarView) findViewById(R.id.search_bar);
				searchBarView.setSearchText(text);

				// The filter takes the text before the rows are rebuilt, because buildSampleItems
				// reads result.text; with no filter the search bar shows the text but the list
				// stays as it was.
				SearchFilter result = CommonUtils.getOrCreateFilterResult(this);
				if (result != null) {
					result.text = text;

					RecyclerView listView = (RecyclerView) findViewById(R.id.rvList);
					ItemListAdapter adapter = (ItemListAdapter)listView.getAdapter();
					if (adapter != null) {
						// The existing adapter is cleared and refilled in place, then
						// notifyDataSetChanged redraws every row.
						adapter.clearItems();
						adapter.appendItems(buildSampleItems());
						adapter.notifyDataSetChanged();
					}
				}
		}
	}

	/**
	 * Forwards a dialog result to the hosting activity.
	 *
	 * @param fragment The dialog fragment that reported the result.
	 * @param response The result code.
	 */
	@Override
	public void onNegative(BaseDialogFragment fragment, int response) {
		// When the host activity does not implement DialogResultListener the result is dropped.
		FragmentActivity activity = getActivity();
		if (activity instanceof DialogResultListener) {
			((DialogResultListener)activity).onNegative(fragment, response);
		}
	}
}
