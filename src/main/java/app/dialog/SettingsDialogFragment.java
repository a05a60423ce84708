/*
 * Builds the settings side menu as a RecyclerView of rows inside a plain Dialog. It registers
 * itself with InformationManager and starts a fetch. When results arrive it rebuilds every row, so
 * the popup entry's enabled state follows the cached informations. Menu rows report a choice by
 * setting selectedPage and then sending a positive or negative result. onDestroy unregisters the
 * fragment only if it is still the listener.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.divider.SectionSeparatorDecoration;
import app.rowtype.RowType;
import app.rows.ListRow;
import app.rows.MenuEntry;
import app.rows.ToggleRow;
import app.sections.ItemListAdapter;

import com.epson.munsellapplicationkit.popup.FetchResult;
import com.epson.munsellapplicationkit.popup.InformationCallback;
import com.epson.munsellapplicationkit.popup.InformationManager;
import com.epson.munsellapplicationkit.popup.information;
import com.epson.spectrometer.R;
import com.epson.spectrometer.model.license.MunsellUserSurveyInfo;

import java.util.ArrayList;
import java.util.Objects;

public class SettingsDialogFragment extends BaseDialogFragment implements InformationCallback
{
    /**
     * Written by SettingsMenuItem just before it notifies, so a result receiver can read which
     * entry was chosen.
     */
    public MenuEntry selectedPage;

    /**
     * Stays null until onViewCreated finds the list in an attached context.
     */
    public RecyclerView recyclerView = null;

    /**
     * Builds a fresh row list on every call. Each call re-reads the cached informations and the
     * survey setting, so rebuilding is how the menu picks up changes.
     */
    public final ArrayList createMenuItems()
    {
        ArrayList items = new ArrayList<>();
        items.add(new ListRow(RowType.LAYOUT_SPACE_MENU, ""));
        ToggleRow menuInfo = new ToggleRow(RowType.ROW_APPLICATION_INFORMATION);
        items.add(menuInfo);

        ListRow section = new ListRow(RowType.SECTION_MENU, getString(R.string.general_settings));
        section.layoutRes = 2131034252;
        items.add(section);
        items.add(new SettingsMenuItem(this, MenuEntry.SETTINGS_APP, MenuEntry.SETTINGS_APP));
        items.add(new SettingsMenuItem(this, MenuEntry.SETTINGS_SPECTROMETER, MenuEntry.SETTINGS_SPECTROMETER));

        section = new ListRow(RowType.SECTION_MENU, getString(R.string.electronic_manual));
        section.layoutRes = 2131034252;
        items.add(section);
        ToggleRow infoMenuPopup = new SettingsMenuItem(this, MenuEntry.POPUP, MenuEntry.POPUP);
        information[] infos = InformationManager.cachedInformations;
        // Enabled only when the cache is non-null and holds at least one entry. It is disabled
        // before the first fetch completes.
        boolean enabled = false;
        if (infos != null && infos.length > 0)
            enabled = true;
        infoMenuPopup.enabled = enabled;
        items.add(infoMenuPopup);
        items.add(new SettingsMenuItem(this, MenuEntry.FAQ, MenuEntry.FAQ));
        items.add(new SettingsMenuItem(this, MenuEntry.MOVIE_MANUAL, MenuEntry.MOVIE_MANUAL));

        ToggleRow menuUsageStatus = new SettingsMenuItem(this, MenuEntry.USAGE_STATUS, MenuEntry.USAGE_STATUS);
        Context context = getContext();
        // The usage status toggle starts from the stored survey preference each time the list is
        // built.
        boolean checked = (new MunsellUserSurveyInfo()).isUserSurveyEnabled(context);
        menuUsageStatus.checkedState = checked;
        items.add(menuUsageStatus);
        items.add(new SettingsMenuItem(this, MenuEntry.EULA, MenuEntry.EULA));
        items.add(new SettingsMenuItem(this, MenuEntry.PRIVACY_STATEMENT, MenuEntry.PRIVACY_STATEMENT));
        items.add(new SettingsMenuItem(this, MenuEntry.OSS, MenuEntry.OSS));
        items.add(new SettingsMenuItem(this, MenuEntry.TRADEMARK, MenuEntry.TRADEMARK));
        return items;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.dialog_settings);

        Window window = dialog.getWindow();
        window.getAttributes().windowAnimations = R.style.SidebarBase_Theme_AppCompat_Light_Dialog;
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setGravity(8388659);
        window.setLayout(-2, -1);

        FrameLayout main = dialog.findViewById(R.id.drawer_main);
        // The drawer view comes from the dialog's own content rather than from onCreateView, so
        // the list setup is run here by hand.
        onViewCreated(main, savedInstanceState);
        return dialog;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Registering before fetching makes sure the fetch result is delivered to this fragment.
        InformationManager.getInstance().listener = this;
        InformationManager.fetchInformations(true);

        Context context = getContext();
        // Without a context the fetch has still started, but recyclerView stays null.
        if (context == null) return;

        recyclerView = view.findViewById(R.id.list_settings);
        LinearLayoutManager manager = new LinearLayoutManager(context, 1, false);
        recyclerView.setLayoutManager(manager);
        SectionSeparatorDecoration decoration = new SectionSeparatorDecoration(context, 0);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setHasFixedSize(true);

        ArrayList items = createMenuItems();
        ItemListAdapter adapter = new ItemListAdapter(context, items);
        recyclerView.setAdapter(adapter);
    }

    public final void onInformationsReceived(information[] informations, FetchResult result)
    {
        Objects.toString(result);
        Context context = getContext();
        if (context == null) return;

        ArrayList items = createMenuItems();
        ItemListAdapter adapter = new ItemListAdapter(context, items);
        // findViewById on a view returns that view when the id matches, so this is the same list
        // found in onViewCreated.
        RecyclerView list = recyclerView.findViewById(R.id.list_settings);
        // Replacing the adapter redraws the whole menu from the rebuilt rows.
        list.setAdapter(adapter);
    }

    @Override
    public void onDestroy()
    {
        // Clears the listener only when it is still this fragment, so a newer registration is left
        // in place.
        if (InformationManager.getInstance().listener == this)
            InformationManager.getInstance().listener = null;
        super.onDestroy();
    }
}
