/*
 * Builds a removable list of color groups for port mode and then deletes or unshares the selected
 * groups through a port request. onCreate reads the async flag and the palettes from the
 * arguments. loadItems fills the list in batches through the AsyncTaskRunner. onPositive runs a
 * chain of request codes: 512 confirms the removal, sends the request and opens progress dialog
 * 33; 33 applies the result to the local database; 50 closes the activity after an error.
 * selectedPalettes and deletionTargets are set when code 512 is handled and read again when code
 * 33 completes.
 */
package app.color.ui;

import app.network.NetworkMonitor;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentManager;

import com.epson.pelronex.PelroNexUtils;
import com.epson.port.backend.data.BackendData;
import com.epson.spectrometer.AppApplication;
import com.epson.spectrometer.R;
import com.epson.spectrometer.view.BottomMenuView;

import app.callback.DispatchCallback;
import app.callback.MunsellUtils;
import app.colordb.ColorDatabase;
import app.colorimetry.ColorEntry;
import app.colorimetry.ColorInfo;
import app.colorimetry.SearchCondition;
import colormodel.ColorValue;
import app.database.FieldExtractor;
import app.dialog.BaseDialogFragment;
import app.dialog.ProgressDialog;
import app.dialog.SimpleDialog;
import app.events.PortModeManager;
import app.feature.settings.TaggedPredicate;
import app.nortera.ComErrorRunnable;
import app.nortera.PortComError;
import app.nortera.PortService;
import app.nortera.NorteRaHandler;
import app.spectrum.ui.ListActionMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Lists color palettes in port mode and removes the selected ones.
 *
 * <p>In async mode the palettes passed in the arguments are listed, and a local
 * color group is created for each palette that has none yet. Otherwise the
 * stored color groups of the current port session are listed.</p>
 */
public class PaletteListLoaderFragment extends SpotColorsAndSamplesEditFragment {

    /** Whether the palettes come from the arguments. */
    public boolean asyncMode = false;

    /** Palettes passed in the arguments. */
    public ArrayList<BackendData.ColorPalette> palettes;

    /** Color groups selected for removal. */
    public ArrayList<ColorInfo> selectedPalettes;

    /** Color groups handed to the port request. */
    public ArrayList<ColorInfo> deletionTargets;

    // =========================================================================
    // Lifecycle overrides
    // =========================================================================

    /**
     * Sets up the list callback.
     */
    @Override
    public final void setupPresenters() {
        // The callback is not stored. It lives by the view lifecycle owner and activity it is
        // given.
        new ListCallback(this, getViewLifecycleOwner(), requireActivity(), 1);
    }

    /**
     * Reads the fragment arguments.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments, asyncMode stays false and palettes stays null, so loadItems takes the
        // port-session branch.
        if (args != null) {
            asyncMode = args.getBoolean("portAsyncMode", false);
            // The unchecked cast assumes the serialized list holds ColorPalette objects. This is
            // checked only when loadItems iterates over it.
            palettes = (ArrayList) MunsellUtils.getSerializableCompat(
                    args, "PortAsyncList", ArrayList.class);
        }
    }

    /**
     * Sets the bottom menu to the remove action.
     */
    @Override
    public final void setupBottomMenu() {
        super.setupBottomMenu();

        BottomMenuView bottomMenu = (BottomMenuView) findViewById2(R.id.bottom_menu_view);
        bottomMenu.setMenuType(ListActionMode.REMOVE);
        bottomMenu.setButtonClickListener(new DispatchCallback(this, 29));
    }

    /**
     * Loads the list items and hands them to the loader in batches.
     *
     * <p>In async mode the palettes from the arguments are listed.
     * Otherwise the stored color groups of the current port session are listed.</p>
     *
     * @param wrapper the item container
     */
    @Override
    public final void loadItems(AsyncTaskRunner wrapper) {
        // Both branches post items in chunks and check the thread's interrupt flag, so a cancelled
        // load stops without posting further items.
        if (asyncMode) {
            ArrayList holders = new ArrayList<>();

            // A missing or empty palette list posts nothing at all, not even an empty list.
            if (palettes == null || palettes.isEmpty()) {
                return;
            }

            HashMap measureMap = MunsellUtils.loadEntryMap();

            // Load registered color groups for matching.
            ColorInfo[] groups = ColorDatabase.loadColorGroupsWithItems("");
            List<ColorInfo> filterGroups = null;
            if (groups != null && groups.length > 0) {
                // Groups are sorted in descending order of the key read by FieldExtractor(5), so
                // the first match for a palette is the largest by that key.
                filterGroups = (List<ColorInfo>) Arrays.stream(groups)
                        .sorted(Comparator.comparing(
                                new FieldExtractor(5)).reversed())
                        .collect(Collectors.toList());
            }

            for (BackendData.ColorPalette palette : palettes) {
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }

                // Reuse a stored color group matching this palette, otherwise create one.
                List<ColorInfo> matches = null;
                // With no stored groups, matches stays null and every palette gets a new group.
                if (filterGroups != null) {
                    matches = (List<ColorInfo>) filterGroups.stream()
                            .filter(new TaggedPredicate(palette, 3))
                            .collect(Collectors.toList());
                }

                ColorInfo section;
                if (matches != null && !matches.isEmpty()) {
                    // An existing group is reused as it is, and its stored colors are not
                    // rewritten.
                    section = matches.get(0);
                } else {
                    // The new group receives the palette id as its sortIndex and type 1. It is
                    // created first so it has an id for the updateColorGroup call below.
                    section = PelroNexUtils.createColorGroup("");
                    BackendData.ColorPaletteSummaryInfo info = palette.getColorPaletteSummaryInfo();
                    section.sortIndex = palette.getId();
                    section.name = info.getName();
                    section.type = 1;
                    BackendData.ThumbnailRgbColor[] colors = info.getThumbnailRgbColor();
                    // Each thumbnail RGB color becomes one ColorEntry in the group before the
                    // group is saved.
                    for (BackendData.ThumbnailRgbColor color : colors) {
                        ColorEntry colorItem = new ColorEntry(
                                new ColorValue(
                                        color.getR(), color.getG(), color.getB()));
                        section.saveColor(colorItem);
                    }
                    PelroNexUtils.updateColorGroup(section.id, section);
                }
                addSwatchItem(section, measureMap, holders);

                // The buffer is copied before clearing, so the posted list is not the one being
                // emptied. Example: the 101st item triggers a post of 101 items.
                if (holders.size() > 100) {
                    wrapper.postList(new ArrayList<>(holders));
                    holders.clear();
                }
            }

            // After an interrupt, the last partial batch is dropped.
            if (Thread.currentThread().isInterrupted()) {
                return;
            }

            // This may post an empty list: with exactly 101 palettes, 101 items are posted in the
            // loop and then an empty list is posted here.
            wrapper.postList(holders);
        } else {
            ArrayList holders = new ArrayList<>();

            String accessToken = PortModeManager.getSessionToken();

            SearchCondition query = new SearchCondition();
            query.type = 9;
            ColorInfo[] imported = PelroNexUtils.queryColorGroups(new SearchCondition[] { query });
            // When the query finds no groups, no list is posted at all.
            if (imported != null && imported.length > 0) {
                HashMap measureMap = MunsellUtils.loadEntryMap();

                List<ColorInfo> groupList = (List<ColorInfo>) Arrays.stream(imported)
                        .sorted(Comparator.comparing(
                                new FieldExtractor(5)).reversed())
                        .collect(Collectors.toList());

                for (ColorInfo section : groupList) {
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }

                    // Only type 2 or 3 groups whose description equals the session token are
                    // listed. A null token never matches, because equals(null) returns false.
                    if ((section.type == 2 || section.type == 3)
                            && section.description != null
                            && section.description.equals(accessToken)) {
                        addSwatchItem(section, measureMap, holders);
                    }

                    // The size check runs for skipped groups too, but only an added item can push
                    // the buffer past 100.
                    if (holders.size() > 100) {
                        wrapper.postList(new ArrayList<>(holders));
                        holders.clear();
                    }
                }

                if (Thread.currentThread().isInterrupted()) {
                    return;
                }

                wrapper.postList(holders);
            }
        }
    }

    /**
     * Handles the remove confirmation, the port request completion and the error dialog.
     */
    @Override
    public final void onPositive(BaseDialogFragment dialog, int requestCode) {
        switch (requestCode) {
            case 512:
                if (dialog instanceof SimpleDialog) {
                    // With nothing selected, no request is sent and no progress dialog appears.
                    if (selectedIds == null || selectedIds.isEmpty()) {
                        break;
                    }

                    ColorInfo[] values = null;
                    if (selectedIds.size() >= 1) {
                        // The ids become an SQL IN list; for example, ids 3 and 7 give " AND
                        // color_group._id in (3,7)".
                        List<String> idList = (List<String>) selectedIds.stream()
                                .map(new FieldExtractor(0))
                                .collect(Collectors.toList());
                        String ids = String.join(",", idList);
                        String where = " AND color_group._id in (" + ids + ")";
                        values = ColorDatabase.loadColorGroups(where);
                    }
                    if (values == null) {
                        break;
                    }

                    // Two separate lists are kept: deletionTargets is handed to the request, while
                    // selectedPalettes stays whole for the comparison when code 33 is handled.
                    selectedPalettes = new ArrayList<>(Arrays.asList(values));
                    deletionTargets = new ArrayList<>(Arrays.asList(values));

                    ProgressDialog progDialog = ProgressDialog.newInstance(this, 33);
                    ArrayList<ColorInfo> syncList = deletionTargets;
                    // Waits for the application's initialization lock.
                    synchronized (AppApplication.initLock) {
                    }

                    PortService portService = PortService.getInstance();
                    // Without a network connection, the error runnable is posted to the main
                    // thread with no delay instead of sending the request. In both cases the
                    // progress dialog below is shown.
                    if (!new NetworkMonitor((Context) PortService.contextRef.get()).isConnected()) {
                        new Handler(Looper.getMainLooper()).postDelayed(new ComErrorRunnable(portService, 3), 0L);
                    } else {
                        Object[] requestArgs = { syncList };
                        // Operation 11 receives the target list as its only argument.
                        new NorteRaHandler((Context) PortService.contextRef.get()).execute(11, requestArgs);
                    }

                    progDialog.setProgressVisible(true);
                    // Not cancelable, so the dialog cannot be dismissed by the back button or a
                    // touch outside it.
                    progDialog.setCancelable(false);
                    progDialog.show(getParentFragmentManager(), "indicator");
                }
                break;

            case 33:
                if (dialog instanceof ProgressDialog) {
                    PortComError portComError = ((ProgressDialog) dialog).getError();
                    // Only a NoError result changes the database. The screen is closed after any
                    // result.
                    if (portComError.equals(PortComError.NoError)) {
                        // Selected groups no longer among the targets are deleted or unshared.
                        Iterator<ColorInfo> syncIterator = selectedPalettes.iterator();

                        while (syncIterator.hasNext()) {
                            ColorInfo color = syncIterator.next();
                            // Kind 0 matches by group id, so a selected group counts as handled
                            // once no target with its id is left.
                            Object obj = deletionTargets.stream()
                                    .filter(new PaletteFilterPredicate(0, color))
                                    .collect(Collectors.toList());
                            int i = color.id;
                            ((List) obj).isEmpty();
                            if (((List) obj).isEmpty()) {
                                // Type 1 groups are deleted. Any other type is reset to type 0
                                // with an empty description, which drops it from the port-session
                                // listing because that listing requires type 2 or 3 and a matching
                                // description.
                                if (color.type == 1) {
                                    PelroNexUtils.deleteColorGroup(color.id);
                                } else {
                                    color.type = 0;
                                    color.description = "";
                                    PelroNexUtils.updateColorGroup(color.id, color);
                                }
                            }
                        }
                    }
                    popBackOrFinish();
                }
                break;

            case 50:
                // The OK button of the error dialog, which uses code 50, closes the whole
                // activity.
                finishActivity();
                break;
        }
    }

    /**
     * Shows an error dialog when the port request fails.
     */
    @Override
    public final void onNegative(BaseDialogFragment dialog, int requestCode) {
        // Only the progress dialog for code 33 reports errors here.
        if (requestCode != 33) {
            return;
        }
        if (!(dialog instanceof ProgressDialog)) {
            return;
        }

        PortComError portComError = ((ProgressDialog) dialog).getError();
        // A null error closes nothing and shows no dialog.
        if (portComError == null) {
            return;
        }

        // Build the error dialog.
        SimpleDialog errorDialog;
        // AuthFailure gets the authentication message and every other error gets the network
        // message. Both dialogs use code 50, so their OK button finishes the activity through
        // onPositive.
        if (portComError.equals(PortComError.AuthFailure)) {
            errorDialog = SimpleDialog.newInstance(
                    this, 50, "", getString(R.string.err_port_auth_error1));
        } else {
            errorDialog = SimpleDialog.newInstance(
                    this, 50, "", getString(R.string.err_port_network_error1));
        }
        errorDialog.setPositiveTitle(getString(R.string.common_ok));
        errorDialog.setCancelable(false);
        FragmentManager fm = getBaseActivity().getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(errorDialog, "complete");
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state, but the transaction is not kept if that state is restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public final void stopObserving() {
    }
}
