/*
 * Shows the comparison-group history as a vertical list under a toolbar and a search bar.
 * onViewCreated wires the views, observers and listeners once per view. onResume creates a fresh
 * AsyncTaskRunner and calls reload, which cancels earlier loads, shows a non-cancelable
 * "indicator" dialog and submits a new task. onPause pauses the presenter and shuts the runner's
 * executor down. Search text returns from the input dialog through onPositive with request code
 * 512, is copied into the shared SearchFilter and triggers another reload; HistoryToolbarListener
 * clears it the same way.
 */
package app.ui3;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.color.ui.AsyncTaskRunner;
import app.color.ui.BaseFragment;
import app.color.ui.ListCallback;
import app.color.ui.ScanResultListener2;
import app.elraren.SearchFilter;
import app.dialog.BaseDialogFragment;
import app.dialog.ConfirmDialog;
import app.dialog.DialogResultListener;
import app.dialog.InputDialogFragment;
import app.divider.SectionSeparatorDecoration;
import app.main.CallbackAdapter;
import app.sections.ItemListAdapter;
import app.spectrometer.ui.TaskCallback;
import app.util2.CommonUtils;

import com.epson.spectrometer.R;
import com.epson.spectrometer.view.SearchBarView;
import com.epson.spectrometer.view.ToolBarView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Future;

/**
 * Displays the comparison-group history list.
 */
public class HistoryFragment extends BaseFragment implements DialogResultListener {

    public RecyclerView            recyclerView;
    /**
     * Kept so onPause can pause it; the other two callbacks built in onViewCreated are not stored.
     */
    public TaskCallback presenter;
    /**
     * Replaced on every onResume. reload dereferences it, so reload must not run before the first
     * onResume.
     */
    public AsyncTaskRunner loader;

    /**
     * Futures of submitted loads. reload cancels any unfinished one and empties the list before
     * adding the next, so afterwards the list holds only the newest load.
     */
    public final ArrayList< Future > pendingTasks = new ArrayList<>();
    public final Handler               mainHandler    = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState ) {
        return inflater.inflate( R.layout.fragment_toolbar_list, container, false );
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState ) {
        super.onViewCreated( view, savedInstanceState );

        recyclerView = (RecyclerView) findViewById( R.id.rv_list );

        new ScanResultListener2(this, getViewLifecycleOwner(), 29);

        presenter = new TaskCallback(this, getViewLifecycleOwner(), 8);

        new ListCallback(this, getViewLifecycleOwner(), requireActivity(), 8);

        // ── Toolbar ──────────────────────────────────────────────────────────
        ToolBarView toolbar = (ToolBarView) findViewById( R.id.toolbar_view );
        toolbar.resetButtons();
        toolbar.showAddButton();

        // The same listener type serves the toolbar here and the search-bar reset below; the two
        // instances share only the host.
        toolbar.setToolbarButtonClickListener( new HistoryToolbarListener( this ) );

        // ── RecyclerView ─────────────────────────────────────────────────────
        Context context = getAppContext();
        RecyclerView.LayoutManager linearLayout =
                new LinearLayoutManager(context, RecyclerView.VERTICAL, false );
        recyclerView.setLayoutManager( linearLayout );

        SectionSeparatorDecoration itemDecoration = new SectionSeparatorDecoration(context );
        itemDecoration.showTopForFirst = true;
        recyclerView.addItemDecoration(itemDecoration );
        recyclerView.setHasFixedSize( true );

        // The adapter starts with an empty list, so the updateToolbar call at the end of
        // onViewCreated disables button 4 until items arrive.
        ItemListAdapter adapter = new ItemListAdapter( context, new ArrayList<>(  ));
        recyclerView.setAdapter( adapter );

        // ── Search bar ───────────────────────────────────────────────────────
        SearchBarView searchBar = (SearchBarView) findViewById( R.id.search_view );
        searchBar.setSearchBarClickListener( new CallbackAdapter(this, 21));
        searchBar.setSearchBarResetListener( new HistoryToolbarListener( this ) );

        // Restores the text kept in the shared filter, so the bar shows the current search after
        // the view is recreated.
        SearchFilter searchFilter = CommonUtils.getOrCreateFilterResult(this);
        if (searchFilter != null) searchBar.setSearchText(searchFilter.text);

        updateToolbar();
    }

    /**
     * The explicit Iterator lets each future be removed while the list is walked; futures that are
     * already done are dropped without being cancelled.
     */
    public final void reload() {
        // Cancel and drop the tasks of earlier loads
        for ( Iterator< Future > it = pendingTasks.iterator(); it.hasNext(); ) {
            Future f = it.next();
            if ( !f.isDone() ) f.cancel( true );
            it.remove();
        }

        // Looking up the tag first keeps a second indicator dialog from stacking when reload runs
        // again before the first is dismissed. The dialog is non-cancelable, so back press or an
        // outside tap cannot close it.
        if ( getParentFragmentManager().findFragmentByTag( "indicator" ) == null ) {
            DialogFragment newFragment =
                    ConfirmDialog.newInstance(requireActivity());
            newFragment.setCancelable(false);
            newFragment.show(getParentFragmentManager(), "indicator" );
        }
        pendingTasks.add( loader.submitTask() );
    }

    /**
     * Button 4, which opens the edit screen through HistoryToolbarListener, is enabled only while
     * the list adapter holds at least one item. When there is no adapter, the button keeps its
     * state.
     */
    public final void updateToolbar(){
        ToolBarView toolbar = (ToolBarView) findViewById( R.id.toolbar_view );
        ItemListAdapter adapter = (ItemListAdapter) ((RecyclerView) findViewById( R.id.rv_list )).getAdapter();
        if ( adapter != null) {
            toolbar.setButtonEnabled( 4, adapter.items.size()!=0 );
        }
    }

    // ── Lifecycle and DialogResultListener ───────────────────────────────────

    @Override
    public void onResume() {
        super.onResume();
        // A new runner is needed on each resume because onPause shuts down the previous runner's
        // executor; reload then submits to this one.
        loader = new AsyncTaskRunner(this, requireActivity() ,8);
        reload();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.pause();
        if ( loader != null ) loader.shutdownExecutor();
    }

    @Override
    public void onPositive( BaseDialogFragment dialog, int requestCode ) {
        switch ( requestCode ) {
            case 65429: openPortMode();            break;
            case 65428: updateBottomNavigation(); break;
            case 512:
                // Request code 512 carries the search dialog's answer; a dialog of any other type
                // with that code is ignored.
                if ((dialog instanceof InputDialogFragment)) {
                    String  text = ((InputDialogFragment) dialog).getInputSetting().getValue();
                    SearchBarView searchBar = (SearchBarView) findViewById( R.id.search_view );
                    searchBar.setSearchText(text);
                    SearchFilter searchFilter = CommonUtils.getOrCreateFilterResult(this);
                    // The text is stored and the list reloaded only when a filter exists;
                    // otherwise only the bar shows the new text.
                    if (searchFilter != null) {
                        searchFilter.text = text;
                      reload();
                    }
                }
                break;
        }
    }

    @Override
    public void onNegative( BaseDialogFragment dialog, int requestCode ) {
        FragmentActivity activity = getActivity();
        // Negative answers are not handled here. They are passed to the hosting activity when it
        // listens for dialog results, and dropped otherwise.
        if ( activity instanceof DialogResultListener ) {
            ( (DialogResultListener ) activity ).onNegative( dialog, requestCode );
        }
    }
}
