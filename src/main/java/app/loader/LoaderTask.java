/*
 * Builds the rows of one of several color list screens on the calling thread and hands them back
 * through an AsyncTaskRunner. The runner's mode picks the screen and the owner fragment. Most
 * branches follow the same path: queue a runnable on the owner's UI side, stop if the thread was
 * interrupted, and load records unfiltered or through the owner's active search filter. They then
 * turn each record into a row with a space-joined summary text and post the result with
 * runner.postList. Some branches also post a list of group names or mapped values through
 * runner.postItems before building rows. State shared with the screens lives in the owner
 * fragments, which are read and in two branches cleared, and in singletons such as PortModeManager
 * and ScanSession.
 */
package app.loader;

import app.colorimetry.PaletteGroup;
import app.spectrum.ui.ViewMode;

import app.colorimetry.ColorInfo;
import app.colorimetry.ColorEntry;
import app.colorimetry.ColorGroup;
import app.colorimetry.ColorDifference;
import app.colorimetry.BaseRecord;
import app.colorimetry.SearchCondition;
import app.elraren.ScreenState;
import app.elraren.ScreenType;
import app.elraren.SearchFilter;
import app.feature.settings.ActionRunnable;
import app.events.PortModeManager;
import app.callback.MunsellUtils;
import app.colordata.ColorStoreAdapter;
import app.database.FieldExtractor;
import app.colordb.ColorDatabase;
import app.device.cache.ScanSession;
import app.codec.BinaryCodec;
import app.enums.FilterType;
import app.util2.CommonUtils;
import app.rowtype.RowType;
import app.rows.ListRow;
import app.rows.ColorGroupRow;
import app.rows.MeasurementRow;
import app.alnebex.PortPaletteFragment;
import app.alnebex.PaletteListFragment;
import app.ui3.HistoryFragment;

import app.color.ui.ProfileAction;
import app.color.ui.NorteRaFragment;
import app.color.ui.ActionItem;
import app.color.ui.AsyncTaskRunner;
import app.color.ui.SpotColorsAndSamplesEditFragment;
import app.color.ui.ColorTextFormatter;
import app.color.ui.HistoryEditFragment;
import app.color.ui.SelectionToggleListener;
import app.color.ui.StandardGroupDetailEditFragment;
import app.color.ui.ColorRowAction;
import app.color.ui.PaletteFragment2;
import app.color.ui.RefreshRunnable;
import app.color.ui.ColorSwatchItem;
import app.color.ui.StandardGroupRegistFragment;

import com.epson.pelronex.PelroNexUtils;
import com.epson.spectrometer.AppApplication;
import com.epson.spectrometer.R;
import com.epson.spectrometer.view.ToolBarView;

import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.json.JSONException;

/**
 * Builds a list for an AsyncTaskRunner target (taskType 2). target must have the type the branch
 * casts to, or a ClassCastException is thrown.
 */
public final class LoaderTask implements Callable {
    public final int taskType;
    /**
     * Holds the AsyncTaskRunner that call casts to. call then casts runner.owner again per mode,
     * so the runner and its owner must both match the branch that runs, or a ClassCastException
     * ends the task.
     */
    public final Object target;

    /**
     * Only stores the two arguments; no loading happens until call is invoked.
     */
    public LoaderTask(Object target, int taskType) {
        this.taskType = taskType;
        this.target = target;
    }

    /**
     * Builds the list for the AsyncTaskRunner target and returns null. List results reach the UI
     * only through runner.postList or postItems.
     */
    @Override
    public final Object call() throws IOException, JSONException {
                // runner.mode fixes the owner type: 0 HistoryEditFragment, 1 NorteRaFragment, 2
                // SpotColorsAndSamplesEditFragment, 3 StandardGroupDetailEditFragment, 4
                // PaletteFragment2, 5 StandardGroupRegistFragment, 6 PortPaletteFragment, 7
                // PaletteListFragment, and any other value HistoryFragment.
                AsyncTaskRunner runner = (AsyncTaskRunner) target;
                // Every branch returns null, and no branch catches exceptions, so an IOException
                // or JSONException from the database helpers leaves the task without posting
                // anything.
                switch (runner.mode) {
                    case 0:
                        // The runnable is queued on the UI thread before any loading, so it
                        // reaches the screen even when the load is interrupted right after.
                        Runnable closeRunnable = new ActionRunnable(runner, 19);
                        HistoryEditFragment owner = (HistoryEditFragment) runner.owner;
                        owner.runOnUi(closeRunnable);
                        // Checking here lets a task cancelled before any database work return
                        // without querying or posting an empty list.
                        if (Thread.currentThread().isInterrupted()) {
                            return null;
                        }
                        ArrayList items = new ArrayList<>();
                        // A null result and an inactive filter both lead to the unfiltered load
                        // below.
                        SearchFilter filterResult = CommonUtils.getOrCreateFilterResult(owner);
                        PaletteGroup[] colorGroups = null;
                        if (filterResult == null || !filterResult.isFilterActive()) {
                            colorGroups = ColorDatabase.loadPaletteGroups("");
                        } else {
                            // The clause starts empty and grows only for criteria whose FilterType
                            // code is 1. For each one, the running clause, " AND name " and the
                            // escaped name go through ColorTextFormatter.concat. With no such
                            // criterion the clause stays empty, so loadPaletteGroups gets the same
                            // argument as on the unfiltered path.
                            String whereClause = "";
                            for (SearchCondition filter : (SearchCondition[]) filterResult.buildCriteria(null).toArray(new SearchCondition[0])) {
                                if (FilterType.codeOf(filter.type) == 1) {
                                    whereClause = ColorTextFormatter.concat(whereClause, " AND name ", ColorDatabase.escapeLike(filter.name));
                                }
                            }
                            colorGroups = ColorDatabase.loadPaletteGroups(whereClause);
                        }
                        // A null load still posts the empty list, so the owner receives a result
                        // instead of waiting for rows that never come.
                        if (colorGroups == null) {
                            runner.postList(items);
                            return null;
                        }
                        // Read once before the loop, so every row built in this pass sees the same
                        // session state.
                        boolean previewEnabled = PortModeManager.isSessionValid();
                        for (PaletteGroup group : colorGroups) {
                            if (Thread.currentThread().isInterrupted()) {
                                return null;
                            }
                            ColorInfo info = group.info;
                            String countText = "";
                            String groupName = info.name;
                            List arrayList = new ArrayList();
                            // The summary starts with the color count joined directly to a
                            // resource string, with no space between them. History parts follow
                            // only when the group has a usable first history.
                            arrayList.add(info.countColors() + owner.getString(R.string.colorTest_100));
                            // History parts need at least one section and at least one item from
                            // countItems(2, 0). getHistory(0, 0) may still give null, and then
                            // only the count part remains.
                            if (group.getSectionCount() >= 1 && group.countItems(2, 0) >= 1) {
                                ColorGroup colorGroup = group.getHistory(0, 0);
                                if (colorGroup != null) {
                                    arrayList.add(owner.getString(R.string.editor_001));
                                    arrayList.add(group.getSectionName(0));
                                    arrayList.add(owner.getString(R.string.historyDetail_htmlFooter_014));
                                    // A null or empty difference array shows "---"; otherwise the
                                    // mean deltaE is shown.
                                    ColorDifference[] differences = colorGroup.getDifferences();
                                    if (differences == null || differences.length <= 0) {
                                        arrayList.add("---");
                                    } else {
                                        // The mean is the sum of deltaE divided by the count. For
                                        // example, 1.0, 2.0 and 4.5 sum to 7.5, and 7.5 / 3 gives
                                        // 2.5, which formatTwoDecimals turns into its two-decimal
                                        // text.
                                        double total = 0;
                                        for (ColorDifference diff : differences) {
                                            total += diff.deltaE();
                                        }
                                        double average = total / differences.length;
                                        // The length is at least one here, so NaN can come only
                                        // from the deltaE values themselves, for example one NaN
                                        // entry; that case shows "---" instead of a number.
                                        if (Double.isNaN(average)) {
                                            arrayList.add("---");
                                        } else {
                                            arrayList.add(MunsellUtils.formatTwoDecimals(average));
                                        }
                                    }
                                }
                            }
                            // Parts are joined with single spaces in the order added: count,
                            // editor string, section name, footer string and the average or "---".
                            countText = TextUtils.join(" ", arrayList);
                            ActionItem item = new ActionItem(owner, groupName, countText, info, 0);
                            // The checked state comes from the owner's checkedItems keyed by group
                            // id, so a selection kept on the fragment is reapplied to the freshly
                            // built rows.
                            item.checkedState = owner.checkedItems.contains(group.groupId);
                            // dirty is true only while a port-mode session is valid and only for
                            // info types 2 and 3.
                            item.dirty = previewEnabled && (info.type == 2 || info.type == 3);
                            items.add(item);
                        }
                        // A last check before posting drops a list built by a task cancelled after
                        // its final row.
                        if (Thread.currentThread().isInterrupted()) {
                            return null;
                        }
                        runner.postList(items);
                        return null;
                    case 1:
                        NorteRaFragment fragment = (NorteRaFragment) runner.owner;
                        // This branch queues its runnable through the fragment's handler rather
                        // than runOnUi; it is queued before loading in the same way.
                        fragment.handler.post(new ActionRunnable(runner, 25));
                        if (Thread.currentThread().isInterrupted()) {
                            return null;
                        }
                        ArrayList arrayList2 = new ArrayList();
                        // A small spacer row opens the list. A large spacer closes it on both the
                        // empty path and the filled path.
                        arrayList2.add(new ListRow(RowType.LAYOUT_SPACE, ""));
                        SearchFilter fragmentFilterResult = CommonUtils.getOrCreateFilterResult(fragment);
                        ColorInfo[] colorGroups2 = null;
                        if (fragmentFilterResult == null || !fragmentFilterResult.isFilterActive()) {
                            colorGroups2 = ColorDatabase.loadColorGroupsWithItems("");
                        } else {
                            // The filtered path passes every criterion to
                            // PelroNexUtils.queryColorGroups. A null answer leaves colorGroups2
                            // null and falls into the empty-list exit below.
                            ColorInfo[] colorInfos = PelroNexUtils.queryColorGroups((SearchCondition[]) fragmentFilterResult.buildCriteria(null).toArray(new SearchCondition[0]));
                            if (colorInfos != null) {
                                colorGroups2 = colorInfos;
                            }
                        }
                        if (colorGroups2 == null) {
                            arrayList2.add(new ListRow(RowType.LAYOUT_SPACE_LARGE, ""));
                            if (Thread.currentThread().isInterrupted()) {
                                return null;
                            }
                            runner.postList(arrayList2);
                            return null;
                        }
                        // Loaded once for the whole pass. A group whose id is a key in this map
                        // gets the editor string in its summary.
                        HashMap entryMap = MunsellUtils.loadEntryMap();
                        for (ColorInfo group2 : colorGroups2) {
                            if (Thread.currentThread().isInterrupted()) {
                                return null;
                            }
                            // Favorite groups produce no row. Among the others, only type 0 groups
                            // are listed.
                            if (group2.isFavorite()) {
                                group2.isFavorite();
                            } else if (group2.type == 0) {
                                String countText2 = "";
                                String groupName2 = group2.name;
                                List arrayList3 = new ArrayList();
                                arrayList3.add(group2.count + fragment.getString(R.string.colorTest_100));
                                if (entryMap.containsKey(group2.id)) {
                                    arrayList3.add(fragment.getString(R.string.editor_001));
                                }
                                // The date part uses a two-digit year, month and day separated by
                                // slashes. It always comes last, after the count and the optional
                                // editor string.
                                arrayList3.add(MunsellUtils.formatDate("yy/MM/dd", group2.date));
                                countText2 = TextUtils.join(" ", arrayList3.toArray());
                                ColorGroupRow action = new ProfileAction(fragment, groupName2, countText2, group2, group2, 0);
                                // Rows in this list are built with swatches turned off.
                                action.showSwatches = false;
                                arrayList2.add(action);
                            }
                        }
                        arrayList2.add(new ListRow(RowType.LAYOUT_SPACE_LARGE, ""));
                        if (Thread.currentThread().isInterrupted()) {
                            return null;
                        }
                        runner.postList(arrayList2);
                        return null;
                    case 2:
                        SpotColorsAndSamplesEditFragment spotFragment = (SpotColorsAndSamplesEditFragment) runner.owner;
                        // The runnable is queued first, then loading, row building and posting are
                        // handed to the fragment's loadItems with the same runner. No interrupt
                        // check runs in this branch.
                        spotFragment.mainHandler.post(new ActionRunnable(runner, 26));
                        spotFragment.loadItems(runner);
                        return null;
                    case 3:
                        Runnable detailCloseRunnable = new ActionRunnable(runner, 27);
                        StandardGroupDetailEditFragment detailOwner = (StandardGroupDetailEditFragment) runner.owner;
                        detailOwner.runOnUi(detailCloseRunnable);
                        if (Thread.currentThread().isInterrupted()) {
                            return null;
                        }
                        ArrayList resultItems = new ArrayList<>();
                        SearchFilter detailFilterResult = null;
                        // The filter comes only from the fragment's arguments bundle under a fixed
                        // key, not from getOrCreateFilterResult. With no arguments it stays null
                        // and all palette entries are used.
                        if (detailOwner.getArguments() != null) {
                            detailFilterResult = (SearchFilter) MunsellUtils.getSerializableCompat(detailOwner.getArguments(), "StandardGroupDetailEditFragment.BundleKey.FILTER_RESULT", SearchFilter.class);
                        }
                        ColorEntry[] entries = null;
                        // Any non-null filter from the bundle is applied; unlike other branches,
                        // isFilterActive is not consulted.
                        if (detailFilterResult != null) {
                            ArrayList criteria3 = detailFilterResult.buildCriteria(null);
                            entries = detailOwner.colorPalette.filterEntries((SearchCondition[]) criteria3.toArray(new SearchCondition[0]));
                        } else {
                            // A null result from getAllEntries leaves entries null, and the empty
                            // list is posted below.
                            ColorEntry[] allEntries = detailOwner.colorPalette.getAllEntries();
                            if (allEntries != null) {
                                entries = allEntries;
                            }
                        }
                        if (entries == null) {
                            runner.postList(resultItems);
                            return null;
                        }
                        for (int i4 = 0; i4 < entries.length; i4++) {
                            if (Thread.currentThread().isInterrupted()) {
                                return null;
                            }
                            ColorEntry detailEntry = entries[i4];
                            // The row type follows the owner's tile list style: TILE gives
                            // ROW_TILE, and any other style gives ROW_SCAN_HISTORY.
                            RowType rowType = detailOwner.getTileListStyle() == ViewMode.TILE ? RowType.ROW_TILE : RowType.ROW_SCAN_HISTORY;
                            // The loop index is passed to the row and also used as the
                            // checkedItems key, so selection is tracked by position in the entries
                            // array. Entry 0 is checked when checkedItems holds key 0, whichever
                            // entry sits there.
                            SelectionToggleListener rowAction = new SelectionToggleListener(
                                    detailOwner,
                                    rowType, detailEntry, i4);
                            // The toolbar view is looked up for every entry, and its current
                            // display color info is copied onto the row's mode.
                            ToolBarView toolbarView = (ToolBarView) detailOwner.findViewById2(R.id.toolbar_view);
                            rowAction.mode = toolbarView.getCurrentDisplayColorInfo();
                            rowAction.scale = 3;
                            // Selection is restored from the owner's checkedItems by the same
                            // index passed to the row.
                            rowAction.selected = detailOwner.checkedItems.containsKey(i4);
                            resultItems.add(rowAction);
                        }
                        if (Thread.currentThread().isInterrupted()) {
                            return null;
                        }
                        runner.postList(resultItems);
                        return null;
                    case 4:
                        // The runnable is queued on the UI thread before palette entries are read.
                        Runnable screenStateRunnable = new ActionRunnable(runner, 29);
                        PaletteFragment2 paletteOwner = (PaletteFragment2) runner.owner;
                        paletteOwner.runOnUi(screenStateRunnable);
                        if (Thread.currentThread().isInterrupted()) {
                            return null;
                        }
                        ArrayList items2 = new ArrayList<>();
                        SearchFilter paletteFilterResult = CommonUtils.getOrCreateFilterResult(paletteOwner);
                        ColorEntry[] paletteEntries = null;
                        // The unfiltered path takes every palette entry. The filtered path uses
                        // filterEntries, and a null result there leaves paletteEntries null.
                        if (paletteFilterResult == null || !paletteFilterResult.isFilterActive()) {
                            paletteEntries = paletteOwner.palette.getAllEntries();
                        } else {
                            ArrayList criteria5 = paletteFilterResult.buildCriteria(null);
                            ColorEntry[] filteredEntries = paletteOwner.palette.filterEntries((SearchCondition[]) criteria5.toArray(new SearchCondition[0]));
                            if (filteredEntries != null) {
                                paletteEntries = filteredEntries;
                            }
                        }
                        // The screen state decides whether the entry-less row can be offered.
                        ScreenState screenState2 = BinaryCodec.currentScreenState(paletteOwner);
                        // The row type comes from the owner's default style: TILE gives ROW_TILE,
                        // and anything else gives ROW_SCAN_HISTORY.
                        RowType rowType2 = paletteOwner.getDefaultStyle() == ViewMode.TILE ? RowType.ROW_TILE : RowType.ROW_SCAN_HISTORY;
                        // The ColorRowAction built without an entry goes first, and only when no
                        // screen state is active and the palette is not locked.
                        if (screenState2 == null && !paletteOwner.isPaletteLocked()) {
                            items2.add(new ColorRowAction(paletteOwner, rowType2));
                        }
                        // With null entries, only that optional first row, if any, is posted.
                        if (paletteEntries != null) {
                            for (ColorEntry colorEntry : paletteEntries) {
                                ColorEntry entry = colorEntry;
                                if (Thread.currentThread().isInterrupted()) {
                                    return null;
                                }
                                MeasurementRow action2 = new ColorRowAction(paletteOwner, rowType2, entry);
                                action2.scale = 3;
                                // Each entry row copies the owner's current display color info
                                // into its mode.
                                action2.mode = paletteOwner.getDisplayColorInfo();
                                items2.add(action2);
                            }
                        }
                        if (Thread.currentThread().isInterrupted()) {
                            return null;
                        }
                        runner.postList(items2);
                        return null;
                    case 5:
                        // This and the following branches queue a RefreshRunnable instead of an
                        // ActionRunnable, still before any loading.
                        Runnable resetItemsRunnable = new RefreshRunnable(runner, 0);
                        StandardGroupRegistFragment regOwner = (StandardGroupRegistFragment) runner.owner;
                        regOwner.runOnUi(resetItemsRunnable);
                        if (Thread.currentThread().isInterrupted()) {
                            return null;
                        }
                        // The owner's colorItems list is cleared on the calling thread before rows
                        // are rebuilt.
                        regOwner.colorItems.clear();
                        ArrayList items3 = new ArrayList<>();
                        // The list opens with a small spacer and an ActionItem built for this
                        // owner, ahead of any group rows.
                        items3.add(new ListRow(RowType.LAYOUT_SPACE, ""));
                        items3.add(new ActionItem(regOwner, 5));
                        SearchFilter regFilterResult = CommonUtils.getOrCreateFilterResult(regOwner);
                        ColorInfo[] regColorGroups = null;
                        if (regFilterResult == null || !regFilterResult.isFilterActive()) {
                            regColorGroups = ColorDatabase.loadColorGroupsWithItems("");
                            // The unfiltered path posts a list mapped from every loaded group
                            // through FieldExtractor(6). The filtered path instead posts
                            // PelroNexUtils.getColorGroupNames(). In both cases postItems runs
                            // before any group row is built.
                            runner.postItems(Arrays.stream(regColorGroups).map(new FieldExtractor(6)).collect(Collectors.toList()));
                        } else {
                            // A null search result leaves regColorGroups null, which leads to the
                            // spacer-only exit below.
                            ColorInfo[] searchResult = PelroNexUtils.queryColorGroups((SearchCondition[]) regFilterResult.buildCriteria(null).toArray(new SearchCondition[0]));
                            if (searchResult != null) {
                                regColorGroups = searchResult;
                            }
                            runner.postItems(PelroNexUtils.getColorGroupNames());
                        }
                        if (regColorGroups == null) {
                            items3.add(new ListRow(RowType.LAYOUT_SPACE_LARGE, ""));
                            if (Thread.currentThread().isInterrupted()) {
                                return null;
                            }
                            runner.postList(items3);
                            return null;
                        }
                        // Loaded once. A group whose id is in this list gets the editor string and
                        // is passed as inComparison to its ColorSwatchItem.
                        ArrayList comparisonIds = ColorDatabase.loadGroupComparisonIds();

                        // The session flag and token are read once, so every row in this pass
                        // compares against the same token.
                        boolean regPreviewEnabled = PortModeManager.isSessionValid();
                        String regSessionToken = PortModeManager.getSessionToken();
                        for (ColorInfo colorInfo : regColorGroups) {
                            if (Thread.currentThread().isInterrupted()) {
                                return null;
                            }
                            // Groups of type 1 produce no row here.
                            if (colorInfo.type != 1) {
                                String countText3 = "";
                                String groupName3 = colorInfo.name;
                                List arrayList4 = new ArrayList();
                                arrayList4.add(colorInfo.count + regOwner.getString(R.string.colorTest_100));
                                boolean inComparison = comparisonIds.contains(colorInfo.id);
                                if (inComparison) {
                                    arrayList4.add(regOwner.getString(R.string.editor_001));
                                }
                                arrayList4.add(MunsellUtils.formatDate("yy/MM/dd", colorInfo.date));
                                countText3 = TextUtils.join(" ", arrayList4.toArray());
                                ColorGroupRow swatchItem = new ColorSwatchItem(regOwner, groupName3, countText3, colorInfo, colorInfo, inComparison);
                                // dirty needs all of: a valid session, type 2 or 3, a description
                                // equal to the session token, and the item store reporting the
                                // group's sortIndex as checked. For example, a type 2 group whose
                                // description differs from the token stays false. The null check
                                // keeps groups with no description false instead of calling equals
                                // on null.
                                swatchItem.dirty = regPreviewEnabled && (colorInfo.type == 2 || colorInfo.type == 3) && colorInfo.description != null && colorInfo.description.equals(regSessionToken) && regOwner.itemStore.isChecked(colorInfo.sortIndex);
                                items3.add(swatchItem);
                            }
                        }
                        // A large spacer closes the filled list, matching the empty-list exit
                        // above.
                        items3.add(new ListRow(RowType.LAYOUT_SPACE_LARGE, ""));
                        if (Thread.currentThread().isInterrupted()) {
                            return null;
                        }
                        runner.postList(items3);
                        return null;
                    case 6:
                        Runnable hideStdFabRunnable = new RefreshRunnable(runner, 1);
                        PortPaletteFragment portOwner = (PortPaletteFragment) runner.owner;
                        portOwner.runOnUi(hideStdFabRunnable);
                        // The owner's existingPaletteNames list is cleared before the rows are
                        // rebuilt.
                        portOwner.existingPaletteNames.clear();
                        ArrayList items4 = new ArrayList<>();
                        items4.add(new ListRow(RowType.LAYOUT_SPACE, ""));
                        ScreenState portScreenState = BinaryCodec.currentScreenState(portOwner);
                        // The ActionItem row is offered when there is no screen state or the
                        // screen is INSERT_COLOR, and is built with swatches turned off.
                        if (portScreenState == null || portScreenState.screen == ScreenType.INSERT_COLOR) {
                            ColorGroupRow spacerItem = new ActionItem(portOwner);
                            spacerItem.showSwatches = false;
                            items4.add(spacerItem);
                        }
                        // The query uses a single SearchCondition with type set to 9, and does not
                        // use the owner's search filter.
                        SearchCondition[] allFilter = new SearchCondition[1];
                        SearchCondition filterAll = new SearchCondition();
                        filterAll.type = 9;
                        allFilter[0] = filterAll;
                        List<ColorInfo> colorGroupsList = Arrays.asList(PelroNexUtils.queryColorGroups(allFilter));
                        // Group names are posted before the rows, as in the filtered paths of
                        // other branches.
                        runner.postItems(PelroNexUtils.getColorGroupNames());
                        if (!colorGroupsList.isEmpty()) {
                            ArrayList cachedIds = ColorDatabase.loadGroupComparisonIds();
                            String sessionToken2 = PortModeManager.getSessionToken();

                            // Groups are sorted by the key from FieldExtractor(5) and then
                            // reversed, giving descending order. For example, keys 3, 7 and 5 come
                            // out as 7, 5 and 3.
                            List<ColorInfo> sortedColorGroups = (List) colorGroupsList.stream().sorted(Comparator.comparing(new FieldExtractor(5)).reversed()).collect(Collectors.toList());
                            for (ColorInfo colorItem3 : sortedColorGroups) {
                                if (Thread.currentThread().isInterrupted()) {
                                    return null;
                                }
                                String groupName4 = colorItem3.name;
                                // Only type 2 or type 3 groups whose description equals the
                                // current session token are listed. Groups from another session,
                                // or with no description, produce no row.
                                if (colorItem3.type == 2 || colorItem3.type == 3) {
                                    String description = colorItem3.description;
                                    if (description != null && description.equals(sessionToken2)) {
                                        ArrayList arrayList6 = new ArrayList();
                                        arrayList6.add(colorItem3.count + portOwner.getString(R.string.colorTest_100));
                                        if (cachedIds.contains(colorItem3.id)) {
                                            arrayList6.add(portOwner.getString(R.string.editor_001));
                                        }
                                        arrayList6.add(MunsellUtils.formatDate("yy/MM/dd", colorItem3.date));
                                        String joinedText = TextUtils.join(" ", arrayList6.toArray());
                                        ColorGroupRow descAction = new ProfileAction(portOwner, groupName4, joinedText, colorItem3, colorItem3, 1);
                                        // The chained assignment sets both showSwatches and ready
                                        // to the viewModel's checked state for the group's
                                        // sortIndex.
                                        descAction.showSwatches = descAction.ready = portOwner.viewModel.isChecked(colorItem3.sortIndex);
                                        items4.add(descAction);
                                    }
                                }
                            }
                        } else {
                            // The large spacer is added only when the query returned no groups; a
                            // filled list ends with its last group row.
                            items4.add(new ListRow(RowType.LAYOUT_SPACE_LARGE, ""));
                        }
                        if (Thread.currentThread().isInterrupted()) {
                            return null;
                        }
                        runner.postList(items4);
                        return null;
                    case 7:
                        Runnable synchronizeColorGroupRunnable = new RefreshRunnable(runner, 2);
                        ArrayList arrayList7 = PaletteListFragment.directEditModes;
                        PaletteListFragment paletteListOwner = (PaletteListFragment) runner.owner;
                        // The runnable is queued on the UI thread before loading.
                        paletteListOwner.runOnUi(synchronizeColorGroupRunnable);
                        if (Thread.currentThread().isInterrupted()) {
                            return null;
                        }
                        ArrayList items5 = new ArrayList<>();
                        items5.add(new ListRow(RowType.LAYOUT_SPACE, ""));
                        ScreenState closeBufferScreenState = BinaryCodec.currentScreenState(paletteListOwner);
                        // As in the previous branch, the ActionItem row is offered with no screen
                        // state or on the INSERT_COLOR screen.
                        if (closeBufferScreenState == null || closeBufferScreenState.screen == ScreenType.INSERT_COLOR) {
                            items5.add(new ActionItem(paletteListOwner, 7));
                        }
                        SearchFilter closeBufferFilterResult = CommonUtils.getOrCreateFilterResult(paletteListOwner);
                        ColorInfo[] viewColorGroups = null;
                        if (closeBufferFilterResult == null || !closeBufferFilterResult.isFilterActive()) {
                            viewColorGroups = ColorDatabase.loadColorGroupsWithItems("");
                            // The unfiltered path posts values mapped through FieldExtractor(8).
                            // The filtered path posts PelroNexUtils.getColorGroupNames() instead.
                            runner.postItems(Arrays.stream(viewColorGroups).map(new FieldExtractor(8)).collect(Collectors.toList()));
                        } else {
                            ColorInfo[] viewColorGroups2 = PelroNexUtils.queryColorGroups((SearchCondition[]) closeBufferFilterResult.buildCriteria(null).toArray(new SearchCondition[0]));
                            viewColorGroups = viewColorGroups2;
                            // When the filter carries search text, recordHistory receives the two
                            // fixed keys, the number of groups found and that text.
                            String searchText = closeBufferFilterResult.text;
                            if (searchText != null) {
                                AppApplication.deviceCallback.recordHistory("filter_palette", "filter_palette_history_num", viewColorGroups.length, searchText);
                            }
                            runner.postItems(PelroNexUtils.getColorGroupNames());
                        }
                        // With no groups, the spacer rows and optional ActionItem are posted as
                        // the whole list.
                        if (viewColorGroups == null) {
                            items5.add(new ListRow(RowType.LAYOUT_SPACE_LARGE, ""));
                            runner.postList(items5);
                            return null;
                        }
                        new ArrayList<>();
                        ArrayList closeBufferExistingIds = new ArrayList();
                        ScreenType closeBufferScreenType = ScreenType.INPUT_PALETTE_SLOT;
                        Integer startPosition;
                        // On the INPUT_PALETTE_SLOT screen, startPosition caps the allowed color
                        // count at 80. Ids already held in measurement slots are collected so
                        // those groups are excluded below. On any other screen, or with no screen
                        // state, startPosition stays null and no ids are collected.
                        if (closeBufferScreenState != null && closeBufferScreenState.screen == closeBufferScreenType) {
                            startPosition = 80;
                            ColorStoreAdapter closeMeasurementSlots = ScanSession.INSTANCE.measurement;
                            if (closeMeasurementSlots != null) {
                                // The first slot is skipped
                                for (int j = 0; j < 4; j++) {
                                    if (j != 0) {
                                        // The payload is cast to ColorInfo[] and must hold at
                                        // least four elements, because indexes 1 to 3 are read.
                                        BaseRecord slot = ((ColorInfo[]) closeMeasurementSlots.payload)[j];
                                        if (slot != null) {
                                            closeBufferExistingIds.add(Integer.valueOf(slot.id));
                                        }
                                    }
                                }
                            }
                        } else {
                            startPosition = null;
                        }
                        // Loaded once. A group whose id is listed gets the editor string in its
                        // summary.
                        ArrayList closeBufferComparisonIds = ColorDatabase.loadGroupComparisonIds();

                        boolean closeBufferPreviewEnabled = PortModeManager.isSessionValid();
                        String closeBufferSessionToken2 = PortModeManager.getSessionToken();
                        for (ColorInfo viewGroupItem : viewColorGroups) {
                            if (Thread.currentThread().isInterrupted()) {
                                return null;
                            }
                            // A group is listed only when all of these hold. Its id is not in a
                            // filled slot. With a startPosition, its countColors is at most 80. It
                            // has colors, unless there is no screen state. On the slot screen, its
                            // type is 0. For example, on the slot screen a type 0 group with 50
                            // colors passes, while one with 90 or with 0 colors does not. With no
                            // screen state, every group passes these checks.
                            if (!closeBufferExistingIds.contains(viewGroupItem.id) && (startPosition == null || startPosition.intValue() >= viewGroupItem.countColors()) && ((viewGroupItem.countColors() != 0 || closeBufferScreenState == null) && (closeBufferScreenState == null || closeBufferScreenState.screen != closeBufferScreenType || viewGroupItem.type == 0))) {
                                String groupName6 = viewGroupItem.name;
                                // Type 1 groups are still dropped after passing the checks above.
                                if (viewGroupItem.type != 1) {
                                    ArrayList arrayList9 = new ArrayList();
                                    arrayList9.add(viewGroupItem.count + paletteListOwner.getString(R.string.colorTest_100));
                                    if (closeBufferComparisonIds.contains(viewGroupItem.id)) {
                                        arrayList9.add(paletteListOwner.getString(R.string.editor_001));
                                    }
                                    arrayList9.add(MunsellUtils.formatDate("yy/MM/dd", viewGroupItem.date));
                                    String joinedText2 = TextUtils.join(" ", arrayList9.toArray());
                                    ColorGroupRow action3 = new ProfileAction(paletteListOwner, groupName6, joinedText2, viewGroupItem, viewGroupItem, 2);
                                    // Same four-part dirty rule as the registration list, but the
                                    // checked state comes from the owner's connectionManager.
                                    action3.dirty = closeBufferPreviewEnabled && (viewGroupItem.type == 2 || viewGroupItem.type == 3) && viewGroupItem.description != null && viewGroupItem.description.equals(closeBufferSessionToken2) && paletteListOwner.connectionManager.isChecked(viewGroupItem.sortIndex);
                                    items5.add(action3);
                                    // Large lists are posted in chunks
                                    if (items5.size() > 100) {
                                        // A copy is posted so that the clear right after cannot
                                        // empty the rows just handed over. Each chunk holds 101
                                        // rows. The first chunk also carries the leading spacer
                                        // and the optional ActionItem, and each later postList
                                        // carries only the next batch.
                                        ArrayList arrayList10 = new ArrayList(items5);
                                        if (Thread.currentThread().isInterrupted()) {
                                            return null;
                                        }
                                        runner.postList(arrayList10);
                                        items5.clear();
                                    }
                                }
                            }
                        }
                        // The closing spacer goes into the last chunk. When the rows fill the
                        // earlier chunks exactly, this final post holds only the spacer.
                        items5.add(new ListRow(RowType.LAYOUT_SPACE_LARGE, ""));
                        if (Thread.currentThread().isInterrupted()) {
                            return null;
                        }
                        runner.postList(items5);
                        return null;
                    default:
                        Runnable switchDeviceRunnable = new RefreshRunnable(runner, 3);
                        HistoryFragment historyOwner = (HistoryFragment) runner.owner;
                        // This branch queues its runnable through the fragment's mainHandler,
                        // before loading starts.
                        historyOwner.mainHandler.post(switchDeviceRunnable);
                        if (Thread.currentThread().isInterrupted()) {
                            return null;
                        }
                        ArrayList items6 = new ArrayList<>();
                        SearchFilter switchDeviceFilterResult = CommonUtils.getOrCreateFilterResult(historyOwner);
                        PaletteGroup[] switchDeviceColorGroups = null;
                        if (switchDeviceFilterResult == null || !switchDeviceFilterResult.isFilterActive()) {
                            switchDeviceColorGroups = ColorDatabase.loadPaletteGroups("");
                        } else {
                            // The clause is built as in the first branch from criteria whose
                            // FilterType code is 1, but through ColorTextFormatter.append instead
                            // of concat.
                            String switchDeviceWhereClause = "";
                            for (SearchCondition switchDeviceFilter : (SearchCondition[]) switchDeviceFilterResult.buildCriteria(null).toArray(new SearchCondition[0])) {
                                if (FilterType.codeOf(switchDeviceFilter.type) == 1) {
                                    switchDeviceWhereClause = ColorTextFormatter.append(switchDeviceWhereClause, " AND name ", ColorDatabase.escapeLike(switchDeviceFilter.name));
                                }
                            }
                            PaletteGroup[] switchDeviceGroups = ColorDatabase.loadPaletteGroups(switchDeviceWhereClause);
                            switchDeviceColorGroups = switchDeviceGroups;
                            // When the filter carries search text, recordHistory receives the
                            // group keys, the number of groups found and that text.
                            String historySearchText = switchDeviceFilterResult.text;
                            if (historySearchText != null) {
                                AppApplication.deviceCallback.recordHistory("filter_group", "filter_group_history_num", switchDeviceGroups.length, historySearchText);
                            }
                        }
                        // A null load posts the empty list, after the interrupt check.
                        if (switchDeviceColorGroups == null) {
                            if (Thread.currentThread().isInterrupted()) {
                                return null;
                            }
                            runner.postList(items6);
                            return null;
                        }
                        // Read once before the loop, so every row built in this pass sees the same
                        // session state.
                        boolean switchDevicePreviewEnabled = PortModeManager.isSessionValid();
                        for (PaletteGroup x : switchDeviceColorGroups) {
                            if (Thread.currentThread().isInterrupted()) {
                                return null;
                            }
                            ColorInfo x2 = x.info;
                            String countText7 = "";
                            String groupName7 = x2.name;
                            List arrayList11 = new ArrayList();
                            arrayList11.add(x2.countColors() + historyOwner.getString(R.string.colorTest_100));
                            // As in the first branch, history parts need a section, at least one
                            // item from countItems(2, 0) and a non-null first history.
                            if (x.getSectionCount() >= 1 && x.countItems(2, 0) >= 1) {
                                ColorGroup colorGroup2 = x.getHistory(0, 0);
                                if (colorGroup2 != null) {
                                    arrayList11.add(historyOwner.getString(R.string.editor_001));
                                    arrayList11.add(x.getSectionName(0));
                                    arrayList11.add(historyOwner.getString(R.string.historyDetail_htmlFooter_014));
                                    ColorDifference[] differences2 = colorGroup2.getDifferences();
                                    if (differences2 == null || differences2.length <= 0) {
                                        arrayList11.add("---");
                                    } else {
                                        double total2 = 0.0d;
                                        for (ColorDifference diff2 : differences2) {
                                            total2 += diff2.deltaE();
                                        }
                                        // The mean deltaE follows the same rule as in the first
                                        // branch: for example, 0.5 and 1.5 give 2.0 / 2 = 1.0. A
                                        // NaN mean shows "---".
                                        double average2 = total2 / differences2.length;
                                        if (Double.isNaN(average2)) {
                                            arrayList11.add("---");
                                        } else {
                                            arrayList11.add(MunsellUtils.formatTwoDecimals(average2));
                                        }
                                    }
                                }
                            }
                            countText7 = TextUtils.join(" ", arrayList11);
                            // Rows here are ProfileAction objects that get both the ColorInfo and
                            // the PaletteGroup itself. No checked state is applied, unlike the
                            // ActionItem rows of the first branch.
                            ColorGroupRow profileAction = new ProfileAction(historyOwner, groupName7, countText7, x2, x, 3);
                            // dirty is true only while a port-mode session is valid and only for
                            // types 2 and 3.
                            profileAction.dirty = switchDevicePreviewEnabled && (x2.type == 2 || x2.type == 3);
                            items6.add(profileAction);
                        }
                        // A last check before posting drops a list built by a task cancelled after
                        // its final row.
                        if (Thread.currentThread().isInterrupted()) {
                            return null;
                        }
                        runner.postList(items6);
                        return null;
                }
    }
}
