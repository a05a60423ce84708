/*
 * Lists color palettes in a RecyclerView whose adapter starts empty, and keeps background work
 * going through refreshPendingTasks, which cancels any earlier Future and submits a new one on the
 * AsyncTaskRunner. The runner is created in onResume and shut down in onPause, and
 * refreshPendingTasks needs it to be set, so it must not run before the first onResume. onResume,
 * the search dialog result and PaletteConfirmObserver all call it. openColorPalette uses the
 * ScreenState in the arguments to choose whether a chosen palette goes back to the caller, opens
 * in a PaletteFragment2, or starts StandardGroupActivity.
 */
package app.alnebex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.codec.BinaryCodec;
import app.color.ui.BaseListFragment;
import app.color.ui.AsyncTaskRunner;
import app.color.ui.ClickActionListener;
import app.color.ui.ListCallback;
import app.color.ui.MenuClickListener;
import app.color.ui.PaletteFragment2;
import app.color.ui.ScanResultListener2;
import app.color.ui.UiEventDispatcher;
import app.elraren.ScreenState;
import app.elraren.ScreenType;
import app.elraren.SearchFilter;
import app.colorimetry.ColorInfo;
import app.device.cache.DeviceController;
import app.dialog.BaseDialogFragment;
import app.dialog.DialogResultListener;
import app.dialog.InputDialogFragment;
import app.divider.SectionSeparatorDecoration;
import app.events.PortModeManager;
import app.feature.settings.ActionDispatcher;
import app.feature.settings.ProductionFlowViewModel;
import app.sections.ItemListAdapter;
import app.spectrometer.ui.TaskCallback;
import app.util2.CommonUtils;

import com.epson.munsellapplicationkit.popup.ColorDatabaseHelper;
import com.epson.spectrometer.activity.BaseActivity;
import com.epson.spectrometer.activity.StandardGroupActivity;
import com.epson.spectrometer.view.SearchBarView;
import com.epson.spectrometer.view.ToolBarView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Future;

public class PaletteListFragment extends BaseListFragment implements DialogResultListener {
    public RecyclerView recyclerView;
    /**
     * Futures submitted by refreshPendingTasks; that method empties the list before it adds its
     * new Future.
     */
    public final ArrayList pendingTasks = new ArrayList();
    /**
     * Null until the first onResume, and replaced on every resume after onPause has shut down the
     * previous one.
     */
    public AsyncTaskRunner backendSubscription;
    public ProductionFlowViewModel connectionManager;
    /**
     * Set in onViewCreated and paused in onPause, which relies on the view having been created
     * first.
     */
    public TaskCallback pollingTask;
    public List items = new ArrayList();
    /**
     * Screen types for which openColorPalette hands the chosen palette back to the caller instead
     * of opening it; filled once in the static block.
     */
    public static final ArrayList directEditModes;

    public PaletteListFragment() {
        super();
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.connectionManager = ProductionFlowViewModel.getInstance();
    }

    @NonNull
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(2131427422, container, false);
    }

    public void onPause() {
        super.onPause();
        this.pollingTask.pause();
        AsyncTaskRunner runner = this.backendSubscription;
        // The runner is null only if onResume never ran, so the check keeps an early pause from
        // failing.
        if (runner != null) {
            runner.shutdownExecutor();
        }

    }

    public void onResume() {
        super.onResume();
        // A new runner is needed because onPause shut down the old executor, and it must exist
        // before refreshPendingTasks submits to it.
        this.backendSubscription = new AsyncTaskRunner(this, this.requireActivity(), 7);
        this.refreshPendingTasks();
        this.updateToolBar();
    }

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.recyclerView = (RecyclerView) this.findViewById(2131231460);
        new ScanResultListener2(this, this.getViewLifecycleOwner(), 28);

        this.pollingTask = new TaskCallback(this, this.getViewLifecycleOwner(), 7);
        new ListCallback(this, this.getViewLifecycleOwner(), this.requireActivity(), 7);
        SearchBarView searchBarView = (SearchBarView) this.findViewById(2131231507);
        // 0 is View.VISIBLE, so the search bar is always shown here.
        searchBarView.setVisibility(0);
        searchBarView.setSearchBarClickListener(new UiEventDispatcher(this, 5));
        searchBarView.setSearchBarResetListener(new MenuClickListener(this, 16));
        SearchFilter result = CommonUtils.getOrCreateFilterResult(this);
        if (result != null) {
            searchBarView.setSearchText(result.text);
        }

        Context context = this.getAppContext();
        ToolBarView toolBarView = (ToolBarView) this.findViewById(2131231710);
        // The toolbar is shown (0, View.VISIBLE) only when the arguments carry no ScreenState;
        // otherwise it is hidden with 8, View.GONE.
        if (BinaryCodec.getScreenState(this) == null) {
            toolBarView.setVisibility(0);
        } else {
            toolBarView.setVisibility(8);
        }

        toolBarView.resetButtons();
        toolBarView.deviceSyncButton.setVisibility(0);
        toolBarView.showAddButton();
        toolBarView.setToolbarButtonClickListener(new ActionDispatcher(11, this, context));
        ImageView addButton = (ImageView) toolBarView.findViewById(2131231714);
        addButton.setOnClickListener(new ClickActionListener(this, context, 2));
        Context listContext = this.getAppContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        this.recyclerView.setLayoutManager(layoutManager);
        SectionSeparatorDecoration decoration = new SectionSeparatorDecoration(listContext);
        decoration.showTopForFirst = true;
        this.recyclerView.addItemDecoration(decoration);
        this.recyclerView.setHasFixedSize(true);

        // The adapter starts with no rows, and nothing in this class adds any.
        ItemListAdapter adapter = new ItemListAdapter(this.getAppContext(), new ArrayList<>());
        this.recyclerView.setAdapter(adapter);

        // The observer is registered only when refreshConfirmation returns 0; any other value
        // leaves PaletteConfirmObserver unattached.
        if (this.connectionManager.refreshConfirmation() == 0) {
            PaletteConfirmObserver observer = new PaletteConfirmObserver(this);
            PortModeManager.observeSession(this, observer);
        }
    }

    /**
     * When the state's screen is in directEditModes, the palette is set as the state's extra,
     * given back to the activity, and the activity finishes; with no BaseActivity nothing happens.
     * Any other state opens PaletteFragment2, carrying the same state, after initFilterResult has
     * run on it. With no state, StandardGroupActivity is started.
     */
    public final void openColorPalette(ColorInfo colorInfo) {
        ScreenState state = BinaryCodec.getScreenState(this);
        if (state != null && directEditModes.contains(state.screen)) {
            BaseActivity activity = this.getBaseActivity();
            if (activity == null) {
                return;
            }

            state.extra = colorInfo;
            BinaryCodec.deliverScreenState(activity, state);
            this.finishActivity();
        } else if (state != null) {
            PaletteFragment2 fragment = new PaletteFragment2();
            Bundle bundle = new Bundle();
            bundle.putSerializable("BundleKey.COLOR_PALETTE", colorInfo);
            // Port sync mode is on only for palette types 2 and 3; type 1, for example, gives
            // false.
            bundle.putBoolean("BundleKey.PORT_SYNC_MODE", colorInfo.type == 2 || colorInfo.type == 3);
            bundle.putBoolean("BundleKey.FROM_COPY_PALETTE", false);
            fragment.setArguments(bundle);
            BinaryCodec.putScreenState(fragment, state);
            CommonUtils.initFilterResult(fragment);
            this.replaceFragment(fragment);
        } else {
            Intent intent = StandardGroupActivity.createIntent(this.getAppContext(), colorInfo, null);
            this.startActivity(intent);
        }
    }

    /**
     * All buttons are enabled when at least one color group with _id above 0 exists, and device
     * sync also needs DeviceController to be ready. With 0 groups every button, sync included, is
     * disabled whatever the device state.
     */
    public final void updateToolBar() {
        ToolBarView toolBarView = (ToolBarView) this.findViewById(2131231710);
        int groupCount = ColorDatabaseHelper.getColorGroups("_id > 0", null, "_id").size();
        DeviceController controller = DeviceController.INSTANCE;
        if (groupCount > 0) {
            toolBarView.setEnableAllButton(true);
            toolBarView.setToolBarDeviceSyncButtonEnabled(controller.isReady());
        } else {
            toolBarView.setEnableAllButton(false);
            toolBarView.setToolBarDeviceSyncButtonEnabled(false);
        }

    }

    /**
     * Unfinished futures are cancelled with interruption and every entry is removed, so afterwards
     * the list holds only the Future just submitted. backendSubscription must already be set,
     * which onResume does first.
     */
    public final void refreshPendingTasks() {
        ArrayList tasks = this.pendingTasks;

        Iterator iterator = tasks.iterator();

        while (iterator.hasNext()) {
            Future pending = (Future) iterator.next();
            if (!pending.isDone()) {
                pending.cancel(true);
            }

            iterator.remove();
        }

        Future task = this.backendSubscription.submitTask();
        tasks.add(task);
    }

    public void onPositive(@NonNull BaseDialogFragment fragment, int response) {
        switch (response) {
            // A 512 from any dialog that is not an InputDialogFragment leaves the switch with no
            // effect.
            case 512:
                if (!(fragment instanceof InputDialogFragment)) {
                    break;
                }

                InputDialogFragment input = (InputDialogFragment) fragment;
                String text = input.getInputSetting().getText();
                SearchBarView searchBarView = (SearchBarView) this.findViewById(2131231507);
                searchBarView.setSearchText(text);

                // The filter takes the text before a new task is submitted; with no filter the
                // method returns after updating only the search bar.
                SearchFilter result = CommonUtils.getOrCreateFilterResult(this);
                if (result != null) {
                    result.text = text;
                    this.refreshPendingTasks();
                    break;
                }

                return;
            // 513 is accepted and does nothing.
            case 513:
                return;
            // Selects the second tab (index 1) of the parent fragment's TabLayout; nothing happens
            // if there is no parent, no parent view or no such tab.
            case 65428:
                Fragment parentFragment = this.getParentFragment();
                if (parentFragment != null) {
                    View parentView = parentFragment.getView();
                    if (parentView != null) {
                        TabLayout tabLayout = (TabLayout) parentView.findViewById(2131231492);
                        TabLayout.Tab tab = tabLayout.getTabAt(1);
                        if (tab != null) {
                            tab.select();
                        }
                    }
                }
                break;
            case 65429:
                this.openPortMode();
        }
    }

    /**
     * The result is forwarded only when the host activity implements DialogResultListener.
     */
    public void onNegative(@NonNull BaseDialogFragment fragment, int response) {
        FragmentActivity activity = this.getActivity();
        if (activity instanceof DialogResultListener) {
            ((DialogResultListener) activity).onNegative(fragment, response);
        }

    }

    static {
        // Runs once when the class loads; a ScreenState with any other ScreenType sends
        // openColorPalette to PaletteFragment2.
        ArrayList list = new ArrayList();
        list.add(ScreenType.INPUT_COLOR_GROUP);
        list.add(ScreenType.INPUT_PALETTE_SLOT);
        list.add(ScreenType.INSERT_COLOR);
        directEditModes = list;
    }
}
