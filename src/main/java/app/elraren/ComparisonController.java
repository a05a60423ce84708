/*
 * Runs one group comparison session. It builds measurement query parameters from a color group's
 * settings and sets up the connected measuring device. It then turns each page of measured entries
 * into color differences against the group's reference colors, and writes the finished session
 * through the content providers. The expected order of calls is startMeasuring, then
 * storePageResults for each page, then saveSession or stopMeasuring, then reset before the next
 * start. The idle and measuring flags gate these steps, and pageResults and currentRecord carry
 * the data from collection to saving.
 */
package app.elraren;

import app.colordata.ColorStoreAdapter;
import app.colordb.ColorDatabase;
import app.colorimetry.ColorDifference;
import app.colorimetry.ColorEntry;
import app.colorimetry.ColorGroup;
import app.colorimetry.ColorInfo;
import app.colorimetry.PaletteGroup;
import app.database.ColorInfoContract;
import app.database.GroupComparisonHistoryContract;
import app.database.GroupComparisonHistoryDetailContract;
import app.measure.ColorMeasurementConditions;
import app.measure.ColorProfileRef;
import app.measure.ColorQueryParams;
import app.measure.CommandResult;
import app.measure.ComparisonType;
import app.measure.DeviceController;
import app.database.model.ColorInfoIdsAndPhotos;
import app.database.model.ColorRecord;
import app.database.model.ComparisonHistory;
import app.database.model.LabColor;
import app.database.model.ColorPatchRecord;
import app.sort.SortComparator;
import app.wrapper.MultiTypeHolder;

import com.epson.munsellapplicationkit.popup.ColorDatabaseHelper;
import com.epson.munselllib.EPSPMMeasurementGroup;
import com.epson.munselllib.MunsellLib;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class ComparisonController {

    /**
     * Query parameters handed to the device. startMeasuring refreshes the group id, factor and
     * conditions from history.info each time, but keeps the method set at construction.
     */
    public ColorQueryParams request;
    public int pageSize;
    /**
     * One-based page number. storePageResults uses it both to offset into the reference colors and
     * as the key in pageResults.
     */
    public int currentPage;
    /**
     * Supplies the group info whose colors serve as references and collects the records to save;
     * saveSession empties its groups list at the end.
     */
    public PaletteGroup history;
    /**
     * Record that saveSession fills with this session's differences; only reset replaces it.
     */
    public ColorGroup currentRecord;

    /**
     * startMeasuring sets idle to false and only reset sets it back, so a new start needs reset
     * even after stopMeasuring or saveSession; measuring is true while results are accepted.
     */
    public boolean idle = true;
    public boolean measuring = false;

    /**
     * pending receives every difference computed on any page, while pageResults maps a page number
     * to that page's list and is what saveSession stores.
     */
    public final ArrayList<ColorDifference> pending = new ArrayList();
    public final HashMap pageResults = new HashMap();

    public ComparisonController(ColorInfo info, ComparisonType type){
        this.currentPage = 1;
        this.history = new PaletteGroup(info);
        this.request = createRequest(info, type);
        this.pageSize = this.request.getPageSize();
        this.currentRecord = new ColorGroup(info);
    }

    /**
     * Copies the group's id, spectrum mode, threshold, formula, illuminant and observer into a new
     * request; the last four go into the conditions object that the request holds.
     */
    public static ColorQueryParams createRequest(ColorInfo info, ComparisonType type){
        ColorQueryParams request = new ColorQueryParams();
        request.groupId = info.id;
        request.method = type;
        request.factor = info.spectrumMode;
        ColorMeasurementConditions conditions = request.conditions;
        conditions.colorDiffThreshold = info.threshold;
        conditions.colorDiffFormula = info.formula;
        conditions.lightSource = info.illuminant;
        conditions.viewingAngle = info.observer;
        return request;
    }

    /**
     * Sorts a list copy of the entries with SortComparator(10) and rebuilds them into a
     * LinkedHashMap, whose iteration keeps that sorted order; the input map itself is not
     * modified.
     */
    public static LinkedHashMap sortByKey(HashMap map){
        List mapEntries = new LinkedList(map.entrySet());
        Collections.sort(mapEntries, new SortComparator(10));
        LinkedHashMap sorted = new LinkedHashMap();
        for( Iterator itr$ = mapEntries.iterator(); itr$.hasNext();){
            Map.Entry entry = (Map.Entry) itr$.next();
            sorted.put(entry.getKey(), entry.getValue());
        }

        return sorted;
    }

    /**
     * Stores one page of measured entries as differences under currentPage; calls made while not
     * measuring are ignored.
     */
    public final void storePageResults(List results){
        if( !measuring){
            return;
        }

        // Result i pairs with reference color currentPage * pageSize + i. For example, on page 2
        // with pageSize 10, the fourth result (i = 3) goes to index 23.
        int offset = currentPage * pageSize;
        List items = new ArrayList();
        int i = 0;

        for( int count = results.size(); i < count; i++){
            int index = offset + i;
            ColorEntry result = (ColorEntry) results.get(i);
            ColorInfo group = history.info;
            ColorDifference diff = null;
            // An index that is negative or past the group's color count gets no difference, so the
            // stored page list can be shorter than the results.
            if( index >= 0 && index < group.countColors()){
                ColorEntry entry = history.info.getColorAt(index);
                // The reference entry is passed first and the measured result second, using the
                // group's formula, illuminant and observer.
                diff = new ColorDifference(entry, result, group.formula, group.illuminant, group.observer);
                pending.add(diff);
            }

            if( diff != null){
                items.add(diff);
            }
        }

        // Storing the same page again replaces its list in pageResults, while pending keeps the
        // differences from both calls.
        pageResults.put(currentPage, items);
    }

    /**
     * Returns false only when a session is already open. Otherwise it opens one and returns true,
     * even when no device is connected and nothing is sent.
     */
    public final boolean startMeasuring(){
        if( !idle){
            return false;
        }

        idle = false;
        measuring = true;
        ColorInfo info = history.info;
        request.groupId = info.id;
        request.factor = info.spectrumMode;

        double threshold = info.threshold;
        ColorMeasurementConditions conditions = request.conditions;
        conditions.colorDiffThreshold = threshold;
        conditions.colorDiffFormula = info.formula;
        conditions.lightSource = info.illuminant;
        conditions.viewingAngle = info.observer;

        DeviceController controller = app.device.cache.DeviceController.INSTANCE.getConnectedDevice();
        if( null != controller && controller.connected){
            MultiTypeHolder.notifyUi(true);
            CommandResult result;
            controller.request = request;
            // The device gets the request, the group's line number and its slot number; the slot
            // number decides the branch below.
            controller.lineNumber = ColorDatabase.findColorGroupColor(request.groupId);
            controller.groupNo = DeviceController.findSlotNo(request.groupId);
            // For a stored group in slot 1 with at most 80 colors, the group is loaded and sent to
            // the device library as measurement group 1. A nonzero return code is handed to the
            // device as a result, and buildSettings is skipped.
            if(request.groupId > 0 && controller.groupNo == 1){
                if(ColorDatabase.countColorGroupItems(request.groupId) <= 80){
                    ColorInfo colorGroup = ColorDatabase.loadColorGroupById(request.groupId);
                    new ColorStoreAdapter(14);
                    EPSPMMeasurementGroup group = ColorStoreAdapter.toMeasurementGroup(1, colorGroup);
                    int retMunsellLib = MunsellLib.getInstance().setGroupInformation(group);
                    if( retMunsellLib != 0){
                        result = new CommandResult(retMunsellLib);
                        controller.handleResult(result);
                        return true;
                    }
                } else {
                    if(request.method.equals(ComparisonType.GroupSpotComparisonScan)){
                        result = new CommandResult(7, null);
                        controller.handleResult(result);
                        return true;
                    }
                }
            }

            // Normal path: the device builds its settings from the request, and a null result
            // means there is nothing to hand back.
            result = controller.buildSettings(controller.request, 1);
            if( result != null){
                controller.handleResult(result);
            }
        }

        return true;
    }

    /**
     * Ends result collection and puts a connected device into stand-alone mode. Does nothing
     * unless measuring, and leaves idle false.
     */
    public final void stopMeasuring(){
        if( !measuring){
            return;
        }

        measuring = false;
        DeviceController controller = app.device.cache.DeviceController.INSTANCE.getConnectedDevice();
        if( null != controller){
            if(controller.connected){
                MunsellLib.getInstance().setStandAloneMode();
            }
        }
    }

    /**
     * Prepares for a new start with a fresh empty record and no pending or page results;
     * history.groups is left as it is.
     */
    public final void reset(){
        this.idle = true;
        this.measuring = false;
        ColorInfo info = history.info;
        currentRecord = new ColorGroup(info);
        pending.clear();
        pageResults.clear();
    }

    /**
     * Ends the session and persists it. Returns false with no side effects unless measuring;
     * otherwise returns true, including when the database writes stop early.
     */
    public final boolean saveSession(){
        if(!measuring){
            return false;
        }

        measuring = false;
        DeviceController controller = app.device.cache.DeviceController.INSTANCE.getConnectedDevice();
        if( null != controller){
            MultiTypeHolder.notifyUi(false);
            // On a connected device the session fields are cleared first, then the library is told
            // the group measurement finished and is switched to stand-alone mode.
            if(controller.connected){
                controller.request = null;
                controller.lineNumber = 0;
                controller.groupNo = 0;
                MunsellLib.getInstance().notifyGroupColorMeasurementIsCompleted();
                MunsellLib.getInstance().setStandAloneMode();
            }
        }

        ArrayList pageColors = new ArrayList();
        // Page lists are joined in the order sortByKey gives, appended to currentRecord, which is
        // then stamped with the current date and added to history.
        java.util.Map pagesMap = sortByKey(pageResults);
        Integer key;
        for( Iterator itr$ = pagesMap.keySet().iterator(); itr$.hasNext(); pageColors.addAll((Collection) pagesMap.get(key))){
            key = (Integer) itr$.next();
        }

        for( Iterator itr$ = pageColors.iterator(); itr$.hasNext();){
            ColorDifference difference = (ColorDifference) itr$.next();
            currentRecord.colors.add(difference);
        }

        currentRecord.createdDate = new Date();
        history.groups.add(currentRecord);

        PaletteGroup history = this.history;

        // save measurement
        ContentResolver contentResolver;
        // Every group in history.groups is saved under history.info's id, and the list is emptied
        // after the loop.
        for(int i = 0; i < history.groups.size(); i++){
            ColorInfo groupInfo = history.info;
            final int groupComparisonHistoryId = groupInfo.id;
            final String updateDateTime = ColorDatabase.formatDateUtc(((ColorGroup) history.groups.get(i)).createdDate);
            final ArrayList<ColorDifference> tmpArrayList_ = ((ColorGroup) history.groups.get(i)).colors;
            final int compareNum = tmpArrayList_.size();
            final ComparisonHistory [] comparisonHistory_ = new ComparisonHistory[tmpArrayList_.size()];
            final ColorInfoIdsAndPhotos [] colorInfoIdsAndPhoto_ = new ColorInfoIdsAndPhotos [tmpArrayList_.size()];
            final ColorInfoIdsAndPhotos [] colorInfoIdsAndPhotoB_ = new ColorInfoIdsAndPhotos [tmpArrayList_.size()];

            // A sample with groupId 0 is not stored yet, so its rows are prepared now: a lab row
            // when it has labColor, or else a group row plus wavelength rows from its spectrum.
            // Stored samples leave their slot in the row arrays null.
            for(int j = 0; j < tmpArrayList_.size(); j++) {
                if( tmpArrayList_.get(j).sampleA.groupId == 0){
                    tmpArrayList_.get(j).sampleA.createdDate = new Date();
                    colorInfoIdsAndPhoto_[j] = new ColorInfoIdsAndPhotos(0);
                    if( tmpArrayList_.get(j).sampleA.labColor != null){
                        colorInfoIdsAndPhoto_[j].labRow = ColorStoreAdapter.toLabRow(tmpArrayList_.get(j).sampleA);
                        colorInfoIdsAndPhoto_[j].colorInfoRow = ColorStoreAdapter.toColorInfoRow(tmpArrayList_.get(j).sampleA);
                    } else {
                        colorInfoIdsAndPhoto_[j].groupRow = ColorStoreAdapter.toGroupRow(tmpArrayList_.get(j).sampleA);
                        colorInfoIdsAndPhoto_[j].colorInfoRow = ColorStoreAdapter.toColorInfoRow(tmpArrayList_.get(j).sampleA);
                        colorInfoIdsAndPhoto_[j].wavelengthRows = ColorStoreAdapter.toWavelengthRows(tmpArrayList_.get(j).sampleA.spectrum.components);
                    }
                }
                if( tmpArrayList_.get(j).sampleB.groupId == 0){
                    tmpArrayList_.get(j).sampleB.createdDate = new Date();
                    colorInfoIdsAndPhotoB_[j] = new ColorInfoIdsAndPhotos(0);
                    if( tmpArrayList_.get(j).sampleB.labColor != null){
                        colorInfoIdsAndPhotoB_[j].labRow = ColorStoreAdapter.toLabRow(tmpArrayList_.get(j).sampleB);
                        colorInfoIdsAndPhotoB_[j].colorInfoRow = ColorStoreAdapter.toColorInfoRow(tmpArrayList_.get(j).sampleB);
                    } else {
                        colorInfoIdsAndPhotoB_[j].groupRow = ColorStoreAdapter.toGroupRow(tmpArrayList_.get(j).sampleB);
                        colorInfoIdsAndPhotoB_[j].colorInfoRow = ColorStoreAdapter.toColorInfoRow(tmpArrayList_.get(j).sampleB);
                        colorInfoIdsAndPhotoB_[j].wavelengthRows = ColorStoreAdapter.toWavelengthRows(tmpArrayList_.get(j).sampleB.spectrum.components);
                    }
                }

                // Spectral samples use their own material as profile and lab samples use the
                // group's spectrum mode; the profile id goes into the history row.
                final ColorProfileRef sampleAProfile = (tmpArrayList_.get(j).sampleA.labColor == null) ? tmpArrayList_.get(j).sampleA.material : groupInfo.spectrumMode;
                final ColorProfileRef sampleBProfile = (tmpArrayList_.get(j).sampleB.labColor == null) ? tmpArrayList_.get(j).sampleB.material : groupInfo.spectrumMode;
                comparisonHistory_[j] = new ComparisonHistory();
                // For a new sample the id stays 0 until its rows are inserted below.
                comparisonHistory_[j].baseColorId = tmpArrayList_.get(j).sampleA.groupId;
                comparisonHistory_[j].baseColorMFactor = sampleAProfile.profileId;
                comparisonHistory_[j].sampleColorId = tmpArrayList_.get(j).sampleB.groupId;
                comparisonHistory_[j].sampleColorMFactor = sampleBProfile.profileId;
                comparisonHistory_[j].updateDatetime = ColorDatabase.formatDateUtc(tmpArrayList_.get(j).createdAt);
            }

            ColorDatabaseHelper.refreshDataFileTable();

            contentResolver = MultiTypeHolder.getContext().getContentResolver();
            ContentValues values = new ContentValues();
            values.put("color_group_id", groupComparisonHistoryId);
            values.put("update_datetime", updateDateTime);
            // The group history id is parsed from the returned URI. A null URI or an id of 0 or
            // below leaves it at 0, and then no comparison rows are written.
            Uri uri = contentResolver.insert(GroupComparisonHistoryContract.CONTENT_URI, values);
            int group_comparison_history_id = 0;
            if (uri != null && ContentUris.parseId(uri) > 0) {
                group_comparison_history_id = (int) ContentUris.parseId(uri);
            }

            if(group_comparison_history_id > 0){
                int k;
                // Each already-stored sample id must still match a color info row. A missing one
                // stops the loop, rows written for earlier comparisons roll back, and the comparison
                // table is not refreshed.
                for(k = 0; k < compareNum; k++) {
                    Uri comparison = ColorInfoContract.CONTENT_URI;
                    if(comparisonHistory_[k].baseColorId > 0) {
                        String selection = "_id = " + comparisonHistory_[k].baseColorId;
                        int matchRecord = ColorDatabaseHelper.countRows(comparison, selection, null);
                        if(matchRecord == 0)
                            break;
                    }

                    if(comparisonHistory_[k].sampleColorId > 0) {
                        String selectionB = "_id = " + comparisonHistory_[k].sampleColorId;
                        int matchRecordB = ColorDatabaseHelper.countRows(comparison, selectionB, null);
                        if(matchRecordB == 0)
                            break;
                    }

                    // New samples are inserted here, as measurement rows when a group row was
                    // prepared and as spectrum rows otherwise; the returned id replaces the 0.
                    if( comparisonHistory_[k].baseColorId == 0){
                        int compositeColorId = 0;
                        if( colorInfoIdsAndPhoto_[k].groupRow != null){
                            compositeColorId = ColorDatabase.insertMeasurement((ColorRecord) colorInfoIdsAndPhoto_[k].groupRow, (app.database.model.ColorInfo) colorInfoIdsAndPhoto_[k].colorInfoRow, (ColorPatchRecord[]) colorInfoIdsAndPhoto_[k].wavelengthRows);
                        } else {
                            compositeColorId = ColorDatabase.insertSpectrum((LabColor) colorInfoIdsAndPhoto_[k].labRow, (app.database.model.ColorInfo) colorInfoIdsAndPhoto_[k].colorInfoRow);
                        }

                        comparisonHistory_[k].baseColorId = compositeColorId;
                    }

                    if( comparisonHistory_[k].sampleColorId == 0){
                        int compositeColorId = 0;
                        if( colorInfoIdsAndPhotoB_[k].groupRow != null){
                            compositeColorId = ColorDatabase.insertMeasurement((ColorRecord) colorInfoIdsAndPhotoB_[k].groupRow, (app.database.model.ColorInfo) colorInfoIdsAndPhotoB_[k].colorInfoRow, (ColorPatchRecord[]) colorInfoIdsAndPhotoB_[k].wavelengthRows);
                        } else {
                            compositeColorId = ColorDatabase.insertSpectrum((LabColor) colorInfoIdsAndPhotoB_[k].labRow, (app.database.model.ColorInfo) colorInfoIdsAndPhotoB_[k].colorInfoRow);
                        }

                        comparisonHistory_[k].sampleColorId = compositeColorId;
                    }

                    // Each comparison gets a history row, a relation row of type 4 for both of its
                    // colors, and a detail row that links it to the group history row.
                    int comparisonHistory_id = ColorDatabaseHelper.insertComparisonHistory(comparisonHistory_[k]);
                    ColorDatabase.insertColorInfoRelation(comparisonHistory_[k].baseColorId, 4);
                    ColorDatabase.insertColorInfoRelation(comparisonHistory_[k].sampleColorId, 4);

                    contentResolver = MultiTypeHolder.getContext().getContentResolver();
                    values = new ContentValues();
                    values.put("group_comparison_history_id", group_comparison_history_id);
                    values.put("comparison_history_id", comparisonHistory_id);
                    uri = contentResolver.insert(GroupComparisonHistoryDetailContract.CONTENT_URI, values);
                    if (uri != null && ContentUris.parseId(uri) > 0) {
                        ContentUris.parseId(uri);
                    }
                }

                // only when every comparison was stored
                if(k >= compareNum){
                    ColorDatabaseHelper.refreshComparisonTable();
                } else {
                    ColorDatabaseHelper.refreshGroupTable();
                }
            } else {
                ColorDatabaseHelper.refreshGroupTable();
            }
        }

        // Emptying groups means the next save stores only its own record.
        history.groups = new ArrayList();
        return true;
    }

    /**
     * Returns the current page's differences. A negative page, or a page with no stored list,
     * gives a new empty list; otherwise it returns the stored list itself, not a copy.
     */
    public final List<ColorDifference> getPageResults(){
        if( currentPage < 0){
            return new ArrayList();
        }
        else{
            List result = (List)sortByKey(pageResults).get(currentPage);
            return null == result ? new ArrayList() : result;
        }
    }
}
