/*
 * Gathers static helpers in the companion object of an abstract class whose instance side only
 * declares hooks for subclasses. Most helpers use the ContentResolver of the context returned by
 * MultiTypeHolder.getContext(). Readers query one contract URI, copy each cursor row into a fresh
 * model object by column name and close the cursor; writers fill ContentValues and insert or
 * update. Statements sent to RawQueryContract's URI carry SQL in the selection string, and
 * transactions are begun, committed or rolled back by querying dedicated URIs.
 * loadComparisonGroups chains a join query, colour-difference calculation and CSV export, and the
 * remaining helpers cover file copying and deletion, index checks, a permission check, ViewModel
 * lookup and icon tinting.
 */
package com.epson.munsellapplicationkit.popup

import android.app.AppOpsManager
import android.app.Application
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Binder
import android.view.View
import android.view.ViewParent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import app.codec.ColorCodec
import app.colordb.ColorDatabase
import app.colorimetry.ColorDifference
import app.colorimetry.ColorEntry
import com.google.android.gms.tasks.Task
import com.google.android.material.internal.CheckableImageButton
import com.google.android.material.textfield.TextInputLayout
import colormodel.ColorConditions
import colormodel.ColorModeConverter
import colormodel.ObserverAngle
import app.database.ColorGroupContract
import app.database.ColorGroupMemberContract
import app.database.ColorInfoColorSampleDetailContract
import app.database.ColorInfoContract
import app.database.ColorSampleContract
import app.database.CommitContract
import app.database.ComparisonHistoryContract
import app.database.model.ContentsHistory
import app.database.CreatedColorInfoContract
import app.database.DataFileContract
import app.database.DeviceContract
import app.database.GroupComparisonHistoryContract
import app.database.MeasurementHistoryContract
import app.database.MeasurementSettingContract
import app.database.RawQueryContract
import app.database.RollbackContract
import app.database.SelectableNameContract
import app.database.SpectrumValueContract
import app.database.TransactionContract
import app.database.model.ColorGroup
import app.database.model.ColorGroupMember
import app.database.model.ColorInfo
import app.database.model.ColorPatchRecord
import app.database.model.ColorRecord
import app.database.model.ColorRelation
import app.database.model.ColorSample
import app.database.model.ColorSampleDetail
import app.database.model.ComparisonEntry
import app.database.model.ComparisonHistory
import app.database.model.DataFile
import app.database.model.Device
import app.database.model.GroupUpdate
import app.database.model.LabColor
import app.database.model.MeasurementSetting
import app.database.model.SelectableName
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.backend.request.AccountViewModel
import app.backend.request.AppStrings
import app.backend.request.AuthSettings
import app.backend.request.HttpClientHolder
import app.backend.request.LibraryVersionInfo
import app.database.model.ColorInfoIdsAndPhotos
import app.database.model.ColorGroupRecords
import app.sync.ComparisonHistoryIds
import com.google.gson.Gson
import app.wrapper.MultiTypeHolder
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.util.Arrays
import java.util.Objects
import java.util.stream.Collectors
import com.epson.pelronex.PelroNexUtils
import com.google.android.recaptcha.RecaptchaAction

abstract class ColorDatabaseHelper {
    abstract fun getComponentNames(clazz: Class<*>): Array<String>

    abstract fun isRecordClass(clazz: Class<*>): Boolean

    abstract fun getCanonicalConstructor(clazz: Class<*>): Constructor<*>
    abstract fun clampVertical(view: View, relation: Int): Int
    abstract fun clampHorizontal(view: View, relation: Int): Int
    abstract fun tryCapture(view: View, paths: Int): Boolean
    abstract fun onError(error: Throwable)
    abstract fun onTypefaceRequestFailed(state: Int)
    open fun onEdgeDragStarted(oldStart: Int, oldCount: Int){}
    abstract fun getAccessor(clazz: Class<*>, field: Field): Method
    abstract fun onTypefaceRetrieved(typeface: Typeface, fakeBold: Boolean)
    abstract fun onStateChanged(index: Int)
    abstract fun onViewReleased(view: View, oldX: Float, oldY: Float)
    abstract fun onViewPositionChanged(view: View, left: Int, scrollOffset: Int)
    open fun onViewCaptured(view: View, buttonColor: Int){}

    open fun getHorizontalDragRange(view: View): Int {
        return 0
    }

    open fun getVerticalDragRange():Int{
        return 0
    }

    open fun onReset(){}

    companion object {

        /** True when value is below a set (non-zero) threshold: the colour difference passes. */
        @JvmStatic
        fun isBelowNonZero(threshold: Double, value: Double): Boolean {
            // Worked cases: a threshold of 0.0 gives false whatever the value; threshold 2.0 with
            // value 1.5 gives true; value 2.0 gives false because the comparison is strict.
            // Compare isNonZeroAndBelow further down, which applies the zero test to the value
            // rather than the threshold.
            return threshold != 0.0 && value < threshold
        }

        /**
         * Copies either a bundled asset (isAsset true, src is an asset path) or a file on disk
         * (src is a filesystem path) into the app's private files directory under dstName.
         * FileOutputStream opens the target for writing from the start, so any existing file of
         * that name is replaced. Returns true on success, and false after printing the stack trace
         * of any IOException, which includes a missing source.
         */
        @JvmStatic
        fun copyFileToFiles(context: Context, src: String, dstName: String, isAsset: Boolean): Boolean {
            return try {
                val input: InputStream = if (isAsset) context.assets.open(src) else FileInputStream(src)
                try {
                    // The output stream is opened only after the input has opened, so a missing
                    // source leaves no empty destination file behind. The nested finally blocks
                    // close the output first and then the input, even if writing fails part way.
                    val output = FileOutputStream(File(context.filesDir, dstName))
                    try {
                        val buffer = ByteArray(1024)
                        var read: Int
                        // read returns -1 at end of stream, and only the count actually read is
                        // written. For a 1324-byte file, one full 1024-byte pass is followed by a
                        // 300-byte pass, which is copied without trailing bytes from the earlier
                        // buffer.
                        while (input.read(buffer).also { read = it } >= 0) {
                            output.write(buffer, 0, read)
                        }
                    } finally {
                        output.close()
                    }
                } finally {
                    input.close()
                }
                true
            } catch (e: IOException) {
                e.printStackTrace()
                false
            }
        }

        // The query is issued only for its effect on the provider.
        @JvmStatic
        fun refreshGroupTable() {
            // This is the rollback path that rollbackTransaction delegates to: one query on
            // RollbackContract's URI, with the returned cursor, if any, closed unread.
            val cursor = MultiTypeHolder.getContext().contentResolver.query(RollbackContract.CONTENT_URI, null, null, null, null)
            if (cursor != null) {
                cursor.close()
            }
        }

        /**
         * Builds an insertion-ordered map from each colour group to its colour infos out of one
         * raw SQL result. colorGroupId is handed to the raw-query provider as the selection, so it
         * must hold the statement itself. Each row of that statement joins a group's columns, with
         * the group id as color_group__id, to one colour info. No selection arguments are passed.
         */
        @JvmStatic
        fun getGroupedColorInfos(colorGroupId: String?): LinkedHashMap<ColorGroup, ArrayList<ColorInfo>> {
            val groupedColorInfos = LinkedHashMap<ColorGroup, ArrayList<ColorInfo>>()
            var items = ArrayList<ColorInfo>()

            val cursor = MultiTypeHolder.getContext().contentResolver.query(RawQueryContract.CONTENT_URI,
                null, colorGroupId, null, null)
            // An empty or null cursor yields an empty map. The loop keeps the current group and
            // its list, and starts a new pair only when the row's group id changes, so the
            // statement must order rows by group. Rows of groups 4, 4, 9 give two entries, holding
            // two infos and one info; rows of 4, 9, 4 would build a second ColorGroup object for
            // group 4.
            if(cursor != null && cursor.moveToFirst()){
                var colorGroup = ColorGroup()
                do {
                    val nowId = cursor.getInt(cursor.getColumnIndex("color_group__id"))
                    if(colorGroup.id != nowId) {
                        colorGroup = ColorGroup()
                        colorGroup.id = nowId
                        colorGroup.name = cursor.getString(cursor.getColumnIndex("name"))
                        colorGroup.hardwareId = ColorCodec.getNullableId(cursor, "hardware_id")
                        colorGroup.photoPath = cursor.getString(cursor.getColumnIndex("photo_path"))
                        colorGroup.note = cursor.getString(cursor.getColumnIndex("note"))
                        colorGroup.mFactor = cursor.getInt(cursor.getColumnIndex("m_factor"))
                        colorGroup.measurementCount = cursor.getInt(cursor.getColumnIndex("measurement_count"))
                        colorGroup.illuminant = cursor.getInt(cursor.getColumnIndex("illuminant"))
                        colorGroup.standardObserver = cursor.getInt(cursor.getColumnIndex("standard_observer"))
                        colorGroup.colorDifferenceFormula = cursor.getInt(cursor.getColumnIndex("color_difference_formula"))
                        colorGroup.deltaE = cursor.getDouble(cursor.getColumnIndex("delta_e"))
                        colorGroup.updateDatetime = cursor.getString(cursor.getColumnIndex("update_datetime"))
                        colorGroup.longitude = cursor.getDouble(cursor.getColumnIndex("longitude"))
                        colorGroup.latitude = cursor.getDouble(cursor.getColumnIndex("latitude"))
                        colorGroup.portId = cursor.getInt(cursor.getColumnIndex("port_id"))
                        colorGroup.portGroupId = cursor.getString(cursor.getColumnIndex("port_group_id"))
                        colorGroup.norteRaFlag = cursor.getInt(cursor.getColumnIndex("port_sync_flag"))
                        colorGroup.portUpdatetime = cursor.getLong(cursor.getColumnIndex("port_updatetime"))
                        // item_count is optional in the statement. getColumnIndex returns -1 for a
                        // missing column, and the value is read only when the index is above 0;
                        // otherwise itemCount keeps whatever the model starts with.
                        if (cursor.getColumnIndex("item_count") > 0) {
                            colorGroup.itemCount = cursor.getInt(cursor.getColumnIndex("item_count"))
                        }
                        // The fresh list goes into the map before it is filled. Later rows add to
                        // the same list object, so the map sees them without another put.
                        items = ArrayList<ColorInfo>()
                        groupedColorInfos.put(colorGroup, items)
                    }
                    // Every row, including the first row of a new group, contributes one
                    // ColorInfo. Its id comes from the color_info_id column, unlike getColorInfos,
                    // which reads _id.
                    val colorInfo = ColorInfo()
                    colorInfo.id = cursor.getInt(cursor.getColumnIndex("color_info_id"))
                    colorInfo.createMethod = cursor.getInt(cursor.getColumnIndex("create_method"))
                    colorInfo.favorite = cursor.getInt(cursor.getColumnIndex("favorite"))
                    colorInfo.measurementHistoryId = ColorCodec.getNullableId(cursor, "measurement_history_id")
                    colorInfo.colorSampleDetailId = ColorCodec.getNullableId(cursor, "color_sample_detail_id")
                    colorInfo.createdColorInfoId = ColorCodec.getNullableId(cursor, "created_color_info_id")
                    colorInfo.registeredDatetime = cursor.getString(cursor.getColumnIndex("registered_datetime"))
                    colorInfo.portCid = cursor.getString(cursor.getColumnIndex("port_cid"))
                    items.add(colorInfo)
                } while (cursor.moveToNext())
            }
            if (cursor != null) {
                cursor.close()
            }
            return groupedColorInfos
        }

        @JvmStatic
        fun getColorGroups(selection: String?, selectionArgs: Array<String>?, sortOrder: String?): ArrayList<ColorGroup> {
            val groups = ArrayList<ColorGroup>()
            val cursor = MultiTypeHolder.getContext().contentResolver.query(ColorGroupContract.CONTENT_URI, null, selection, selectionArgs, sortOrder)
            if(cursor != null && cursor.moveToFirst()) {
                do {
                    val colorGroup = ColorGroup()
                    colorGroup.id = cursor.getInt(cursor.getColumnIndex("_id"))
                    colorGroup.name = cursor.getString(cursor.getColumnIndex("name"))
                    colorGroup.hardwareId = ColorCodec.getNullableId(cursor, "hardware_id")
                    colorGroup.photoPath = cursor.getString(cursor.getColumnIndex("photo_path"))
                    colorGroup.note = cursor.getString(cursor.getColumnIndex("note"))
                    colorGroup.mFactor = cursor.getInt(cursor.getColumnIndex("m_factor"))
                    colorGroup.measurementCount = cursor.getInt(cursor.getColumnIndex("measurement_count"))
                    colorGroup.illuminant = cursor.getInt(cursor.getColumnIndex("illuminant"))
                    colorGroup.standardObserver = cursor.getInt(cursor.getColumnIndex("standard_observer"))
                    colorGroup.colorDifferenceFormula = cursor.getInt(cursor.getColumnIndex("color_difference_formula"))
                    colorGroup.deltaE = cursor.getDouble(cursor.getColumnIndex("delta_e"))
                    colorGroup.updateDatetime = cursor.getString(cursor.getColumnIndex("update_datetime"))
                    colorGroup.longitude = cursor.getDouble(cursor.getColumnIndex("longitude"))
                    colorGroup.latitude = cursor.getDouble(cursor.getColumnIndex("latitude"))
                    colorGroup.portId = cursor.getInt(cursor.getColumnIndex("port_id"))
                    colorGroup.portGroupId = cursor.getString(cursor.getColumnIndex("port_group_id"))
                    colorGroup.norteRaFlag = cursor.getInt(cursor.getColumnIndex("port_sync_flag"))
                    colorGroup.portUpdatetime = cursor.getLong(cursor.getColumnIndex("port_updatetime"))
                    groups.add(colorGroup)
                } while (cursor.moveToNext())
            }
            if (cursor != null) {
                cursor.close()
            }
            return groups
        }

        /**
         * Overwrites all seventeen stored columns of one group with whatever the model holds, so
         * no column is skipped. The where clause is fixed to "_id = ?", so clause must hold
         * exactly one value, the row id as a string, for example arrayOf("12"). The count of
         * updated rows is discarded.
         */
        @JvmStatic
        fun updateColorGroup(colorGroup: ColorGroup, clause: Array<String>?){
            val cv = ContentValues()
            cv.put("name", colorGroup.name)
            cv.put("hardware_id", colorGroup.hardwareId)
            cv.put("photo_path", colorGroup.photoPath)
            cv.put("note", colorGroup.note)
            cv.put("m_factor", colorGroup.mFactor)
            cv.put("measurement_count", colorGroup.measurementCount)
            cv.put("illuminant", colorGroup.illuminant)
            cv.put("standard_observer", colorGroup.standardObserver)
            cv.put("color_difference_formula", colorGroup.colorDifferenceFormula)
            cv.put("delta_e", colorGroup.deltaE)
            cv.put("update_datetime", colorGroup.updateDatetime)
            cv.put("longitude", colorGroup.longitude)
            cv.put("latitude", colorGroup.latitude)
            cv.put("port_id", colorGroup.portId)
            cv.put("port_group_id", colorGroup.portGroupId)
            cv.put("port_sync_flag", colorGroup.norteRaFlag)
            cv.put("port_updatetime", colorGroup.portUpdatetime)
            MultiTypeHolder.getContext().contentResolver.update(ColorGroupContract.CONTENT_URI, cv, "_id = ?", clause)
        }

        /**
         * Reads colour info rows from one of two sources. Normally it uses ColorInfoContract with
         * a selection and its arguments. When useRawQueryProvider is true it uses the raw-query
         * provider, where selection must be a complete SQL statement and selectionArgs is not
         * passed on. In both cases each row must expose _id and the colour info columns read
         * below.
         */
        @JvmStatic
        fun getColorInfos(selection: String?, selectionArgs: Array<String>?, useRawQueryProvider: Boolean): ArrayList<ColorInfo> {
            val colorInfos = ArrayList<ColorInfo>()
            val cursor = if(useRawQueryProvider){
                MultiTypeHolder.getContext().contentResolver.query(RawQueryContract.CONTENT_URI, null, selection, null, null)
            }else{
                MultiTypeHolder.getContext().contentResolver.query(ColorInfoContract.CONTENT_URI, null, selection, selectionArgs, null)
            }
            if(cursor != null && cursor.moveToFirst()) {
                do {
                    val colorInfo = ColorInfo()
                    colorInfo.id = cursor.getInt(cursor.getColumnIndex("_id"))
                    colorInfo.createMethod = cursor.getInt(cursor.getColumnIndex("create_method"))
                    colorInfo.favorite = cursor.getInt(cursor.getColumnIndex("favorite"))
                    colorInfo.measurementHistoryId = ColorCodec.getNullableId(cursor, "measurement_history_id")
                    colorInfo.colorSampleDetailId = ColorCodec.getNullableId(cursor, "color_sample_detail_id")
                    colorInfo.createdColorInfoId = ColorCodec.getNullableId(cursor, "created_color_info_id")
                    colorInfo.registeredDatetime = cursor.getString(cursor.getColumnIndex("registered_datetime"))
                    colorInfo.portCid = cursor.getString(cursor.getColumnIndex("port_cid"))
                    colorInfos.add(colorInfo)
                } while (cursor.moveToNext())
            }
            if (cursor != null) {
                cursor.close()
            }
            return colorInfos        }

        /**
         * Inserts one colour info row and returns its new id. ContentUris.parseId takes the id
         * from the last segment of the returned URI, for example 57 from a URI ending in /57. A
         * null URI, or an id of 0 or below, is reported as 0, so 0 means no usable id was
         * produced.
         */
        @JvmStatic
        fun insertColorInfo(colorInfo: ColorInfo): Int {
            val cv = ContentValues()
            cv.put("create_method", colorInfo.createMethod)
            cv.put("favorite", colorInfo.favorite)
            cv.put("measurement_history_id", colorInfo.measurementHistoryId)
            cv.put("color_sample_detail_id", colorInfo.colorSampleDetailId)
            cv.put("created_color_info_id", colorInfo.createdColorInfoId)
            cv.put("registered_datetime", colorInfo.registeredDatetime)
            cv.put("port_cid", colorInfo.portCid)
            val result = MultiTypeHolder.getContext().contentResolver.insert(ColorInfoContract.CONTENT_URI, cv)
            return if (result != null && ContentUris.parseId(result) > 0) ContentUris.parseId(result).toInt() else 0
        }

        /**
         * Updates one colour info row selected by "_id = ?", with clause holding the id. port_cid
         * is written only when the model's value is non-empty, so an update from a model without
         * it leaves the stored value as it was. insertColorInfo, by contrast, always writes
         * port_cid.
         */
        @JvmStatic
        fun updateColorInfo(colorInfo: ColorInfo, clause: Array<String>?){
            val cv = ContentValues()
            cv.put("create_method", colorInfo.createMethod)
            cv.put("favorite", colorInfo.favorite)
            cv.put("measurement_history_id", colorInfo.measurementHistoryId)
            cv.put("color_sample_detail_id", colorInfo.colorSampleDetailId)
            cv.put("created_color_info_id", colorInfo.createdColorInfoId)
            cv.put("registered_datetime", colorInfo.registeredDatetime)
            val portCid = colorInfo.portCid
            if(portCid != null && !portCid.isEmpty()){
                cv.put("port_cid", colorInfo.portCid)
            }
            MultiTypeHolder.getContext().contentResolver.update(ColorInfoContract.CONTENT_URI, cv, "_id = ?", clause)
        }

        /**
         * Reads group membership rows through ColorGroupMemberContract. Each row becomes one
         * ColorGroupMember that links a group id to a colour info id, together with its order
         * number. Selection, arguments and sort order go to the provider unchanged, so ordering
         * members by order_number is the caller's choice.
         */
        @JvmStatic
        fun getGroupItems(selection: String?, selectionArgs: Array<String>?, sortOrder: String?): ArrayList<ColorGroupMember> {
            val groupItems = ArrayList<ColorGroupMember>()

            val cursor = MultiTypeHolder.getContext().contentResolver.query(ColorGroupMemberContract.CONTENT_URI, null, selection, selectionArgs, sortOrder)
            if(cursor != null && cursor.moveToFirst()) {
                do {
                    val groupItem = ColorGroupMember()
                    groupItem.id = cursor.getInt(cursor.getColumnIndex("_id"))
                    groupItem.colorGroupId = cursor.getInt(cursor.getColumnIndex("color_group_id"))
                    groupItem.colorInfoId = cursor.getInt(cursor.getColumnIndex("color_info_id"))
                    groupItem.orderNumber = cursor.getInt(cursor.getColumnIndex("order_number"))
                    groupItems.add(groupItem)
                } while (cursor.moveToNext())
            }
            if (cursor != null) {
                cursor.close()
            }
            return groupItems }

        /**
         * Runs the raw SQL in clause and collects every row's _id. It collects the row's
         * photo_path separately, and only when that is not null. The two lists can therefore
         * differ in length, and position i of one need not match position i of the other. For rows
         * with ids 3, 5 and 8 where only 5 has a photo, measurements is [3, 5, 8] and photoPaths
         * holds one entry.
         */
        @JvmStatic
        fun getColorInfoIdsAndPhotos(clause: String?): ColorInfoIdsAndPhotos {
            val colorInfoIdsAndPhotos = ColorInfoIdsAndPhotos()
            val cursor = MultiTypeHolder.getContext().contentResolver.query(RawQueryContract.CONTENT_URI, null, clause, null, null)
            val ids1 = ArrayList<Int>()
            val photos = ArrayList<String>()
            if(cursor != null && cursor.moveToFirst()) {
                do {
                    ids1.add(cursor.getInt(cursor.getColumnIndex("_id")))
                    val photo = cursor.getString(cursor.getColumnIndex("photo_path"))
                    if (photo != null) {
                        photos.add(photo)
                    }
                } while (cursor.moveToNext())
            }
            if (cursor != null) {
                cursor.close()
            }
            colorInfoIdsAndPhotos.measurements = ids1
            colorInfoIdsAndPhotos.photoPaths = photos
            return colorInfoIdsAndPhotos
        }

        /** Number of rows the raw SQL statement selects. */
        @JvmStatic
        fun countQuery(sql: String?): Int {
            // A null cursor returns 0, the same as a statement that selects nothing;
            // countGroupComparisons returns -1 in that case instead. use closes the cursor even if
            // reading the count throws.
            val cursor = MultiTypeHolder.getContext().contentResolver.query(RawQueryContract.CONTENT_URI, null, sql, null, null) ?: return 0
            return cursor.use { it.count }
        }

        /**
         * Returns the first column of each row of the raw SQL statement as an int, whatever that
         * column is named, so the statement must select the wanted id first. The ids keep the
         * statement's row order, and duplicates are kept.
         */
        @JvmStatic
        fun getIdList(clause: String?): ArrayList<Int> {
            val cursor = MultiTypeHolder.getContext().contentResolver.query(RawQueryContract.CONTENT_URI, null, clause, null, null)
            val items = ArrayList<Int>()
            if(cursor != null && cursor.moveToFirst()) {
                do {
                    items.add(cursor.getInt(0))
                } while (cursor.moveToNext())
            }
            if (cursor != null) {
                cursor.close()
            }
            return items
        }

        /**
         * Maps each row of the raw SQL statement to a ColorRelation, reading _id, relation_type
         * and a nullable color_info_id. The statement must therefore select columns with exactly
         * those names.
         */
        @JvmStatic
        fun getColorRelations(clause: String?): ArrayList<ColorRelation> {
            val colorRelations = ArrayList<ColorRelation>()
            val cursor = MultiTypeHolder.getContext().contentResolver.query(RawQueryContract.CONTENT_URI, null, clause, null, null)
            if(cursor != null && cursor.moveToFirst()) {
                do {
                    val colorRelation = ColorRelation()
                    colorRelation.id = cursor.getInt(cursor.getColumnIndex("_id"))
                    colorRelation.relationType = cursor.getInt(cursor.getColumnIndex("relation_type"))
                    colorRelation.colorInfoId = ColorCodec.getNullableId(cursor, "color_info_id")
                    colorRelations.add(colorRelation)
                } while (cursor.moveToNext())
            }
            if (cursor != null) {
                cursor.close()
            }
            return colorRelations        }

        /**
         * Inserts one comparison row holding the update time and the base and sample colour ids,
         * each with its own m factor. Returns the new row id, or 0 when the insert yields no URI
         * or no positive id, as insertColorInfo does.
         */
        @JvmStatic
        fun insertComparisonHistory(comparisonHistory: ComparisonHistory): Int {
            val cv = ContentValues()
            cv.put("update_datetime", comparisonHistory.updateDatetime)
            cv.put("base_color_id", comparisonHistory.baseColorId)
            cv.put("base_color_m_factor", comparisonHistory.baseColorMFactor)
            cv.put("sample_color_id", comparisonHistory.sampleColorId)
            cv.put("sample_color_m_factor", comparisonHistory.sampleColorMFactor)
            val result = MultiTypeHolder.getContext().contentResolver.insert(ComparisonHistoryContract.CONTENT_URI, cv)
            return if (result != null && ContentUris.parseId(result) > 0) ContentUris.parseId(result).toInt() else 0
        }

        /**
         * Counts the rows of a raw SQL statement using the cursor's count. Unlike countQuery, a
         * null cursor gives -1 here, so callers can tell a query that returned no cursor from one
         * that matched zero rows.
         */
        @JvmStatic
        fun countGroupComparisons(clause: String?): Int {
            val cursor = MultiTypeHolder.getContext().contentResolver.query(RawQueryContract.CONTENT_URI, null, clause, null, null)
            return if (cursor != null) {
                val count = cursor.count
                cursor.close()
                count
            } else {
                -1
            }
        }

        /**
         * Reads group comparison rows, each giving a GroupUpdate with its own id, the colour group
         * id and the update time. With useRawQueryProvider true, selection is the whole SQL
         * statement and selectionArgs is ignored. Otherwise both go to
         * GroupComparisonHistoryContract.
         */
        @JvmStatic
        fun getGroupUpdates(selection: String?, selectionArgs: Array<String>?, useRawQueryProvider: Boolean): ArrayList<GroupUpdate> {
            val groupUpdates = ArrayList<GroupUpdate>()
            val cursor = if(useRawQueryProvider){
                MultiTypeHolder.getContext().contentResolver.query(RawQueryContract.CONTENT_URI, null, selection, null, null)
            }else{
                MultiTypeHolder.getContext().contentResolver.query(GroupComparisonHistoryContract.CONTENT_URI, null, selection, selectionArgs, null)
            }
            if(cursor != null && cursor.moveToFirst()) {
                do {
                    val groupUpdate = GroupUpdate()
                    groupUpdate.id = cursor.getInt(cursor.getColumnIndex("_id"))
                    groupUpdate.colorGroupId = cursor.getInt(cursor.getColumnIndex("color_group_id"))
                    groupUpdate.updateDatetime = cursor.getString(cursor.getColumnIndex("update_datetime"))
                    groupUpdates.add(groupUpdate)
                } while (cursor.moveToNext())
            }
            if (cursor != null) {
                cursor.close()
            }
            return groupUpdates }

        /**
         * Reads colour sample rows through ColorSampleContract with the caller's selection,
         * arguments and sort order. Each row keeps both its own _id and its color_sample_id, which
         * are separate fields on the model.
         */
        @JvmStatic
        fun getColorSamples(selection: String?, selectionArgs: Array<String>?, sortOrder: String?): ArrayList<ColorSample> {
            val colorSamples = ArrayList<ColorSample>()

            val cursor = MultiTypeHolder.getContext().contentResolver.query(ColorSampleContract.CONTENT_URI, null, selection, selectionArgs, sortOrder)
            if(cursor != null && cursor.moveToFirst()) {
                do {
                    val colorSample = ColorSample()
                    colorSample.id = cursor.getInt(cursor.getColumnIndex("_id"))
                    colorSample.colorSampleId = cursor.getInt(cursor.getColumnIndex("color_sample_id"))
                    colorSample.name = cursor.getString(cursor.getColumnIndex("name"))
                    colorSamples.add(colorSample)
                } while (cursor.moveToNext())
            }
            if (cursor != null) {
                cursor.close()
            }
            return colorSamples }

        /**
         * Rewrites the five editable columns of one data file row matched by "_id = ?", and
         * selectionArgs must carry that single id. The id itself is not among the values, so it
         * never changes.
         */
        @JvmStatic
        fun updateDataFile(dataFile: DataFile, selectionArgs: Array<String>?){
            val cv = ContentValues()
            cv.put("type", dataFile.type)
            cv.put("name", dataFile.name)
            cv.put("selected", dataFile.selected)
            cv.put("bundled", dataFile.bundled)
            cv.put("data_path", dataFile.dataPath)
            MultiTypeHolder.getContext().contentResolver.update(DataFileContract.CONTENT_URI, cv, "_id = ?", selectionArgs)
        }

        /**
         * Writes one spectral sample, a wavelength and its reflectance, tied to a measurement
         * history row. A spectrum over many wavelengths therefore takes one call per wavelength,
         * and getSpectralReflectances reads the samples back. No id is returned to the caller.
         */
        @JvmStatic
        fun insertSpectralReflectance(spectralRecord: ColorPatchRecord) {
            val cv = ContentValues()
            cv.put("measurement_history_id", spectralRecord.measurementHistoryId)
            cv.put("wavelength", spectralRecord.wavelength)
            cv.put("spectral_reflectance", spectralRecord.spectralReflectance)
            val result = MultiTypeHolder.getContext().contentResolver.insert(SpectrumValueContract.CONTENT_URI, cv)
            if (result != null && ContentUris.parseId(result) > 0) {
                ContentUris.parseId(result)
            }
        }

        /**
         * Reads measurement history rows through MeasurementHistoryContract. hardware_id is read
         * as a long here, whereas groups read it through ColorCodec.getNullableId.
         */
        @JvmStatic
        fun getColorRecords(selection: String?, selectionArgs: Array<String>?, sortOrder: String?): ArrayList<ColorRecord> {
            val colorRecords = ArrayList<ColorRecord>()
            val cursor = MultiTypeHolder.getContext().contentResolver.query(MeasurementHistoryContract.CONTENT_URI,
                null, selection, selectionArgs, sortOrder)
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    val colorRecord = ColorRecord()
                    colorRecord.id = cursor.getInt(cursor.getColumnIndex("_id"))
                    colorRecord.hardwareId = cursor.getLong(cursor.getColumnIndex("hardware_id"))
                    colorRecord.deviceId = cursor.getInt(cursor.getColumnIndex("device_id"))
                    colorRecord.mFactor = cursor.getInt(cursor.getColumnIndex("m_factor"))
                    colorRecord.photoPath = cursor.getString(cursor.getColumnIndex("photo_path"))
                    colorRecord.note = cursor.getString(cursor.getColumnIndex("note"))
                    // Longitude and latitude become null when the column holds SQL NULL, instead
                    // of being read as a number.
                    colorRecord.longitude = if (cursor.isNull(cursor.getColumnIndex("longitude"))) null else cursor.getDouble(cursor.getColumnIndex("longitude"))
                    colorRecord.latitude = if (cursor.isNull(cursor.getColumnIndex("latitude"))) null else cursor.getDouble(cursor.getColumnIndex("latitude"))
                    val colorNameIndex = cursor.getColumnIndex("color_name")
                    // color_name is read only when the query returned that column; otherwise
                    // colorName is left as the model starts.
                    if (colorNameIndex >= 0) {
                        colorRecord.colorName = cursor.getString(colorNameIndex)
                    }
                    colorRecords.add(colorRecord)
                } while (cursor.moveToNext())
            }
            if (cursor != null) {
                cursor.close()
            }
            return colorRecords
        }

        /**
         * Asks the provider for count(*) under the given clause and arguments, then reads the
         * first column of the first row. Results are -1 when no cursor comes back, 0 when the
         * cursor has no rows, and otherwise the counted value, for example 3 when three rows
         * match. contentUri picks the table, so the method serves any contract URI whose provider
         * accepts this projection.
         */
        @JvmStatic
        fun countRows(contentUri: Uri, clause: String?, clauseArgs: Array<String>?): Int{
            val cursor = MultiTypeHolder.getContext().contentResolver.query(contentUri, arrayOf("count(*)"), clause, clauseArgs, null)
            return if(cursor != null){
                var count = 0
                if(cursor.count != 0){
                    cursor.moveToFirst()
                    count = cursor.getInt(0)
                }
                cursor.close()
                count
            }else{
                -1
            }
        }

        /**
         * Reads sample detail rows with their conditions (m factor, illuminant and standard
         * observer) and their L, a and b values, taken from columns named L, a and b. With
         * useRawQueryProvider true, selection must be a complete statement producing those
         * columns, and selectionArgs is dropped. The model's colorSampleDetailId comes from
         * color_sample_detail_id, not from the row's _id.
         */
        @JvmStatic
        fun getColorSampleDetails(selection: String?, selectionArgs: Array<String>?, useRawQueryProvider: Boolean): ArrayList<ColorSampleDetail> {
            val colorSampleDetails = ArrayList<ColorSampleDetail>()
            val cursor = if(useRawQueryProvider){
                MultiTypeHolder.getContext().contentResolver.query(RawQueryContract.CONTENT_URI, null, selection, null, null)
            }else{
                MultiTypeHolder.getContext().contentResolver.query(ColorInfoColorSampleDetailContract.CONTENT_URI, null, selection, selectionArgs, null)
            }
            if(cursor != null && cursor.moveToFirst()) {
                do {
                    val colorSampleDetail = ColorSampleDetail()
                    val id = cursor.getInt(cursor.getColumnIndex("_id"))
                    colorSampleDetail.colorSampleDetailId = cursor.getInt(cursor.getColumnIndex("color_sample_detail_id"))
                    colorSampleDetail.mFactor = cursor.getInt(cursor.getColumnIndex("m_factor"))
                    colorSampleDetail.illuminant = cursor.getInt(cursor.getColumnIndex("illuminant"))
                    colorSampleDetail.standardObserver = cursor.getInt(cursor.getColumnIndex("standard_observer"))
                    colorSampleDetail.labL = cursor.getDouble(cursor.getColumnIndex("L"))
                    colorSampleDetail.labA = cursor.getDouble(cursor.getColumnIndex("a"))
                    colorSampleDetail.labB = cursor.getDouble(cursor.getColumnIndex("b"))
                    colorSampleDetails.add(colorSampleDetail)
                } while (cursor.moveToNext())
            }
            if (cursor != null) {
                cursor.close()
            }
            return colorSampleDetails }

        /**
         * Reads comparison rows, from ComparisonHistoryContract or, with useRawQueryProvider true,
         * from a raw statement in selection. Each row gives the comparison's id and update time
         * plus the base and sample colour ids, each with its m factor. The colour infos themselves
         * are not loaded here.
         */
        @JvmStatic
        fun getComparisonHistories(selection: String?, selectionArgs: Array<String>?, useRawQueryProvider: Boolean): ArrayList<ComparisonHistory> {
            val comparisonHistories = ArrayList<ComparisonHistory>()
            val cursor = if(useRawQueryProvider){
                MultiTypeHolder.getContext().contentResolver.query(RawQueryContract.CONTENT_URI, null, selection, null, null)
            }else{
                MultiTypeHolder.getContext().contentResolver.query(ComparisonHistoryContract.CONTENT_URI, null, selection, selectionArgs, null)
            }
            if(cursor != null && cursor.moveToFirst()) {
                do {
                    val comparisonHistory = ComparisonHistory()
                    comparisonHistory.id = cursor.getInt(cursor.getColumnIndex("_id"))
                    comparisonHistory.updateDatetime = cursor.getString(cursor.getColumnIndex("update_datetime"))
                    comparisonHistory.baseColorId = cursor.getInt(cursor.getColumnIndex("base_color_id"))
                    comparisonHistory.baseColorMFactor = cursor.getInt(cursor.getColumnIndex("base_color_m_factor"))
                    comparisonHistory.sampleColorId = cursor.getInt(cursor.getColumnIndex("sample_color_id"))
                    comparisonHistory.sampleColorMFactor = cursor.getInt(cursor.getColumnIndex("sample_color_m_factor"))
                    comparisonHistories.add(comparisonHistory)
                } while (cursor.moveToNext())
            }
            if (cursor != null) {
                cursor.close()
            }
            return comparisonHistories        }

        /**
         * Reads name rows through SelectableNameContract. Each row has an id, a name and a
         * selected flag stored as an int, and the caller's sort order passes straight through.
         */
        @JvmStatic
        fun getSelectableNames(selection: String?, selectionArgs: Array<String>?, sortOrder: String?): ArrayList<SelectableName> {
            val selectableNames = ArrayList<SelectableName>()
            val cursor = MultiTypeHolder.getContext().contentResolver.query(SelectableNameContract.CONTENT_URI, null, selection, selectionArgs, sortOrder)
            if(cursor != null && cursor.moveToFirst()) {
                do {
                    val selectableName = SelectableName()
                    selectableName.id = cursor.getInt(cursor.getColumnIndex("_id"))
                    selectableName.name = cursor.getString(cursor.getColumnIndex("name"))
                    selectableName.selected = cursor.getInt(cursor.getColumnIndex("selected"))
                    selectableNames.add(selectableName)
                } while (cursor.moveToNext())
            }
            if (cursor != null) {
                cursor.close()
            }
            return selectableNames }

        /**
         * Reads created colour rows through CreatedColorInfoContract into LabColor objects. Each
         * object holds L, a and b together with the illuminant, standard observer and measurement
         * count they belong to.
         */
        @JvmStatic
        fun getLabColors(selection: String?, selectionArgs: Array<String>?, sortOrder: String?): ArrayList<LabColor> {
            val labColors = ArrayList<LabColor>()
            val cursor = MultiTypeHolder.getContext().contentResolver.query(CreatedColorInfoContract.CONTENT_URI, null, selection, selectionArgs, sortOrder)
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    val labColor = LabColor()
                    labColor.id = cursor.getInt(cursor.getColumnIndex("_id"))
                    labColor.labL = cursor.getDouble(cursor.getColumnIndex("L"))
                    labColor.labA = cursor.getDouble(cursor.getColumnIndex("a"))
                    labColor.labB = cursor.getDouble(cursor.getColumnIndex("b"))
                    labColor.illuminant = cursor.getInt(cursor.getColumnIndex("illuminant"))
                    labColor.standardObserver = cursor.getInt(cursor.getColumnIndex("standard_observer"))
                    labColor.measurementCount = cursor.getInt(cursor.getColumnIndex("measurement_count"))
                    labColors.add(labColor)
                } while (cursor.moveToNext())
            }
            if (cursor != null) {
                cursor.close()
            }
            return labColors        }

        /**
         * Reads measurement setting rows through MeasurementSettingContract, mapping every stored
         * column onto the model. The RGB and CMYK profile ids go through ColorCodec.getNullableId,
         * unlike the plain int columns.
         */
        @JvmStatic
        fun getMeasurementSettings(clause: String?, selectionArgs: Array<String>?): ArrayList<MeasurementSetting> {
            val measurementSettings = ArrayList<MeasurementSetting>()
            val cursor = MultiTypeHolder.getContext().contentResolver.query(MeasurementSettingContract.CONTENT_URI, null, clause, selectionArgs, null)
            if(cursor != null && cursor.moveToFirst()) {
                do {
                    val mSetting = MeasurementSetting()
                    mSetting.id = cursor.getInt(cursor.getColumnIndex("_id"))
                    mSetting.name = cursor.getString(cursor.getColumnIndex("name"))
                    mSetting.mFactor = cursor.getInt(cursor.getColumnIndex("m_factor"))
                    mSetting.measurementCount = cursor.getInt(cursor.getColumnIndex("measurement_count"))
                    mSetting.attachesLocation = cursor.getInt(cursor.getColumnIndex("attaches_location"))
                    mSetting.illuminant = cursor.getInt(cursor.getColumnIndex("illuminant"))
                    mSetting.standardObserver = cursor.getInt(cursor.getColumnIndex("standard_observer"))
                    mSetting.colorDifferenceFormula = cursor.getInt(cursor.getColumnIndex("color_difference_formula"))
                    mSetting.deltaE = cursor.getDouble(cursor.getColumnIndex("delta_e"))
                    mSetting.rgbProfileId = ColorCodec.getNullableId(cursor, "rgb_profile_id")
                    mSetting.cmykProfileId = ColorCodec.getNullableId(cursor, "cmyk_profile_id")
                    mSetting.renderingIntent = cursor.getInt(cursor.getColumnIndex("rendering_intent"))
                    mSetting.selected = cursor.getInt(cursor.getColumnIndex("selected"))
                    mSetting.registeredDatetime = cursor.getString(cursor.getColumnIndex("registered_datetime"))
                    measurementSettings.add(mSetting)
                } while (cursor.moveToNext())
            }
            if (cursor != null) {
                cursor.close()
            }
            return measurementSettings        }

        /**
         * Inserts a measurement setting with the same thirteen columns that
         * updateMeasurementSetting writes. Returns the new id, or 0 when no positive id comes
         * back.
         */
        @JvmStatic
        fun insertMeasurementSetting(setting: MeasurementSetting): Int {
            val cv = ContentValues()
            cv.put("name", setting.name)
            cv.put("m_factor", setting.mFactor)
            cv.put("measurement_count", setting.measurementCount)
            cv.put("attaches_location", setting.attachesLocation)
            cv.put("illuminant", setting.illuminant)
            cv.put("standard_observer", setting.standardObserver)
            cv.put("color_difference_formula", setting.colorDifferenceFormula)
            cv.put("delta_e", setting.deltaE)
            cv.put("rgb_profile_id", setting.rgbProfileId)
            cv.put("cmyk_profile_id", setting.cmykProfileId)
            cv.put("rendering_intent", setting.renderingIntent)
            cv.put("selected", setting.selected)
            cv.put("registered_datetime", setting.registeredDatetime)
            val result = MultiTypeHolder.getContext().contentResolver.insert(MeasurementSettingContract.CONTENT_URI, cv)
            return if (result != null && ContentUris.parseId(result) > 0) ContentUris.parseId(result).toInt() else 0
        }

        /**
         * Unlike the other update helpers, this one takes both the where clause and its arguments
         * from the caller, so a single call may update any number of settings rows. Every column
         * is written from the model.
         */
        @JvmStatic
        fun updateMeasurementSetting(setting: MeasurementSetting, selection: String?, clause: Array<String>?){
            val cv = ContentValues()
            cv.put("name", setting.name)
            cv.put("m_factor", setting.mFactor)
            cv.put("measurement_count", setting.measurementCount)
            cv.put("attaches_location", setting.attachesLocation)
            cv.put("illuminant", setting.illuminant)
            cv.put("standard_observer", setting.standardObserver)
            cv.put("color_difference_formula", setting.colorDifferenceFormula)
            cv.put("delta_e", setting.deltaE)
            cv.put("rgb_profile_id", setting.rgbProfileId)
            cv.put("cmyk_profile_id", setting.cmykProfileId)
            cv.put("rendering_intent", setting.renderingIntent)
            cv.put("selected", setting.selected)
            cv.put("registered_datetime", setting.registeredDatetime)
            MultiTypeHolder.getContext().contentResolver.update(MeasurementSettingContract.CONTENT_URI, cv, selection, clause)
        }

        /**
         * Reads device rows through DeviceContract. last_color_info_id is read as a long, and the
         * remaining fields are strings or the row id.
         */
        @JvmStatic
        fun getDevices(selection: String?, selectionArgs: Array<String>?, sortOrder: String?): ArrayList<Device> {
            val devices = ArrayList<Device>()
            val cursor = MultiTypeHolder.getContext().contentResolver.query(DeviceContract.CONTENT_URI, null, selection, selectionArgs, sortOrder)
            if(cursor != null && cursor.moveToFirst()) {
                do {
                    val device = Device()
                    device.id = cursor.getInt(cursor.getColumnIndex("_id"))
                    device.serial = cursor.getString(cursor.getColumnIndex("serial"))
                    device.productName = cursor.getString(cursor.getColumnIndex("product_name"))
                    device.nickName = cursor.getString(cursor.getColumnIndex("nick_name"))
                    device.connectionId = cursor.getString(cursor.getColumnIndex("connection_id"))
                    device.lastColorInfoId = cursor.getLong(cursor.getColumnIndex("last_color_info_id"))
                    device.lastUsedDatetime = cursor.getString(cursor.getColumnIndex("last_used_datetime"))
                    device.firmwareVersion = cursor.getString(cursor.getColumnIndex("firmware_version"))
                    devices.add(device)
                } while (cursor.moveToNext())
            }
            if (cursor != null) {
                cursor.close()
            }
            return devices        }

        /**
         * Runs the raw SQL in clause and splits each row into five parallel id lists: group
         * history ids, detail ids, comparison ids, base colour ids and sample colour ids. Index i
         * of every list comes from the same row. A row (2, 10, 31, 7, 8) puts 2 at position i of
         * groupHistoryIds and 10 at position i of detailIds. It puts 31, 7 and 8 at position i of
         * the three lists inside comparisonIds. The statement must name its columns exactly as
         * read below, including group_comparison_history_detail__id.
         */
        @JvmStatic
        fun getGroupComparisonData(clause: String?): ColorGroupRecords {
            val contentResolver = MultiTypeHolder.getContext().contentResolver
            val data = ColorGroupRecords()

            val historyIds = ComparisonHistoryIds()
            val cursor = contentResolver.query(RawQueryContract.CONTENT_URI, null, clause, null, null)
            val hids = ArrayList<Int>()
            val gdids = ArrayList<Int>()
            val whids = ArrayList<Int>()
            val cids = ArrayList<Int>()
            val sids = ArrayList<Int>()
            if(cursor != null && cursor.moveToFirst()) {
                do {
                    hids.add(cursor.getInt(cursor.getColumnIndex("group_comparison_history_id")))
                    gdids.add(cursor.getInt(cursor.getColumnIndex("group_comparison_history_detail__id")))
                    whids.add(cursor.getInt(cursor.getColumnIndex("comparison_history_id")))
                    cids.add(cursor.getInt(cursor.getColumnIndex("base_color_id")))
                    sids.add(cursor.getInt(cursor.getColumnIndex("sample_color_id")))
                } while (cursor.moveToNext())
            }
            if (cursor != null) {
                cursor.close()
            }

            // The three comparison-level lists go into the ComparisonHistoryIds held by the
            // result, and the two group-level lists go on the result itself. With no rows, every
            // list is empty rather than null.
            historyIds.historyIds = whids
            historyIds.baseColorIds = cids
            historyIds.sampleColorIds = sids
            data.groupHistoryIds = hids
            data.detailIds = gdids
            data.comparisonIds = historyIds

            return data        }

        /**
         * Behaves the same as deleteRecursively: a plain file is deleted, and a directory is
         * deleted together with all of its contents.
         */
        @JvmStatic
        fun deleteFile(file: File) {
            deleteRecursively(file)
        }

        /**
         * Removes a file or a whole directory tree. Nothing happens when the path does not exist,
         * and a path that is neither a file nor a directory is left alone. The method reports
         * nothing back, so callers cannot tell whether every entry was removed.
         */
        @JvmStatic
        fun deleteRecursively(directory: File) {
            if (!directory.exists()) return
            if (directory.isFile) {
                directory.delete()
                return
            }
            if (!directory.isDirectory) return

            // Children are deleted first, depth first, because File.delete removes a directory
            // only when it is empty. The directory itself is deleted last.
            for (file in directory.listFiles()) {
                deleteRecursively(file)
            }

            directory.delete()
        }

        /**
         * Exports the comparison histories of the given colour groups as CSV to path. One raw
         * query joins group comparison histories with their groups, details, comparisons and both
         * colour infos. The rows are then regrouped in memory and a colour difference is computed
         * for each comparison. The output has one Group row per group history, followed by all
         * GroupItem rows. An empty groupIds array does nothing.
         */
        @JvmStatic
        fun loadComparisonGroups(path: String, groupIds: IntArray) {
            if(groupIds.size > 0){
                val contentsHistories = ArrayList<ContentsHistory>()
                val historyDetails = ArrayList<ContentsHistory>()

                // The ids are joined with commas inside the IN list, so groupIds [3, 7] yields
                // "... color_group_id in (3,7) ORDER BY ...". Rows come back sorted by group id
                // and then by group history update time. The bci_ and sci_ aliases keep the base
                // and sample colour info columns apart. The comparison's own time is renamed
                // comparison_history_update_datetime, so it is read separately from the group's
                // update_datetime.
                val sql = ColorCodec.concat(("SELECT color_group_id, name, hardware_id, photo_path, note, m_factor, measurement_count, illuminant, standard_observer, color_difference_formula, delta_e," +
                    "    cg.update_datetime, longitude, latitude, port_id, port_group_id, port_sync_flag, port_updatetime, group_comparison_history_id, comparison_history_id, comparison_history.update_datetime as comparison_history_update_datetime, base_color_id, base_color_m_factor," +
                    "    bci.create_method as bci_create_method," +
                    "    bci.favorite as bci_favorite," +
                    "    bci.measurement_history_id as bci_measurement_history_id," +
                    "    bci.color_sample_detail_id as bci_color_sample_detail_id," +
                    "    bci.created_color_info_id as bci_created_color_info_id," +
                    "    bci.registered_datetime as bci_registered_datetime," +
                    "    bci.port_cid as bci_port_cid, sample_color_id, sample_color_m_factor," +
                    "    sci.create_method as sci_create_method," +
                    "    sci.favorite as sci_favorite," +
                    "    sci.measurement_history_id as sci_measurement_history_id," +
                    "    sci.color_sample_detail_id as sci_color_sample_detail_id," +
                    "    sci.created_color_info_id as sci_created_color_info_id," +
                    "    sci.registered_datetime as sci_registered_datetime," +
                    "    sci.port_cid as sci_port_cid" +
                    " FROM group_comarison_history" +
                    "    LEFT OUTER JOIN color_group cg" +
                    "    ON group_comarison_history.color_group_id = cg._id" +
                    "   LEFT OUTER JOIN group_comparison_history_detail" +
                    "    ON group_comarison_history._id = group_comparison_history_detail.group_comparison_history_id" +
                    "    LEFT OUTER JOIN comparison_history" +
                    "    ON comparison_history._id = group_comparison_history_detail.comparison_history_id" +
                    "    LEFT OUTER JOIN color_info bci" +
                    "    ON bci._id = comparison_history.base_color_id" +
                    "    LEFT OUTER JOIN color_info sci" +
                    "    ON sci._id = comparison_history.sample_color_id" +
                    " WHERE group_comarison_history.color_group_id in ("),
                    java.lang.String.join(",", Arrays.stream(groupIds).mapToObj { it.toString() }.collect(Collectors.toList())),
                    ")" +
                    "    ORDER BY " +
                    "        color_group_id ASC," +
                    "         group_comarison_history.update_datetime ASC")

                // Insertion-ordered map from one ColorGroup object per group comparison history to
                // that history's comparison entries, so the export follows the query's row order.
                val result = LinkedHashMap<ColorGroup, ArrayList<ComparisonEntry>>()
                val cursor = MultiTypeHolder.getContext().contentResolver.query(RawQueryContract.CONTENT_URI, null, sql, null, null)
                var lastGroupId = -1
                if(cursor != null && cursor.moveToFirst()) {
                    var items = ArrayList<ComparisonEntry>()
                    var group: ColorGroup? = null
                    var currentGroupId = -1
                    do {
                        // A new ColorGroup starts whenever group_comparison_history_id differs
                        // from the previous row's, or is 0. Each group history therefore becomes
                        // its own map entry, even when several histories share one colour group.
                        // Before the switch, the list collected so far is stored under the
                        // previous group. On the first row group is still null, so nothing is
                        // stored then.
                        val gichid = cursor.getInt(cursor.getColumnIndex("group_comparison_history_id"))
                        if (currentGroupId != gichid || gichid == 0) {
                            if (group != null) {
                                result.put(group, items)
                                items = ArrayList<ComparisonEntry>()
                            }
                            val g = ColorGroup()
                            g.id = cursor.getInt(cursor.getColumnIndex("color_group_id"))
                            g.name = cursor.getString(cursor.getColumnIndex("name"))
                            g.hardwareId = ColorCodec.getNullableId(cursor, "hardware_id")
                            g.photoPath = cursor.getString(cursor.getColumnIndex("photo_path"))
                            g.note = cursor.getString(cursor.getColumnIndex("note"))
                            g.mFactor = cursor.getInt(cursor.getColumnIndex("m_factor"))
                            g.measurementCount = cursor.getInt(cursor.getColumnIndex("measurement_count"))
                            g.illuminant = cursor.getInt(cursor.getColumnIndex("illuminant"))
                            g.standardObserver = cursor.getInt(cursor.getColumnIndex("standard_observer"))
                            g.colorDifferenceFormula = cursor.getInt(cursor.getColumnIndex("color_difference_formula"))
                            g.deltaE = cursor.getDouble(cursor.getColumnIndex("delta_e"))
                            g.updateDatetime = cursor.getString(cursor.getColumnIndex("update_datetime"))
                            g.longitude = cursor.getDouble(cursor.getColumnIndex("longitude"))
                            g.latitude = cursor.getDouble(cursor.getColumnIndex("latitude"))
                            g.portId = cursor.getInt(cursor.getColumnIndex("port_id"))
                            g.portGroupId = cursor.getString(cursor.getColumnIndex("port_group_id"))
                            g.norteRaFlag = cursor.getInt(cursor.getColumnIndex("port_sync_flag"))
                            g.portUpdatetime = cursor.getLong(cursor.getColumnIndex("port_updatetime"))
                            group = g
                            currentGroupId = gichid
                        }

                        // Every row adds one ComparisonEntry made of the comparison and its base
                        // and sample colour infos. The infos take their ids from the comparison's
                        // base_color_id and sample_color_id, since the joined colour info _id
                        // columns are not selected.
                        val ch = ComparisonHistory()
                        ch.id = cursor.getInt(cursor.getColumnIndex("comparison_history_id"))
                        ch.updateDatetime = cursor.getString(cursor.getColumnIndex("comparison_history_update_datetime"))
                        ch.baseColorId = cursor.getInt(cursor.getColumnIndex("base_color_id"))
                        ch.baseColorMFactor = cursor.getInt(cursor.getColumnIndex("base_color_m_factor"))
                        ch.sampleColorId = cursor.getInt(cursor.getColumnIndex("sample_color_id"))
                        ch.sampleColorMFactor = cursor.getInt(cursor.getColumnIndex("sample_color_m_factor"))

                        val bci = ColorInfo()
                        bci.id = ch.baseColorId
                        bci.createMethod = cursor.getInt(cursor.getColumnIndex("bci_create_method"))
                        bci.favorite = cursor.getInt(cursor.getColumnIndex("bci_favorite"))
                        bci.measurementHistoryId = ColorCodec.getNullableId(cursor, "bci_measurement_history_id")
                        bci.colorSampleDetailId = ColorCodec.getNullableId(cursor, "bci_color_sample_detail_id")
                        bci.createdColorInfoId = ColorCodec.getNullableId(cursor, "bci_created_color_info_id")
                        bci.registeredDatetime = cursor.getString(cursor.getColumnIndex("bci_registered_datetime"))
                        bci.portCid = cursor.getString(cursor.getColumnIndex("bci_port_cid"))

                        val sci = ColorInfo()
                        sci.id = ch.sampleColorId
                        sci.createMethod = cursor.getInt(cursor.getColumnIndex("sci_create_method"))
                        sci.favorite = cursor.getInt(cursor.getColumnIndex("sci_favorite"))
                        sci.measurementHistoryId = ColorCodec.getNullableId(cursor, "sci_measurement_history_id")
                        sci.colorSampleDetailId = ColorCodec.getNullableId(cursor, "sci_color_sample_detail_id")
                        sci.createdColorInfoId = ColorCodec.getNullableId(cursor, "sci_created_color_info_id")
                        sci.registeredDatetime = cursor.getString(cursor.getColumnIndex("sci_registered_datetime"))
                        sci.portCid = cursor.getString(cursor.getColumnIndex("sci_port_cid"))

                        val item = ComparisonEntry()
                        item.history = ch
                        item.baseColor = bci
                        item.sampleColor = sci
                        items.add(item)
                    } while (cursor.moveToNext())
                    // Inside the loop a group's list is stored only when the next group begins, so
                    // the last group's list is stored here, after the final row.
                    if (group != null) {
                        result.put(group, items)
                    }
                }
                if (cursor != null) {
                    cursor.close()
                }

                // hid numbers the histories within one colour group and restarts when the colour
                // group id changes. Because rows are sorted by color_group_id, all entries of one
                // colour group are adjacent.
                var hid = 0
                for (entry in result.entries) {
                    if (entry.key.id != lastGroupId) {
                        lastGroupId = entry.key.id
                        hid = 0
                    }
                    val groupId = entry.key.id
                    hid++
                    val groupKey = groupId.toString() + "_" + hid
                    var sum = 0.0
                    for (item in entry.value) {
                        // Reaching an entry whose comparison id is 0 ends the item loop for this
                        // group.
                        if (item.history.id == 0) break

                        val base = item.baseColor
                        // Both colours are built under the group's illuminant and standard
                        // observer. Each side uses the m factor stored on the comparison for that
                        // side, so base and sample may use different m factors.
                        val baseColor = ColorDatabase.buildColorEntry(base, base.colorSampleDetailId, item.history.baseColorMFactor, entry.key.illuminant, entry.key.standardObserver)
                        val sample = item.sampleColor
                        val sampleColor = ColorDatabase.buildColorEntry(sample, sample.colorSampleDetailId, item.history.sampleColorMFactor, entry.key.illuminant, entry.key.standardObserver)
                        val dateTimeStr = ColorDatabase.parseDateTime(item.history.updateDatetime)

                        // The difference uses the group's formula, illuminant and observer, each
                        // converted from its stored int by fromValue. Its deltaE is added to sum
                        // for the group average and is also written as text on the item row.
                        val col = ColorDifference(item.history.id, dateTimeStr, baseColor, sampleColor, ColorConditions.fromValue(entry.key.colorDifferenceFormula), ColorModeConverter.fromValue(entry.key.illuminant), ObserverAngle.fromValue(entry.key.standardObserver))
                        sum += col.deltaE()

                        val groupItem = ContentsHistory()
                        groupItem.rowType = "GroupItem"
                        groupItem.parentGroupKey = groupKey
                        groupItem.deltaE = col.deltaE().toString()
                        // The item row is filled in two steps. First the base colour's columns are
                        // added with 1; then the sample colour's columns are added with 2 onto the
                        // row that the first step returns.
                        historyDetails.add(app.callback.ColorExportWriter.putColorColumns(sampleColor, 2,
                            app.callback.ColorExportWriter.putColorColumns(baseColor, 1, groupItem)))
                    }

                    // One Group row per map entry summarises the history: its key, illuminant,
                    // export date and time, name (empty when null), average deltaE and location.
                    val contentsGroup = ColorDatabase.toColorGroupModel(entry.key)
                    ArrayList<Any?>()
                    val detailGroup = ContentsHistory()
                    detailGroup.rowType = "Group"
                    detailGroup.groupKey = groupKey
                    detailGroup.illuminant = contentsGroup.illuminant.toString()
                    detailGroup.exportDate = app.callback.ColorExportWriter.exportDate()
                    detailGroup.exportTime = app.callback.ColorExportWriter.exportTime()
                    // The average deltaE divides sum by the number of entries in the group, so
                    // items of 1.0 and 2.0 give 1.5. A group with no entries gets an empty string
                    // instead of a division by zero.
                    detailGroup.deltaE = if (!entry.value.isEmpty()) (sum / entry.value.size).toString() else ""
                    detailGroup.name = contentsGroup.name ?: ""
                    val location = contentsGroup.location
                    if (location != null) {
                        val longitude = location.longitude
                        // Longitude and latitude are written only when the location exists and at
                        // least one axis is not 0.0. A location of (0.0, 0.0) is exported as empty
                        // strings, the same as no location.
                        if (longitude != 0.0 || location.latitude != 0.0) {
                            detailGroup.longitude = longitude.toString()
                            detailGroup.latitude = contentsGroup.location.latitude.toString()
                        } else {
                            detailGroup.longitude = ""
                            detailGroup.latitude = ""
                        }
                    } else {
                        detailGroup.longitude = ""
                        detailGroup.latitude = ""
                    }
                    contentsHistories.add(detailGroup)
                }
                // All item rows are appended after all Group rows, so the file lists every Group
                // row first. Items are linked to their Group rows only through the key.
                contentsHistories.addAll(historyDetails)
                if(!contentsHistories.isEmpty()){
                    // No file is written when the query produced no groups.
                    app.callback.ColorExportWriter.writeCsv(path, contentsHistories.toTypedArray())
                }
            }
        }

        /**
         * Inserts a colour group with the same seventeen columns that updateColorGroup writes.
         * Returns the new id, or 0 when no positive id comes back.
         */
        @JvmStatic
        fun insertColorGroup(group: ColorGroup): Int {
            val cv = ContentValues()
            cv.put("name", group.name)
            cv.put("hardware_id", group.hardwareId)
            cv.put("photo_path", group.photoPath)
            cv.put("note", group.note)
            cv.put("m_factor", group.mFactor)
            cv.put("measurement_count", group.measurementCount)
            cv.put("illuminant", group.illuminant)
            cv.put("standard_observer", group.standardObserver)
            cv.put("color_difference_formula", group.colorDifferenceFormula)
            cv.put("delta_e", group.deltaE)
            cv.put("update_datetime", group.updateDatetime)
            cv.put("longitude", group.longitude)
            cv.put("latitude", group.latitude)
            cv.put("port_id", group.portId)
            cv.put("port_group_id", group.portGroupId)
            cv.put("port_sync_flag", group.norteRaFlag)
            cv.put("port_updatetime", group.portUpdatetime)
            val result = MultiTypeHolder.getContext().contentResolver.insert(ColorGroupContract.CONTENT_URI, cv)
            return if (result != null && ContentUris.parseId(result) > 0) ContentUris.parseId(result).toInt() else 0
        }

        /**
         * Reads data file rows through DataFileContract. Each row gives type, name, the selected
         * and bundled flags as ints, and the stored data path.
         */
        @JvmStatic
        fun getDataFiles(clause: String?, selectionArgs: Array<String>?): ArrayList<DataFile> {
            val medidas = ArrayList<DataFile>()
            val cursor = MultiTypeHolder.getContext().contentResolver.query(DataFileContract.CONTENT_URI, null,
                clause, selectionArgs, null)
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    val dataFile = DataFile()
                    dataFile.id = cursor.getInt(cursor.getColumnIndex("_id"))
                    dataFile.type = cursor.getInt(cursor.getColumnIndex("type"))
                    dataFile.name = cursor.getString(cursor.getColumnIndex("name"))
                    dataFile.selected = cursor.getInt(cursor.getColumnIndex("selected"))
                    dataFile.bundled = cursor.getInt(cursor.getColumnIndex("bundled"))
                    dataFile.dataPath = cursor.getString(cursor.getColumnIndex("data_path"))
                    medidas.add(dataFile)
                } while (cursor.moveToNext())
            }
            if (cursor != null) {
                cursor.close()
            }
            return medidas
        }

        // The query is issued only for its effect on the provider.
        @JvmStatic
        fun refreshComparisonTable() {
            // This is the commit path that commitTransaction delegates to: one query on
            // CommitContract's URI, with the cursor closed unread.
            val cursor = MultiTypeHolder.getContext().contentResolver.query(CommitContract.CONTENT_URI, null, null, null, null)
            if (cursor != null) {
                cursor.close()
            }
        }

        // The query is issued only for its effect on the provider.
        @JvmStatic
        fun refreshDataFileTable() {
            // This is the begin path that beginTransaction delegates to: one query on
            // TransactionContract's URI, with the cursor closed unread.
            val cursor = MultiTypeHolder.getContext().contentResolver.query(TransactionContract.CONTENT_URI, null, null, null, null)
            if (cursor != null) {
                cursor.close()
            }
        }

        // The provider's transaction paths: begin (transaction), commit, rollback.
        @JvmStatic
        fun beginTransaction() = refreshDataFileTable()

        /**
         * Each of the three wrappers runs one query through the helpers above: begin goes to
         * TransactionContract, commit to CommitContract and rollback to RollbackContract.
         */
        @JvmStatic
        fun commitTransaction() = refreshComparisonTable()

        @JvmStatic
        fun rollbackTransaction() = refreshGroupTable()

        /**
         * Copies srcFilePath to destFilePath in 1024-byte chunks, creating or truncating the
         * destination. use closes both streams even when reading or writing throws. Any
         * IOException returns false without logging, so a missing source and a failed write look
         * the same to the caller.
         */
        @JvmStatic
        fun copyFile(srcFilePath: String, destFilePath: String): Boolean {
            return try {
                FileInputStream(srcFilePath).use { fis ->
                    FileOutputStream(destFilePath).use { fos ->
                        val buffer = ByteArray(1024)
                        while (true) {
                            val read = fis.read(buffer)
                            if (read < 0) break
                            fos.write(buffer, 0, read)
                        }
                    }
                }
                true
            } catch (e: IOException) {
                false
            }
        }

        /**
         * Reads all stored spectral samples of one measurement. The where clause is fixed to
         * "measurement_history_id = ?", so selectionArgs must hold that id. The parameter named
         * selection is passed as the sort order, for example "wavelength ASC" to get the samples
         * in wavelength order.
         */
        @JvmStatic
        fun getSpectralReflectances(selection: String?, selectionArgs: Array<String>?): ArrayList<ColorPatchRecord> {
            val colorSampleDetails = ArrayList<ColorPatchRecord>()
            val cursor = MultiTypeHolder.getContext().contentResolver.query(SpectrumValueContract.CONTENT_URI, null, "measurement_history_id = ?", selectionArgs, selection)
            if(cursor != null && cursor.moveToFirst()) {
                do {
                    val patchRecord = ColorPatchRecord()
                    val i = cursor.getInt(cursor.getColumnIndex("_id"))
                    patchRecord.measurementHistoryId = cursor.getInt(cursor.getColumnIndex("measurement_history_id"))
                    patchRecord.wavelength = cursor.getInt(cursor.getColumnIndex("wavelength"))
                    patchRecord.spectralReflectance = cursor.getDouble(cursor.getColumnIndex("spectral_reflectance"))
                    colorSampleDetails.add(patchRecord)
                } while (cursor.moveToNext())
            }
            if (cursor != null) {
                cursor.close()
            }
            return colorSampleDetails        }

        @JvmStatic
        val neverShowIds: Array<String>?
            @Synchronized get() {
                val json = (InformationManager.contextRef.get() as Context).getSharedPreferences("popupinfo", Context.MODE_PRIVATE).getString("NeverShowID", "")
                @Suppress("UNCHECKED_CAST")
                return Gson().fromJson(json, Array<String>::class.java)
            }

        /**
         * Maps a stored int to an ImageView.ScaleType: 0 is FIT_XY, 1 FIT_START, 2 FIT_CENTER, 3
         * FIT_END, 4 CENTER, 5 CENTER_CROP and 6 CENTER_INSIDE. Any other value, such as -1 or 7,
         * falls back to CENTER, the same result as 4.
         */
        @JvmStatic
        fun getSurfaceViewScaleType(scaleType: Int): ImageView.ScaleType {
            return when (scaleType) {
                0 -> ImageView.ScaleType.FIT_XY
                1 -> ImageView.ScaleType.FIT_START
                2 -> ImageView.ScaleType.FIT_CENTER
                3 -> ImageView.ScaleType.FIT_END
                4 -> ImageView.ScaleType.CENTER
                6 -> ImageView.ScaleType.CENTER_INSIDE
                5 -> ImageView.ScaleType.CENTER_CROP
                else -> ImageView.ScaleType.CENTER
            }
        }

        /**
         * A zero value is rejected outright; otherwise the test is a strict less-than. So (0.0,
         * 5.0) gives false, (-1.0, 5.0) gives true and (5.0, 5.0) gives false.
         */
        @JvmStatic
        fun isNonZeroAndBelow(value: Double, limit: Double): Boolean {
            if (value == 0.0) {
                return false
            }
            return value < limit
        }

        /**
         * Wraps kotlin.lazy with its default synchronized mode. The initializer runs on the first
         * read of value, and later reads return that same result, even when it is null. If the
         * initializer throws, no value is stored, so the next read runs it again.
         */
        @JvmStatic
        fun lazy(initializer: () -> Any?): Lazy<Any?> {
            return kotlin.lazy(initializer)
        }

        /**
         * Builds the message for a bad position. A negative index is reported first, even when
         * size is also negative; a negative size with a valid index throws instead of returning.
         * Index 5, size 3 and desc "end index" give "end index (5) must not be greater than size
         * (3)".
         */
        @JvmStatic
        fun formatPositionIndexError(index: Int, size: Int, desc: String?): String {
            if (index < 0) {
                return String.format("%s (%s) must not be negative", desc, index)
            }
            if (size < 0) {
                throw IllegalArgumentException("negative size: " + size)
            }
            return String.format("%s (%s) must not be greater than size (%s)", desc, index, size)
        }

        /**
         * Valid element indexes run from 0 to size - 1, so an index equal to size fails. Index 3
         * with size 3 throws "index (3) must be less than size (3)", and index -2 throws "index
         * (-2) must not be negative". A negative size with a non-negative index throws
         * IllegalArgumentException rather than IndexOutOfBoundsException.
         */
        @JvmStatic
        fun checkElementIndex(index: Int, size: Int){
            if (index >= 0 && index < size) {
                return
            }
            val desc: String
            if (index >= 0) {
                if (size < 0) {
                    val message = "negative size: " + size
                    throw IllegalArgumentException(message)
                }
                desc = String.format("%s (%s) must be less than size (%s)", "index", index, size)
            } else {
                desc = String.format("%s (%s) must not be negative", "index", index)
            }
            throw IndexOutOfBoundsException(desc)
        }

        /**
         * Throws NullPointerException carrying message when reference is null. message may itself
         * be null, which gives an exception without detail.
         */
        @JvmStatic
        fun checkReferenceNotNull(reference: Any?, message: String?) {
            if (reference == null) {
                throw NullPointerException(message)
            }
        }

        /**
         * A position may equal size, unlike an element index. With size 3, positions 0 to 3 pass
         * and 4 throws "index (4) must not be greater than size (3)"; -1 throws "index (-1) must
         * not be negative".
         */
        @JvmStatic
        fun checkPositionIndex(index: Int, size: Int) {
            if (index < 0 || index > size) {
                throw IndexOutOfBoundsException(formatPositionIndexError(index, size, "index"))
            }
        }

        /**
         * Accepts start in 0..size and end in start..size, so an empty range such as (2, 2)
         * passes. Messages are chosen in order: a bad start is reported first, then a bad end,
         * then end below start. With size 5, (4, 2) throws "end index (2) must not be less than
         * start index (4)", and (1, 7) reports the end index against the size.
         */
        @JvmStatic
        fun checkRangeIndexes(start: Int, end: Int, size: Int){
            if (start < 0 || end < start || end > size) {
                throw IndexOutOfBoundsException(
                    if (start >= 0 && start <= size)
                        if (end >= 0 && end <= size)
                            String.format("end index (%s) must not be less than start index (%s)", end, start)
                        else formatPositionIndexError(end, size, "end index")
                    else formatPositionIndexError(start, size, "start index"))
            }
        }

        /**
         * Returns 0 when the permission is granted and its app op, if any, allows it. Returns -1
         * when the permission itself is not granted or no package can be found for this uid.
         * Returns -2 when the permission is granted but the app op is not allowed.
         */
        @JvmStatic
        fun checkSelfPermission(context: Context, permission: String): Int {
            val myPid = android.os.Process.myPid()
            val myUid = android.os.Process.myUid()
            var packageName: String? = context.packageName
            // -1 from Context.checkPermission means not granted. The runtime permission is checked
            // before any app op.
            if (context.checkPermission(permission, myPid, myUid) == -1) {
                return -1
            }
            // A permission with no app op, where permissionToOp returns null, skips the op check
            // entirely and counts as granted.
            val op = AppOpsManager.permissionToOp(permission)
            if (op != null) {
                // A null package name falls back to the first package sharing this uid; if the uid
                // has no packages, the result is -1.
                if (packageName == null) {
                    val packagesForUid = context.packageManager.getPackagesForUid(myUid)
                    if (packagesForUid == null || packagesForUid.size <= 0) {
                        return -1
                    }
                    packageName = packagesForUid[0]
                }
                val targetPackage: String = packageName
                val currentUid = android.os.Process.myUid()
                val currentPackage = context.packageName
                val mode: Int
                // currentUid and myUid both come from Process.myUid(), so this branch is chosen by
                // the package comparison alone. It is taken when the target is this context's own
                // package.
                if (currentUid == myUid && Objects.equals(currentPackage, targetPackage)) {
                    val appOps = context.getSystemService(AppOpsManager::class.java)
                    val callingUid = Binder.getCallingUid()
                    // A missing AppOpsManager is treated as mode 1, which is not 0 and so ends as
                    // -2. The op is checked first for Binder.getCallingUid(). Only when that
                    // result is 0 is it checked again for this process's uid with the context's op
                    // package name, and that second result decides.
                    var result = if (appOps == null) 1 else appOps.checkOpNoThrow(op, callingUid, targetPackage)
                    if (result == 0) {
                        val opPackageName = context.opPackageName
                        result = if (appOps != null) appOps.checkOpNoThrow(op, myUid, opPackageName) else 1
                    }
                    mode = result
                } else {
                    // When the target package is not this context's own, the op is noted as a
                    // proxy op for that package instead of being checked directly.
                    mode = context.getSystemService(AppOpsManager::class.java)!!.noteProxyOpNoThrow(op, targetPackage)
                }
                // Any mode other than 0, the allowed mode, gives -2. This keeps an app-op denial
                // apart from a missing grant, which gives -1.
                if (mode != 0) {
                    return -2
                }
            }
            return 0
        }

        // Returns the last value reached when stepping from start towards end.
        @JvmStatic
        fun lastSteppedValue(start: Int, end: Int, step: Int): Int {
            // Start 0, end 10, step 3 gives 9 (0, 3, 6, 9), and start 1, end 10, step 3 gives 10.
            // When start is not below end, end is returned unchanged, for example (5, 5, 2) gives
            // 5.
            var last = end
            if (step > 0) {
                if (start < end) {
                    // Kotlin's % keeps the sign of the dividend, so negative remainders are
                    // shifted into 0..step-1 before they are compared. For start -2, end 5, step
                    // 3, the end remainder is 2, the start remainder is 1, diff is 1 and the last
                    // value is 4 (-2, 1, 4).
                    val endMod = end % step
                    val endPositive = if (endMod < 0) endMod + step else endMod
                    val startMod = start % step
                    val diff = (endPositive - (if (startMod < 0) startMod + step else startMod)) % step
                    last -= if (diff < 0) diff + step else diff
                }
            } else {
                // This test is reached only when step is not positive, so it catches exactly 0.
                if (step >= 0) {
                    throw IllegalArgumentException("Step is zero.")
                }
                // For a negative step the same arithmetic runs on -step and adds the difference to
                // end. Start 10, end 0, step -3 gives remainders 1 and 0, so diff is 1 and the
                // last value is 1 (10, 7, 4, 1).
                if (start > end) {
                    val negatedStep = -step
                    val startMod = start % negatedStep
                    val startPositive = if (startMod < 0) startMod + negatedStep else startMod
                    val endMod = end % negatedStep
                    val diff = (startPositive - (if (endMod < 0) endMod + negatedStep else endMod)) % negatedStep
                    last += if (diff < 0) diff + negatedStep else diff
                }
            }
            return last
        }

        /**
         * The key uses the prefix "androidx.lifecycle.ViewModelProvider.DefaultKey:", the same one
         * a plain ViewModelProvider uses by default. Other lookups of AccountViewModel in this
         * owner's store therefore get the same instance. Local and anonymous classes have no
         * canonical name and are rejected.
         */
        @JvmStatic
        fun obtainViewModel(owner: ViewModelStoreOwner, application: Application): AccountViewModel {
            // The factory ignores modelClass and always builds an AccountViewModel from fixed
            // AppStrings values. The unchecked cast holds because the provider below only ever
            // requests AccountViewModel.
            val factory = object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T = AccountViewModel(application,
                    AuthSettings(AppStrings.AppTitle, AppStrings.AppSubtitle, AppStrings.AppHint, AppStrings.AppMessage, AppStrings.AppLabel, AppStrings.AppCaption, AppStrings.AppButton),
                    LibraryVersionInfo(AuthSettings.setting("service", AppStrings.AppNotice), AppStrings.AppHelp),
                    HttpClientHolder(AppStrings.footerText)) as T
            }
            val viewModelStore = owner.viewModelStore
            // Owners that supply default creation extras hand them to the provider, and other
            // owners get CreationExtras.Empty.
            val defaultViewModelCreationExtras: CreationExtras = if (owner is HasDefaultViewModelProviderFactory) {
                owner.defaultViewModelCreationExtras
            } else {
                CreationExtras.Empty
            }
            val provider = ViewModelProvider(viewModelStore, factory, defaultViewModelCreationExtras)
            val modelClass = AccountViewModel::class
            val canonicalName = modelClass.qualifiedName
                ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
            // The provider returns the instance already in viewModelStore under this key, and
            // calls the factory only when none exists there. The AccountViewModel therefore lives
            // as long as the owner's store.
            return provider["androidx.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName, AccountViewModel::class.java]
        }

        /**
         * Sets the button's interaction flags from its listeners. It is focusable and important
         * for accessibility when it has click listeners or a long-click listener is passed. It is
         * clickable and pressable only with click listeners, and long-clickable only when
         * onLongClickListener is non-null. Only the presence of that listener matters here; it is
         * not attached to the button.
         */
        @JvmStatic
        fun updateClickability(checkableImageButton: CheckableImageButton, onLongClickListener: View.OnLongClickListener?){
            val hasOnClickListeners = checkableImageButton.hasOnClickListeners()
            val hasOnLongClickListeners = onLongClickListener != null
            val clickable = hasOnClickListeners || hasOnLongClickListeners
            checkableImageButton.isFocusable = clickable
            checkableImageButton.isClickable = hasOnClickListeners
            checkableImageButton.isPressable = hasOnClickListeners
            checkableImageButton.isLongClickable = hasOnLongClickListeners
            checkableImageButton.importantForAccessibility = if (clickable) View.IMPORTANT_FOR_ACCESSIBILITY_YES else View.IMPORTANT_FOR_ACCESSIBILITY_NO
        }

        /**
         * Recolours the button's drawable to the colour that the stateful list gives for the
         * combined state of the layout and the button. Nothing changes when the button has no
         * drawable, or when the list is null or not stateful.
         */
        @JvmStatic
        fun applyTintState(textInputLayout: TextInputLayout, checkableImageButton: CheckableImageButton, colorStateList: ColorStateList?){
            val drawable = checkableImageButton.drawable
            if (drawable != null && colorStateList != null && colorStateList.isStateful) {
                // Use the ImageButton's color/hint tint state, as long as it's stateful
                val stateSet = textInputLayout.drawableState
                val imageButtonStateSet: IntArray = checkableImageButton.drawableState
                val length = stateSet.size
                // The layout's states come first and the button's are appended, so state arrays of
                // lengths 2 and 3 give a merged array of 5 in that order. When no state matches,
                // the list's default colour is used.
                val mergedState: IntArray = Arrays.copyOf(stateSet, length + imageButtonStateSet.size)
                System.arraycopy(imageButtonStateSet, 0, mergedState, length, imageButtonStateSet.size)
                val color = colorStateList.getColorForState(mergedState, colorStateList.defaultColor)

                // Mutate the drawable and apply the resolved color
                val mutableDrawable: Drawable? = drawable.mutate()
                mutableDrawable!!.setTintList(ColorStateList.valueOf(color))
                // The button is given the mutated drawable back, so it displays the instance that
                // now carries the resolved tint.
                checkableImageButton.setImageDrawable(mutableDrawable)
            }
        }

        /**
         * Applies a tint list and an optional tint mode to the button's drawable. A stateful list
         * is first resolved to a single colour against the merged layout and button states, as in
         * applyTintState. A non-stateful or null list is set as it is, so null clears the tint
         * list.
         */
        @JvmStatic
        fun applyTint(textInputLayout: TextInputLayout, checkableImageButton: CheckableImageButton, colorStateList: ColorStateList?, tintMode: PorterDuff.Mode?){
            var drawable = checkableImageButton.drawable
            if (drawable != null) {
                // mutate is called before tinting, so the tint is set on this drawable instance
                // rather than on state it shares with others.
                drawable = drawable.mutate()
                if (colorStateList != null && colorStateList.isStateful) {
                    val stateSet = textInputLayout.drawableState
                    val imageButtonStateSet: IntArray = checkableImageButton.drawableState
                    val length = stateSet.size
                    val mergedState: IntArray = Arrays.copyOf(stateSet, length + imageButtonStateSet.size)
                    System.arraycopy(imageButtonStateSet, 0, mergedState, length, imageButtonStateSet.size)
                    val color = colorStateList.getColorForState(mergedState, colorStateList.defaultColor)
                    drawable!!.setTintList(ColorStateList.valueOf(color))
                } else {
                    // Set the drawable's default tint color
                    drawable!!.setTintList(colorStateList)
                }
                if (tintMode != null) {
                    // Only update the Drawable's tint mode if it's been set
                    drawable.setTintMode(tintMode)
                }
            }
            // setImageDrawable runs only when mutate returned a different object; otherwise the
            // button already holds the tinted drawable. When the button has no drawable, both
            // sides are null, so nothing is set.
            if (checkableImageButton.drawable !== drawable) {
                checkableImageButton.setImageDrawable(drawable)
            }

        }

        /**
         * Sets one fixed colour as the drawable's tint, without calling mutate first, unlike
         * applyTint.
         */
        @JvmStatic
        fun setDrawableTint(imageView: Drawable, color: Int){
            imageView.setTint(color)
        }

        // Walks up the parent chain without acting on any parent.
        @JvmStatic
        fun walkParents(initialConnection: InputConnection?, editorInfo: EditorInfo, targetView: TextView) {
            // Runs only when a connection exists and the editor has no hint text. The loop climbs
            // from the text view's parent while each parent is a View, and stops at the first
            // parent that is not one, including null at the top.
            if (initialConnection != null && editorInfo.hintText == null) {
                var view: ViewParent? = targetView.parent
                while (view is View) {
                    view = view.parent
                }
            }
        }
    }
}
