/*
 * Screen that runs a palette transfer behind progress dialogs and turns the backend response into
 * local palette updates and a result for the caller. Each resume shows a non-cancellable
 * ConfirmDialog tagged "indicator" and submits a sync task, and each pause shuts that task's
 * executor down. The transfer answers with request code 33 from a ProgressDialog: success writes
 * server ids, times and photo state back into the palette and shows a completion dialog (49),
 * failure shows an error dialog (50). Closing either leaves the screen, and the completion path
 * first publishes "resultNorteRaAddPalette".
 */
package app.color.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.MunsellUtils;
import app.colorimetry.ColorEntry;
import app.colorimetry.ColorInfo;
import app.colordata.ColorStoreAdapter;
import app.dialog.BaseDialogFragment;
import app.dialog.ConfirmDialog;
import app.dialog.DialogResultListener;
import app.dialog.ProgressDialog;
import app.dialog.SimpleDialog;
import app.nortera.PortComError;
import app.sections.ItemListAdapter;
import app.divider.SectionSeparatorDecoration;
import app.events.PortModeManager;

import com.epson.pelronex.PelroNexUtils;
import com.epson.port.backend.data.BackendData;
import com.epson.spectrometer.R;
import com.epson.spectrometer.view.SearchBarView;
import com.epson.spectrometer.view.ToolBarView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.Future;

public class NorteRaFragment  extends BaseFragment implements DialogResultListener {
    public RecyclerView recyclerView;

    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Futures of submitted sync tasks; onResume cancels and removes every earlier one before
     * adding the new one, so after each resume it holds exactly one.
     */
    public final ArrayList<Future<?>> pendingFutures = new ArrayList<>();
    public AsyncTaskRunner syncTask;

    @Override
    public void onPause() {
        super.onPause();
        // The null check covers a pause before any resume has created a runner.
        AsyncTaskRunner syncTask = this.syncTask;
        if (syncTask != null) {
            syncTask.shutdownExecutor();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh runner replaces the one onPause shut down.
        syncTask = new AsyncTaskRunner(this, requireActivity(), 1);

        // Cancel the previous tasks and drop them from the list
        Iterator<Future<?>> iterator = this.pendingFutures.iterator();
        while (iterator.hasNext()) {
            Future<?> future = iterator.next();
            if (!future.isDone()) {
                // cancel(true) also interrupts a task still running; finished ones are only
                // removed.
                future.cancel(true);
            }
            iterator.remove();
        }
        // The tag check keeps a second dialog from being added while one tagged "indicator"
        // exists, such as one the FragmentManager restored after recreation or the ProgressDialog
        // ProfileAction shows under that tag.
        if (getParentFragmentManager().findFragmentByTag("indicator") == null) {
            DialogFragment dialog = ConfirmDialog.newInstance(requireActivity());
            dialog.setCancelable(false);
            dialog.show(getParentFragmentManager(), "indicator");
        }
        pendingFutures.add(syncTask.submitTask());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131427422, container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        this.recyclerView = (RecyclerView) this.findViewById2(R.id.palette_list_view);
        new ListCallback(this, this.getViewLifecycleOwner(), this.requireActivity(), 2);
        this.setActionBarTitleRes(2131820853);
        SearchBarView searchBarView = (SearchBarView) this.findViewById2(R.id.search_bar);
        searchBarView.setVisibility(View.GONE);
        Context context = this.getAppContext();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        SectionSeparatorDecoration decoration = new SectionSeparatorDecoration(context);
        // The first row also gets a separator above it.
        decoration.showTopForFirst = true;
        recyclerView.addItemDecoration(decoration);
        recyclerView.setHasFixedSize(true);
        ItemListAdapter itemListAdapter = new ItemListAdapter(getAppContext(), new ArrayList());
        recyclerView.setAdapter(itemListAdapter);
        // The count defaults to 0 when the arguments lack it; the toolbar shows the label, a colon
        // and the number, e.g. "label: 3".
        int itemCount = this.getArguments().getInt("BundleKey.NorteRaUploadRemaining", 0);
        String itemText = this.getString(2131820654) + ": " + itemCount;
        ToolBarView toolBarView = (ToolBarView) this.findViewById2(R.id.toolbar_view);
        toolBarView.showItemCountText();
        toolBarView.setItemCountText(itemText);
    }

    @Override
    public void onPositive(BaseDialogFragment dialog, int reqCode) {
        // 33 is the ProgressDialog, 49 the completion dialog shown below, 50 the error dialog from
        // onNegative.
        if (reqCode == 33) {
            if (dialog instanceof ProgressDialog) {
                ProgressDialog progressDialog = (ProgressDialog)dialog;
                PortComError error = progressDialog.getError();
                Bundle contextBundle = progressDialog.getArguments();
                BackendData.ColorPaletteInfoResponse palleteResponse = null;
                // Both extras come from the progress dialog's own arguments; a missing bundle
                // leaves them null, which leads to popBackOrFinish below.
                if (contextBundle != null) {
                    palleteResponse = (BackendData.ColorPaletteInfoResponse) MunsellUtils.getSerializableCompat(contextBundle, "IndicatorExtraKey.PORT_COLOR_INFO_RESPONSES", BackendData.ColorPaletteInfoResponse.class);
                }

                contextBundle = progressDialog.getArguments();
                ColorInfo colorPalette = null;
                if (contextBundle != null) {
                    colorPalette = (ColorInfo) MunsellUtils.getSerializableCompat(contextBundle, "IndicatorExtraKey.PORT_COLOR_PALETTE", ColorInfo.class);
                }

                Objects.toString(error);
                // error must be non-null since equals is called on it; only NoError with both
                // extras present counts as success.
                if (error.equals(PortComError.NoError) && palleteResponse != null && colorPalette != null) {
                    // The palette counts as having a photo when its own photo URL is non-empty,
                    // or, further down, when any colour's URL is non-empty.
                    boolean hasPhoto = !palleteResponse.getPhotoFile().getUrl().isEmpty();
                    colorPalette.sortIndex = palleteResponse.getId();
                    colorPalette.timestamp = palleteResponse.getUpdateTime();
                    BackendData.ColorFileInfo[] colorFileInfos = palleteResponse.getColorFileInfo();
                    ColorEntry[] colorEntries = colorPalette.loadColors();
                    if (colorEntries != null) {
                        // Server ids are copied only when the server lists as many colour files as
                        // the palette has colours, paired by index; on a mismatch the colours keep
                        // their notes but the palette is still updated.
                        if (colorFileInfos.length == colorEntries.length) {
                            for (int i = 0; i < colorEntries.length; ++i) {
                                colorEntries[i].note = colorFileInfos[i].getId();
                                String colorEntryPath = colorFileInfos[i].getPhotoFile().getUrl();
                                if (colorEntryPath != null && !colorEntryPath.isEmpty()) {
                                    hasPhoto = true;
                                }

                                // Each colour is written back to storage under its group id.
                                ColorStoreAdapter.replaceMeasurement(colorEntries[i].groupId, colorEntries[i]);
                            }
                        }
                    }

                    if (!hasPhoto) {
                        colorPalette.type = 3;
                    } else {
                        colorPalette.type = 2;
                    }

                    colorPalette.description = PortModeManager.getSessionToken();
                    PelroNexUtils.updateColorGroupTime(colorPalette.id, colorPalette, palleteResponse.getUpdateTime());
                    SimpleDialog sd = SimpleDialog.newInstance(this, 49, null, getString(2131820834));
                    sd.setPositiveTitle(getString(2131820653));
                    sd.setCancelable(false);
                    // The response rides on the dialog so the 49 branch can read it back after the
                    // user confirms.
                    sd.setAnyObject(palleteResponse);
                    sd.show(getParentFragmentManager(), SimpleDialog.class.getSimpleName());
                } else {
                    popBackOrFinish();
                }
            }
        } else if (reqCode == 49) {
            // The cast relies on 49 coming only from the completion dialog built above, which
            // always carries the response.
            SimpleDialog completeDialog = (SimpleDialog)dialog;
            BackendData.ColorPaletteInfoResponse res = (BackendData.ColorPaletteInfoResponse)completeDialog.getAnyObject();
            Bundle result = new Bundle();
            result.putInt("id", res.getId());
            result.putSerializable("response", res);
            // The listener of "resultNorteRaAddPalette" gets the new id and the whole response.
            getParentFragmentManager().setFragmentResult("resultNorteRaAddPalette", result);
            popBackOrFinish();
        } else if (reqCode == 50) {
            this.popBackOrFinish();
        }
    }

    @Override
    public void onNegative(BaseDialogFragment dialog, int reqCode) {
        if (reqCode == 33) {
            if (dialog instanceof ProgressDialog) {
                ProgressDialog progressDialog = (ProgressDialog)dialog;
                PortComError error = progressDialog.getError();
                Objects.toString(error);
                // HighLimitError and AuthFailure each get their own message; every other error
                // gets the generic one.
                String msg = error.equals(PortComError.HighLimitError) ? getString(2131820818) : (error.equals(PortComError.AuthFailure) ? getString(2131820805) : getString(2131820808));
                SimpleDialog sd = SimpleDialog.newInstance(this, 50, null, msg);
                sd.setPositiveTitle(getString(2131820653));
                sd.setCancelable(false);
                // Its positive answer arrives in onPositive as 50, which leaves the screen.
                sd.show(getParentFragmentManager(), SimpleDialog.class.getSimpleName());
            }

        }
    }
}
