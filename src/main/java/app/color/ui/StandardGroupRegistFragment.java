/*
 * Registers a color entry, or a list of entries, into a color chosen from a searchable list. State
 * comes from saved state when present and from the arguments otherwise. onViewCreated then wires
 * the search bar and starts runRegistrationTask, which shows a non-cancelable indicator and
 * submits the list load to saveTask. Row clicks arrive through ColorSwatchItem, which either calls
 * addColorToGroup directly or goes through a confirmation dialog with code 1024 that onPositive
 * resolves. addColorToGroup saves the pending entries into the chosen color, updates the group and
 * leaves the screen, unless a limit or type check stops it.
 */
package app.color.ui;

import app.feature.settings.ProductionFlowViewModel;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.MunsellUtils;
import app.codec.ColorCodec;
import app.elraren.SearchFilter;
import app.colorimetry.ColorEntry;
import app.colorimetry.ColorInfo;
import app.device.cache.DeviceLifecycleListener;
import app.dialog.BaseDialogFragment;
import app.dialog.ConfirmDialog;
import app.dialog.DialogResultListener;
import app.dialog.InputDialogFragment;
import app.dialog.SimpleDialog;
import app.divider.SectionSeparatorDecoration;
import app.main.CallbackAdapter;
import app.sections.ItemListAdapter;
import app.util2.CommonUtils;
import com.epson.pelronex.PelroNexUtils;
import com.epson.spectrometer.R;
import com.epson.spectrometer.view.SearchBarView;
import com.epson.spectrometer.view.ToolBarView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Future;

public class StandardGroupRegistFragment extends BaseFragment implements DialogResultListener {

    /**
     * Created in onViewCreated and shut down in onPause; runRegistrationTask submits work to it.
     */
    public AsyncTaskRunner saveTask;

    /**
     * Entry saved by addColorToGroup when non-null, kept across recreation by onSaveInstanceState.
     */
    public ColorEntry colorInfo;

    public DeviceLifecycleListener lifecycleObserver;

    /**
     * Entries to register in bulk; ColorSwatchItem checks their count plus the target's color
     * count against the 80 limit.
     */
    public ArrayList saveColorList;

    /**
     * Futures of submitted list loads. runRegistrationTask cancels and clears them before adding
     * the new one, so at most one is tracked after each call.
     */
    public final ArrayList tasks = new ArrayList<>();

    /** Tells whether a port palette's sortIndex is among the ids the port flow holds. */
    public final ProductionFlowViewModel itemStore = ProductionFlowViewModel.getInstance();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        saveTask = new AsyncTaskRunner(this, requireActivity(), 5);
        lifecycleObserver = new DeviceLifecycleListener(getViewLifecycleOwner());
        new ScanResultListener2(this, getViewLifecycleOwner(), 22);
        new ListCallback(this, getViewLifecycleOwner(), requireActivity(), 4);

        if (savedInstanceState != null) {
            colorInfo = (ColorEntry) MunsellUtils.getSerializableCompat(savedInstanceState, "StandardGroupRegistFragment.BundleKey.COLOR_INFO", ColorEntry.class);
            saveColorList = (ArrayList) MunsellUtils.getSerializableCompat(savedInstanceState, "StandardGroupRegistFragment.BundleKey.SAVE_COLOR_LIST", ArrayList.class);
        } else {
            colorInfo = (ColorEntry) MunsellUtils.getSerializableCompat(getArguments(), "StandardGroupRegistFragment.BundleKey.COLOR_INFO", ColorEntry.class);
            // Without arguments the list starts empty rather than null, which switches
            // ColorSwatchItem to the sum check.
            saveColorList = getArguments() != null ? (ArrayList) MunsellUtils.getSerializableCompat(getArguments(), "StandardGroupRegistFragment.BundleKey.SAVE_COLOR_LIST", ArrayList.class) : new ArrayList<>();
        }

        colorList = findViewById(R.id.base_list_content);

        setActionBarTitle(getString(R.string.member_function_save_color));

        final ToolBarView view2 = findViewById(R.id.tool_bar_view);
        view2.setVisibility(View.GONE);

        final Context context = getAppContext();

        final LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());

        final SectionSeparatorDecoration divider = new SectionSeparatorDecoration(context);
        divider.showTopForFirst = true;

        colorList.setLayoutManager(layoutManager);

        colorList.addItemDecoration(divider);

        colorList.setHasFixedSize(true);

        final ItemListAdapter adapter = new ItemListAdapter(context, new ArrayList<>());
        colorList.setAdapter(adapter);

        final SearchBarView searchBar = findViewById(R.id.search_bar_view);
        searchBar.setSearchBarClickListener(new MultiHandler(this, 4));
        searchBar.setSearchBarResetListener(new CallbackAdapter(this, 7));

        final SearchFilter filter = CommonUtils.getOrCreateFilterResult(this);
        if (filter != null) {
            searchBar.setSearchText(filter.text);
        }

        // Loads the list for the current filter as soon as the view is ready.
        runRegistrationTask();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_color_group, container, false);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (colorInfo != null) {
            outState.putSerializable("StandardGroupRegistFragment.BundleKey.COLOR_INFO", colorInfo);
        }

        if (saveColorList != null) {
            outState.putSerializable("StandardGroupRegistFragment.BundleKey.SAVE_COLOR_LIST", saveColorList);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        lifecycleObserver.cancelConnection();
        if (saveTask != null) {
            // Stops the executor on pause; saveTask is recreated only in onViewCreated.
            saveTask.shutdownExecutor();
        }
    }

    /**
     * Uses request code 768, which showMessageDialog gives only an OK button and onPositive
     * ignores.
     */
    public final void showErrorDialog() {
        showMessageDialog(
                getString(R.string.notice_dlg_title),
                getString(R.string.LiveCam_DlgMsg_ConnectErr),
                768,
                null
        );
    }

    public List colorItems = new ArrayList<>();

    public RecyclerView colorList;

    public final void addColorToGroup(ColorInfo color) {
        // Add a single color
        if (colorInfo != null) {
            // For the single entry the check is 1 plus the target's count: 79 existing colors pass
            // at 80, and 80 fail at 81.
            final int count = color.countColors();
            final ColorEntry meta = colorInfo;
            final int totalCount = 1 + count;
            if (totalCount > 80) {
                showErrorDialog();
                return;
            }
            if (meta.category != null) {
                final int colorType = color.type;
                // Colors of type 2 or 3 cannot be added to a categorized entry
                if (colorType == 2 || colorType == 3) {
                    final String title = getString(R.string.favorite_error_register_group);
                    // The error uses code 768 with no title, and returning here skips the group
                    // update and leaves the screen open.
                    showMessageDialog(null, title, 768, null);
                    return;
                }
            }
            // When both colorInfo and saveColorList are set, this save happens before the list
            // check, so a failing list check still leaves this entry saved.
            color.saveColor(meta);
        }

        // Add multiple colors
        if (saveColorList != null) {
            final int listColorCount = saveColorList.size();
            final int addedColorCount = color.countColors();
            // Example: 30 listed entries and a target holding 51 colors give 81, which is
            // rejected.
            if (listColorCount + addedColorCount > 80) {
                showErrorDialog();
                return;
            }

            for (final Object colorItem : saveColorList) {
                final ColorEntry c = (ColorEntry) colorItem;
                color.saveColor(c);
            }
        }

        // Reached only when no check failed; it updates the group under the target's id and then
        // leaves the screen.
        PelroNexUtils.updateColorGroup(color.id, color);
        popBackOrFinish();
    }

    public final void showMessageDialog(String title, String message, int requestCode, Serializable obj) {
        SimpleDialog dialog = SimpleDialog.newInstance(
                this,
                requestCode,
                title,
                message
        );
        dialog.setPositiveTitle(getString(2131820653));
        // Code 768 marks a notice with only the OK button, and every other code also gets a cancel
        // button.
        if (requestCode != 768) {
            String cancelTitle = getString(2131820630);
            dialog.setNegativeTitle(cancelTitle);
        }
        if (obj != null) {
            // The attached object comes back through getAnyObject in onPositive.
            dialog.setAnyObject(obj);
        }
        ColorCodec.show(dialog, getParentFragmentManager());
    }

    @Override
    public final void onPositive(BaseDialogFragment dialogFragment, int requestCode) {
        if (dialogFragment instanceof InputDialogFragment) {
            final InputDialogFragment dialog = (InputDialogFragment) dialogFragment;
            // 512 is the search text input: the text is shown in the search bar, stored in the
            // filter and the list reloaded, but only if a filter exists.
            if (requestCode == 512) {
                final String inputText = dialog.getInputSetting().getText();
                ((SearchBarView) findViewById(R.id.search_bar_view)).setSearchText(inputText);
                final SearchFilter filter = CommonUtils.getOrCreateFilterResult(this);
                if (filter != null) {
                    filter.text = inputText;
                    runRegistrationTask();
                }
            }
        } else if (dialogFragment instanceof SimpleDialog) {
            final SimpleDialog dialog = (SimpleDialog) dialogFragment;
            // 1024 is the replace confirmation from ColorSwatchItem; the attached ColorInfo is
            // saved first and then filled with the pending entries.
            if (requestCode == 1024) {
                final ColorInfo info = (ColorInfo) dialog.getAnyObject();
                PelroNexUtils.saveColorGroup(info);
                addColorToGroup(info);
            }
        }
    }

    @Override
    public final void onNegative(BaseDialogFragment baseDialogFragment, int n) {

    }

    // Cancels pending tasks and starts a new one
    public final void runRegistrationTask() {
        // Every handle is removed, finished or not, and unfinished ones are cancelled with
        // interruption allowed.
        final ArrayList handles = tasks;
        final Iterator iter = handles.iterator();
        for (; iter.hasNext(); ) {
            final Future taskHandle = (Future) iter.next();
            if (!taskHandle.isDone()) {
                taskHandle.cancel(true);
            }
            iter.remove();
        }
        // The indicator tag stops a second blocking dialog from stacking when reloads overlap.
        if (getParentFragmentManager().findFragmentByTag("indicator") == null) {
            final FragmentActivity activity = requireActivity();
            final DialogFragment confirmDialog = ConfirmDialog.newInstance(activity);
            confirmDialog.setCancelable(false);
            confirmDialog.show(getParentFragmentManager(), "indicator");
        }
        // saveTask must already exist, so this cannot run before onViewCreated creates it.
        final Future future = saveTask.submitTask();
        final ArrayList taskList = tasks;
        taskList.add(future);
    }

    /** Loads the list again for the current filter. */
    public final void reloadList() {
        runRegistrationTask();
    }
}
