/*
 * Runs one of two jobs as a progress task, chosen by mode. With mode 0 it gathers ids from the
 * related tables for the items checked in a history edit screen. It places them in an ordered map
 * from table name to id list and hands that map to ColorDatabase.insertAllSettings. Only when that
 * call returns true does it pass each collected photo path to deleteFile and clear the selection.
 * For comparison and group history, a color id is taken out of the color_info list when its
 * matched relations outnumber its uses in the selection. Any other mode reads an export format and
 * palette ids from a dialog's arguments and starts a share export.
 */
package app.color.ui;

import android.database.Cursor;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import androidx.fragment.app.FragmentActivity;
import app.database.model.ColorGroupRecords;
import app.device.cache.ScanSession;
import app.callback.ExportFormat;
import app.callback.MunsellUtils;
import app.codec.ColorCodec;
import app.colordb.ColorDatabase;
import app.colorimetry.ColorEntry;
import app.database.model.ColorInfoIdsAndPhotos;
import app.database.model.ColorRelation;
import com.epson.munsellapplicationkit.popup.ColorDatabaseHelper;
import app.sync.ComparisonHistoryIds;
import app.database.EntryKeyPredicate;
import app.database.FieldExtractor;
import app.database.RawQueryContract;
import app.database.TaggedConsumer;
import app.dialog.BaseDialogFragment;
import app.feature.settings.ActionRunnable;
import app.background.ProgressTask;
import app.wrapper.MultiTypeHolder;

/**
 * Keeps the three values given at construction, and execute casts them according to mode, so a
 * mode paired with the wrong fragment or source type fails with a ClassCastException.
 */
public final class ComparisonHistoryDeleteTask extends ProgressTask {

    /**
     * 0 selects the history branch, and every other value selects the export-sharing branch.
     */
    public final int mode;

    /**
     * Must be a HistoryEditFragment when mode is 0, otherwise a SpotColorsAndSamplesEditFragment;
     * execute reads and changes its selection and task fields.
     */
    public final BaseFragment target;

    /**
     * A HistoryKind when mode is 0, whose ordinal picks the case below; otherwise a
     * BaseDialogFragment whose arguments carry the export request.
     */
    public final Object source;

    public ComparisonHistoryDeleteTask(
            final BaseFragment fragment,
            final FragmentActivity fm,
            final Object source,
            final int mode) {
        super(fm);
        this.mode = mode;
        target = fragment;
        this.source = source;
    }

    @Override
    public final void execute() {
        switch (mode) {
            case 0: {
                final var history = (HistoryKind) source;
                final var editFragment = (HistoryEditFragment) target;
                // Ordinal 1 works from comparison_history rows and ordinal 2 from color_group
                // rows; an ordinal above 2 does no database work and goes straight to runOnUi.
                switch (history.ordinal()) {
                    case 0: {
                        // The checked items are mapped through FieldExtractor(0) and joined with
                        // commas into the id list that the generated queries embed; cases 1 and 2
                        // open with the same step.
                        final String idList1 =
                                String.join(
                                        ",",
                                        (List) editFragment.checkedItems
                                                .stream()
                                                .map(new FieldExtractor(0))
                                                .collect(Collectors.toList()));
                        // The second argument, "0" here, is passed the same way to both the orphan
                        // query and the relation query; cases 1 and 2 pass 2 and 4 instead.
                        final var orphanedIds2 =
                                ColorDatabase.generateRelationOrphanQuery(idList1, "0");

                        final Collection orphanIds;

                        orphanIds = ColorDatabaseHelper.getIdList(orphanedIds2);
                        final var relationsToDelete =
                                new ArrayList<Integer>();
                        final var colorRelationQuery2 =
                                ColorDatabase.generateColorRelationQuery(idList1, "0");

                        // Only field 1 of each relation is kept, and these values become the
                        // color_info_relation entry.
                        final List relationIds =
                                (List) ColorDatabaseHelper.getColorRelations(colorRelationQuery2)
                                        .stream()
                                        .map(new FieldExtractor(1))
                                        .collect(Collectors.toList());
                        // The measurement, spectrum and created-info lookups are keyed on the
                        // orphan color ids, not on the checked items, so only colors that the
                        // orphan query returned have their dependent rows collected.
                        final String joinedIds =
                                String.join(
                                        ",",
                                        (Iterable) orphanIds
                                                .stream()
                                                .map(new FieldExtractor(0))
                                                .collect(Collectors.toList()));
                        final var measurementQuery2 =
                                ColorDatabase.generateMeasurePhotoQuery(joinedIds);

                        final ColorInfoIdsAndPhotos measurementResults2;

                        // One query yields both the measurement ids and the photo paths; the paths
                        // are used only for file deletion after the database call returns true.
                        measurementResults2 = ColorDatabaseHelper.getColorInfoIdsAndPhotos(measurementQuery2);

                        // ArrayList<Integer>
                        final ArrayList arrayList = (ArrayList) measurementResults2.measurements;
                        // ArrayList<String>
                        final ArrayList stringArrayList = (ArrayList) measurementResults2.photoPaths;
                        final var spectrumQuery2 =
                                ColorDatabase.generateSpectrumQuery(joinedIds);

                        final ArrayList spectrumList;

                        spectrumList = ColorDatabaseHelper.getIdList(spectrumQuery2);
                        final var createdQuery2 =
                                ColorDatabase.generateCreatedInfoQuery(joinedIds);

                        final ArrayList createdInfoIds;

                        createdInfoIds = ColorDatabaseHelper.getIdList(createdQuery2);
                        // LinkedHashMap keeps the tables in the order they are put, so
                        // insertAllSettings receives color_info_relation first and
                        // created_color_info last; reordering these puts changes that order.
                        final LinkedHashMap map;

                        map = new LinkedHashMap<>();
                        map.put("color_info_relation", relationIds);
                        map.put("color_info", orphanIds);
                        map.put("spectrum_value", spectrumList);
                        map.put("measurement_history", arrayList);
                        map.put("created_color_info", createdInfoIds);
                        // Photo files and the selection are touched only when insertAllSettings
                        // returns true; on false the checked items are left as they were.
                        if (ColorDatabase.insertAllSettings(map)) {
                            for (String photoPath : (ArrayList<String>) stringArrayList) {
                                ColorDatabaseHelper.deleteFile(new File(photoPath));
                            }
                            // If the scan session's current request has a group id among the
                            // checked items, that request is cleared.
                            final var scanSession = ScanSession.INSTANCE;
                            final ColorEntry colorEntry = scanSession.getCurrentRequest();

                            final var shouldRemove =
                                    colorEntry != null
                                            && editFragment.checkedItems.contains(colorEntry.groupId);

                            if (shouldRemove) {
                                // currentRequest is set to null while holding the session's
                                // monitor, whereas the getCurrentRequest read above happens
                                // without it.
                                synchronized (scanSession) {
                                    scanSession.currentRequest = null;
                                }
                            }
                            // The selection is cleared only after the scan-session check, because
                            // that check still needs the checked ids.
                            editFragment.checkedItems.clear();
                        }
                        // The progress ends whether or not the delete succeeded.
                        editFragment.circleTask.complete();
                        break;
                    }
                    case 1: {
                        // Builds the IN query that reads each checked comparison's own id together
                        // with its base and sample color ids.
                        final var colorsQuery1 =
                                ColorCodec.buildInClause(
                                        "SELECT _id, base_color_id, sample_color_id FROM comparison_history WHERE"
                                            + " comparison_history._id in(",
                                        String.join(
                                                ",",
                                                (List) editFragment.checkedItems
                                                        .stream()
                                                        .map(new FieldExtractor(0))
                                                        .collect(Collectors.toList())),
                                        ")");
                        // The raw SQL is passed as the selection argument of a content resolver
                        // query on RawQueryContract.CONTENT_URI, and the query may return null.
                        final Cursor cursor1 =
                                MultiTypeHolder.getContext()
                                        .getContentResolver()
                                        .query(RawQueryContract.CONTENT_URI, null, colorsQuery1, null, null);
                        // listA, listB and listC stay index-aligned, so entry i of each list comes
                        // from the same cursor row.
                        final var listA = new ArrayList<Integer>();
                        final var listB = new ArrayList<Integer>();
                        final var listC = new ArrayList<Integer>();
                        // A null cursor or an empty one leaves all three lists empty.
                        if (cursor1 != null && cursor1.moveToFirst()) {
                            do {
                                listA.add(cursor1.getInt(cursor1.getColumnIndex("_id")));
                                listB.add(cursor1.getInt(cursor1.getColumnIndex("base_color_id")));
                                listC.add(cursor1.getInt(cursor1.getColumnIndex("sample_color_id")));
                            } while (cursor1.moveToNext());
                        }
                        if (cursor1 != null) {
                            cursor1.close();
                        }
                        // Base and sample ids are merged, so a color used by several checked
                        // comparisons, or used as both base and sample, is counted once per use.
                        final var merged = new ArrayList<Integer>();
                        merged.addAll(listB);
                        merged.addAll(listC);
                        // For histories (base 5, sample 7) and (base 5, sample 9), this gives
                        // {5=2, 7=1, 9=1}, the number of uses of each color within the selection.
                        final Map<Integer, Long> groupedColors =
                                merged.stream()
                                        .collect(
                                                Collectors.groupingBy(
                                                        Function.identity(),
                                                        Collectors.counting()));

                        final String relationQuery;

                        // Joins the mapped base ids and sample ids with a comma between the two
                        // parts; the result feeds both the orphan query and the relation query
                        // below.
                        relationQuery =
                                ColorTextFormatter.joinParts(
                                        String.join(
                                                ",",
                                                (Iterable) listB.stream()
                                                        .map(new FieldExtractor(0))
                                                        .collect(Collectors.toList())),
                                        ",",
                                        String.join(
                                                ",",
                                                (Iterable) listC.stream()
                                                        .map(new FieldExtractor(0))
                                                        .collect(Collectors.toList())));
                        // removableIds starts as what the orphan query returns for these colors,
                        // and the loop below narrows it.
                        final var orphanedIds =
                                ColorDatabase.generateRelationOrphanQuery(
                                        relationQuery, String.valueOf(2));

                        final ArrayList removableIds;

                        removableIds = ColorDatabaseHelper.getIdList(orphanedIds);
                        final var relationsToRemove = new ArrayList<Integer>();
                        final var colorRelationQuery =
                                ColorDatabase.generateColorRelationQuery(
                                        relationQuery, String.valueOf(2));

                        final Collection colorRelations;

                        colorRelations = ColorDatabaseHelper.getColorRelations(colorRelationQuery);
                        // Each color's relations matched by EntryKeyPredicate(entry, 2) are
                        // compared with its use count. With more matches than uses, only the first
                        // count relations are taken and the color leaves removableIds; otherwise
                        // every match is taken and the color stays. Example: color 5 with count 2
                        // and three matches gives two relation ids and keeps 5 out of color_info,
                        // while with two matches both relation ids go and 5 stays.
                        final var iterator = groupedColors.entrySet().iterator();
                        long deleteCount;
                        while (iterator.hasNext()) {
                            final Map.Entry<Integer, Long> entry = iterator.next();
                            final List filtered =
                                    (List) colorRelations
                                            .stream()
                                            .filter(new EntryKeyPredicate(entry, 2))
                                            .collect(Collectors.toList());
                            if (entry.getValue() < filtered.size()) {
                                deleteCount = entry.getValue();
                                // getKey() returns an Integer, so this calls remove(Object), which
                                // drops that value rather than the element at that index.
                                removableIds.remove(entry.getKey());
                            } else {
                                deleteCount = filtered.size();
                            }
                            // Takes the first deleteCount relations in the order the filter
                            // returned them.
                            for (int i = 0; (long) i < deleteCount; i++) {
                                relationsToRemove.add(((ColorRelation) filtered.get(i)).id);
                            }
                        }
                        // The list is built only after the loop, so the measurement, spectrum and
                        // created-info lookups cover only the colors still in removableIds.
                        final String idList =
                                String.join(
                                        ",",
                                        (Iterable) removableIds
                                                .stream()
                                                .map(new FieldExtractor(0))
                                                .collect(Collectors.toList()));
                        final var measurementQuery =
                                ColorDatabase.generateMeasurePhotoQuery(idList);

                        final ColorInfoIdsAndPhotos measurementData;

                        measurementData = ColorDatabaseHelper.getColorInfoIdsAndPhotos(measurementQuery);
                        ArrayList mainIds;

                        final var spectrumQuery = ColorDatabase.generateSpectrumQuery(idList);

                        final ArrayList spectrumIds;

                        spectrumIds = ColorDatabaseHelper.getIdList(spectrumQuery);
                        final var createdQuery =
                                ColorDatabase.generateCreatedInfoQuery(idList);

                        final ArrayList createdIds;

                        createdIds = ColorDatabaseHelper.getIdList(createdQuery);
                        mainIds = (ArrayList) measurementData.measurements;
                        final ArrayList photoData = (ArrayList) measurementData.photoPaths;
                        // Unlike case 0, this map also lists the checked comparison_history ids
                        // taken from listA, ahead of the color-side tables.
                        final LinkedHashMap backupEntries;

                        backupEntries = new LinkedHashMap<>();
                        backupEntries.put("comparison_history", listA);
                        backupEntries.put("color_info_relation", relationsToRemove);
                        backupEntries.put("color_info", removableIds);
                        backupEntries.put("spectrum_value", spectrumIds);
                        backupEntries.put("measurement_history", mainIds);
                        backupEntries.put("created_color_info", createdIds);
                        // As in case 0, files and the selection are touched only on a true result,
                        // and this case makes no scan-session check.
                        if (ColorDatabase.insertAllSettings(backupEntries)) {
                            for (String photoPath : (ArrayList<String>) photoData) {
                                ColorDatabaseHelper.deleteFile(new File(photoPath));
                            }
                            editFragment.checkedItems.clear();
                        }
                        editFragment.circleTask.complete();
                        break;
                    }
                    case 2: {
                        // Here the checked items are matched against color_group._id in the query
                        // below.
                        final String groupIds =
                                String.join(
                                        ",",
                                        (List) editFragment.checkedItems
                                                .stream()
                                                .map(new FieldExtractor(0))
                                                .collect(Collectors.toList()));
                        // The LEFT OUTER JOINs keep each group even when it has no history or no
                        // details, and SQL fills the missing columns with NULL.
                        final ColorGroupRecords records =
                                ColorDatabaseHelper.getGroupComparisonData(
                                        "SELECT group_comparison_history_id, group_comparison_history_detail._id as"
                                            + " group_comparison_history_detail__id, comparison_history_id, base_color_id,"
                                            + " sample_color_id FROM color_group    LEFT OUTER JOIN group_comarison_history   "
                                            + " ON color_group._id = group_comarison_history.color_group_id    LEFT OUTER"
                                            + " JOIN group_comparison_history_detail    ON group_comparison_history_detail.group_comparison_history_id"
                                            + " = group_comarison_history._id    LEFT OUTER JOIN comparison_history    ON"
                                            + " comparison_history._id = group_comparison_history_detail.comparison_history_id"
                                            + " WHERE color_group._id in("
                                            + groupIds
                                            + ")");
                        // A group without history yields a 0 id from the outer join; look its history ids up directly
                        if (((ArrayList) records.groupHistoryIds).contains(0)) {
                            ((ArrayList) records.groupHistoryIds).remove(Integer.valueOf(0));
                            // Integer.valueOf(0) above makes remove drop the value 0 rather than
                            // index 0. The lookup covers every checked group, not only the ones
                            // that produced 0, and each id it finds is passed to records through
                            // TaggedConsumer(records, 0).
                            final String historyQuery =
                                    "SELECT _id FROM group_comarison_history WHERE group_comarison_history.color_group_id in("
                                            + groupIds
                                            + ")";
                            final Cursor historyCursor =
                                    MultiTypeHolder.getContext()
                                            .getContentResolver()
                                            .query(RawQueryContract.CONTENT_URI, null, historyQuery, null, null);
                            final var historyIds = new ArrayList<Integer>();
                            if (historyCursor != null && historyCursor.moveToFirst()) {
                                do {
                                    historyIds.add(historyCursor.getInt(historyCursor.getColumnIndex("_id")));
                                } while (historyCursor.moveToNext());
                            }
                            if (historyCursor != null) {
                                historyCursor.close();
                            }
                            historyIds.forEach(new TaggedConsumer(records, 0));
                        }
                        // Repeats the use counting from case 1, now over the base and sample ids
                        // held in records.comparisonIds, with 4 as the query argument and
                        // EntryKeyPredicate(entry, 3).
                        final ArrayList colorIds = new ArrayList<>();
                        colorIds.addAll((ArrayList) ((ComparisonHistoryIds) records.comparisonIds).baseColorIds);
                        colorIds.addAll((ArrayList) ((ComparisonHistoryIds) records.comparisonIds).sampleColorIds);
                        final Map groupedColors =
                                (Map) colorIds.stream()
                                        .collect(
                                                Collectors.groupingBy(
                                                        Function.identity(),
                                                        Collectors.counting()));
                        final String relationQuery =
                                ColorTextFormatter.joinParts(
                                        String.join(
                                                ",",
                                                (Iterable) ((ArrayList) ((ComparisonHistoryIds) records.comparisonIds).baseColorIds)
                                                        .stream()
                                                        .map(new FieldExtractor(0))
                                                        .collect(Collectors.toList())),
                                        ",",
                                        String.join(
                                                ",",
                                                (Iterable) ((ArrayList) ((ComparisonHistoryIds) records.comparisonIds).sampleColorIds)
                                                        .stream()
                                                        .map(new FieldExtractor(0))
                                                        .collect(Collectors.toList())));
                        // deletionSet gathers the color-side ids for this case and is stored on
                        // records, and the map below reads them back from there.
                        final ColorInfoIdsAndPhotos deletionSet = new ColorInfoIdsAndPhotos();
                        deletionSet.colorInfoIds =
                                ColorDatabaseHelper.getIdList(
                                        ColorDatabase.generateRelationOrphanQuery(
                                                relationQuery, String.valueOf(4)));
                        deletionSet.relationIds = new ArrayList<>();
                        final Collection colorRelations =
                                ColorDatabaseHelper.getColorRelations(
                                        ColorDatabase.generateColorRelationQuery(
                                                relationQuery, String.valueOf(4)));
                        // When a color's matched relations outnumber its uses, only that many
                        // relation ids are taken and the color leaves colorInfoIds; otherwise all
                        // matches are taken. Because entry is raw, getKey() yields an Object and
                        // remove drops the color by value.
                        for (Map.Entry entry : (Set<Map.Entry>) groupedColors.entrySet()) {
                            final List filtered =
                                    (List) colorRelations
                                            .stream()
                                            .filter(new EntryKeyPredicate(entry, 3))
                                            .collect(Collectors.toList());
                            long deleteCount;
                            if ((Long) entry.getValue() < filtered.size()) {
                                deleteCount = (Long) entry.getValue();
                                ((ArrayList) deletionSet.colorInfoIds).remove(entry.getKey());
                            } else {
                                deleteCount = filtered.size();
                            }
                            for (int i = 0; (long) i < deleteCount; i++) {
                                ((List) deletionSet.relationIds).add(((ColorRelation) filtered.get(i)).id);
                            }
                        }
                        // The list is built only after the loop, so the dependent lookups cover
                        // only the colors left in colorInfoIds.
                        final String idList =
                                String.join(
                                        ",",
                                        (Iterable) ((ArrayList) deletionSet.colorInfoIds)
                                                .stream()
                                                .map(new FieldExtractor(0))
                                                .collect(Collectors.toList()));
                        final ColorInfoIdsAndPhotos measurementData =
                                ColorDatabaseHelper.getColorInfoIdsAndPhotos(
                                        ColorDatabase.generateMeasurePhotoQuery(idList));
                        deletionSet.measurements = (ArrayList) measurementData.measurements;
                        deletionSet.photoPaths = (ArrayList) measurementData.photoPaths;
                        deletionSet.spectrumIds =
                                ColorDatabaseHelper.getIdList(ColorDatabase.generateSpectrumQuery(idList));
                        deletionSet.createdInfoIds =
                                ColorDatabaseHelper.getIdList(ColorDatabase.generateCreatedInfoQuery(idList));
                        records.deletionSet = deletionSet;
                        // The group tables come first (details, comparison rows, then group
                        // history), followed by the same color-side tables as in the other cases.
                        final LinkedHashMap backupEntries = new LinkedHashMap<>();
                        backupEntries.put("group_comparison_history_detail", (ArrayList) records.detailIds);
                        backupEntries.put(
                                "comparison_history",
                                (ArrayList) ((ComparisonHistoryIds) records.comparisonIds).historyIds);
                        backupEntries.put("group_comarison_history", (ArrayList) records.groupHistoryIds);
                        backupEntries.put(
                                "color_info_relation",
                                (List) ((ColorInfoIdsAndPhotos) records.deletionSet).relationIds);
                        backupEntries.put(
                                "color_info",
                                (ArrayList) ((ColorInfoIdsAndPhotos) records.deletionSet).colorInfoIds);
                        backupEntries.put(
                                "spectrum_value",
                                (ArrayList) ((ColorInfoIdsAndPhotos) records.deletionSet).spectrumIds);
                        backupEntries.put(
                                "measurement_history",
                                (ArrayList) ((ColorInfoIdsAndPhotos) records.deletionSet).measurements);
                        backupEntries.put(
                                "created_color_info",
                                (ArrayList) ((ColorInfoIdsAndPhotos) records.deletionSet).createdInfoIds);
                        if (ColorDatabase.insertAllSettings(backupEntries)) {
                            for (String photoPath :
                                    (ArrayList<String>) ((ColorInfoIdsAndPhotos) records.deletionSet).photoPaths) {
                                ColorDatabaseHelper.deleteFile(new File(photoPath));
                            }
                            editFragment.checkedItems.clear();
                        }
                        editFragment.circleTask.complete();
                        break;
                    }
                }
                // Reached for every history kind, whether or not a case matched, and it hands
                // ActionRunnable(this, 20) to the fragment's runOnUi.
                editFragment.runOnUi(new ActionRunnable(this, 20));
                break;
            }
            default: {
                // A null arguments bundle means no export is started, and execute ends without
                // further work.
                final Bundle bundle = ((BaseDialogFragment) source).getArguments();
                if (bundle != null) {
                    final var paletteEditFragment = (SpotColorsAndSamplesEditFragment) target;
                    // The format is read through getSerializableCompat under exportTypeKey and the
                    // palette ids under exportPaletteIdsKey; both keys come from the fragment, so
                    // the dialog's arguments must use those same keys.
                    SpotColorsAndSamplesEditFragment.shareExport(
                            paletteEditFragment,
                            (ExportFormat)
                                    MunsellUtils.getSerializableCompat(
                                            bundle,
                                            paletteEditFragment.exportTypeKey,
                                            ExportFormat.class),
                            bundle.getIntArray(paletteEditFragment.exportPaletteIdsKey),
                            paletteEditFragment.runningTask);
                }
            }
        }
    }
}
