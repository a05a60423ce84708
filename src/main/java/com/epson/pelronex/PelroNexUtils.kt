/*
 * Static helpers in the companion object cover four areas: colour lightness and alpha blending,
 * directional focus geometry on Rects, create/update/copy/delete of colour groups, and a one-time
 * SQLite migration from an attached database file, plus small I/O and theme-attribute readers.
 * Most group writes pass through toRecord, which turns a ColorInfo into a ColorGroup row stamped
 * with the current time. Callers then set the id and hand the row to ColorDatabase.
 * Content-provider calls use the context from MultiTypeHolder, and new groups take their
 * measurement settings from the shared AppContext query parameters. Insert paths call
 * refreshDataFileTable before the insert and refreshComparisonTable after it, and updates call
 * deleteOldImage before the new row is written.
 */
package com.epson.pelronex

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

import app.database.RawQueryContract
import app.database.ColorGroupContract
import app.database.ColorInfoColorGroupContract
import app.colordb.ColorDatabase
import app.wrapper.MultiTypeHolder
import app.color.ui.ColorTextFormatter
import app.colorimetry.ColorInfo
import app.colorimetry.PictureFile
import app.colorimetry.SearchCondition
import app.database.model.ColorGroup
import app.database.model.ColorGroupMember
import app.measure.ColorProfileRef
import app.core.AppContext
import colormodel.ColorConditions
import colormodel.ColorModeConverter
import colormodel.ObserverAngle
import app.enums.FilterType
import com.epson.munsellapplicationkit.popup.ColorDatabaseHelper
import com.epson.munselllib.MunsellLib
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.database.sqlite.SQLiteDatabase
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.InputFilter
import android.text.method.TransformationMethod
import android.view.View
import android.widget.EditText
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.Reader
import java.io.StringWriter
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import java.util.Collections
import java.util.Date
import app.util2.CommonUtils
import app.reflect.ThrowableSupport

/**
 * Subclasses implement only the five text-field hooks declared below. Every other member lives in
 * the companion and is called statically, without an instance.
 */
abstract class PelroNexUtils {
    abstract fun setMultiLine(multiLine: Boolean)
    abstract fun setEditable(editable: Boolean)
    abstract fun wrapTransformationMethod(method: TransformationMethod): TransformationMethod
    abstract fun applyInputFilters(filters: Array<InputFilter>): Array<InputFilter>
    abstract fun isCounterEnabled(): Boolean

    companion object {
        // Converts the color to XYZ and treats it as light when the Y component is above half.
        @Suppress("UNCHECKED_CAST")
        @JvmStatic fun isLightColor(color: Int): Boolean {
            // A packed value of 0 (fully transparent black) is reported as not light without
            // computing anything. The alpha of any other colour is ignored.
            if (color == 0) return false
            val xyz = DoubleArray(3)
            val red = Color.red(color)
            val green = Color.green(color)
            val blue = Color.blue(color)
            if (xyz.size != 3) throw IllegalArgumentException("outXyz must have a length of 3.")
            // Each channel is linearised with the sRGB transfer curve before the matrix. For
            // example, mid grey 0x80 gives 128/255 = 0.502, which becomes
            // ((0.502+0.055)/1.055)^2.4 ≈ 0.216, so Y ≈ 21.6 and the colour is not light. White
            // gives Y = 100 and is light.
            val sr = red / 255.0
            val r = if (sr < 0.04045) sr / 12.92 else Math.pow((sr + 0.055) / 1.055, 2.4)
            val sg = green / 255.0
            val g = if (sg < 0.04045) sg / 12.92 else Math.pow((sg + 0.055) / 1.055, 2.4)
            val sb = blue / 255.0
            val b = if (sb < 0.04045) sb / 12.92 else Math.pow((sb + 0.055) / 1.055, 2.4)
            xyz[0] = (0.1805 * b + (0.3576 * g + 0.4124 * r)) * 100.0
            xyz[1] = (0.0722 * b + (0.7152 * g + 0.2126 * r)) * 100.0
            xyz[2] = (b * 0.9505 + (g * 0.1192 + r * 0.0193)) * 100.0
            return xyz[1] / 100.0 > 0.5
        }
        @JvmStatic fun isLargeFontScale(context: Context): Boolean =
            context.resources.configuration.fontScale >= 1.3f
        /**
         * Treats two nulls as equal; otherwise it falls back to equals on the first argument.
         */
        @JvmStatic fun areEqual(o1: Any?, o2: Any?) = o1 === o2 || o1 != null && o1 == o2
        @JvmStatic fun singletonListOf(element: Any?): List<Any?> = java.util.Collections.singletonList(element)
        @JvmStatic fun checkNotNull(value: Any?, message: String) { if (value == null) throw NullPointerException(message) }
        @JvmStatic fun getClassName(classReference: kotlin.reflect.KClass<*>): String? = classReference.qualifiedName
        /** Same as getClassName. */
        @JvmStatic fun displayName(classReference: kotlin.reflect.KClass<*>): String? = getClassName(classReference)
        @JvmStatic fun hasInputType(text: EditText): Boolean =
            text.inputType != 0
        /**
         * The colour's own alpha is scaled before compositing over the background. For example, an
         * opaque colour with alpha 0.5 gives Math.round(255*0.5) = 128.
         */
        @JvmStatic fun blendWithAlpha(background: Int, alpha: Float, color: Int): Int {
            val alphaInt = Math.round(Color.alpha(color) * alpha)
            return ColorUtils.compositeColors(ColorUtils.setAlphaComponent(color, alphaInt), background)
        }
        /**
         * Measures how far apart the centres are across the direction of travel: vertical centres
         * for left/right, horizontal centres for up/down. For example, for FOCUS_LEFT with source
         * top 0 and height 100 (centre 50) and candidate top 80 and height 40 (centre 100), the
         * result is 50.
         */
        @JvmStatic fun getCenterDistance(direction: Int, source: Rect, candidate: Rect): Int {
            return when (direction) {
                android.view.View.FOCUS_LEFT, android.view.View.FOCUS_RIGHT ->
                    kotlin.math.abs((source.top + source.height() / 2) - (candidate.top + candidate.height() / 2))
                android.view.View.FOCUS_UP, android.view.View.FOCUS_DOWN ->
                    kotlin.math.abs((source.left + source.width() / 2) - (candidate.left + candidate.width() / 2))
                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
        }
        /**
         * Answers whether candidate should win over other. This is true only when candidate
         * overlaps the source's perpendicular band and other does not. It is then true at once if
         * other is not fully past the source's leading edge.
         */
        @JvmStatic fun isBetterCandidate(direction: Int, source: Rect, candidate: Rect, other: Rect): Boolean {
            val candidateCollides = overlapsInDirection(direction, source, candidate)
            val otherCollides = overlapsInDirection(direction, source, other)
            if (otherCollides || !candidateCollides) return false
            val isBehind = when (direction) {
                android.view.View.FOCUS_LEFT -> source.left < other.right
                android.view.View.FOCUS_UP -> source.top < other.bottom
                android.view.View.FOCUS_RIGHT -> source.right > other.left
                android.view.View.FOCUS_DOWN -> source.bottom > other.top
                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
            if (isBehind) return true
            // For up/down, candidate must also be closer than other's far edge. For example,
            // FOCUS_UP with source.top 100, candidate.bottom 80 (gap 20) and other.top 40,
            // other.bottom 60: 100 < 60 is false, farEdge = 60, and 20 < 60 returns true.
            // Left/right skip this test and return true.
            if (direction != android.view.View.FOCUS_LEFT && direction != android.view.View.FOCUS_RIGHT) {
                val primaryDist = getDirectionalGap(direction, source, candidate)
                val farEdgeDist = when (direction) {
                    android.view.View.FOCUS_LEFT -> source.left - other.left
                    android.view.View.FOCUS_UP -> source.top - other.top
                    android.view.View.FOCUS_RIGHT -> other.right - source.right
                    android.view.View.FOCUS_DOWN -> other.bottom - source.bottom
                    else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
                }
                // Math.max(1, …) keeps the bound positive, so a zero or negative far-edge distance
                // still lets a gap of 0 win.
                return primaryDist < Math.max(1, farEdgeDist)
            }
            return true
        }
        /**
         * Overlapping or touching rects give a negative raw gap, which is clamped to 0.
         */
        @JvmStatic fun getDirectionalGap(direction: Int, source: Rect, candidate: Rect): Int {
            return Math.max(0, when (direction) {
                android.view.View.FOCUS_LEFT -> source.left - candidate.right
                android.view.View.FOCUS_UP -> source.top - candidate.bottom
                android.view.View.FOCUS_RIGHT -> candidate.left - source.right
                android.view.View.FOCUS_DOWN -> candidate.top - source.bottom
                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            })
        }
        /**
         * The comparison is inclusive, so rects that only share an edge count as overlapping. For
         * example, a candidate whose bottom equals source.top overlaps for FOCUS_LEFT.
         */
        @JvmStatic fun overlapsInDirection(direction: Int, source: Rect, candidate: Rect): Boolean {
            return when (direction) {
                android.view.View.FOCUS_LEFT, android.view.View.FOCUS_RIGHT ->
                    candidate.bottom >= source.top && candidate.top <= source.bottom
                android.view.View.FOCUS_UP, android.view.View.FOCUS_DOWN ->
                    candidate.right >= source.left && candidate.left <= source.right
                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
        }
        /**
         * True when candidate lies in the given direction: its leading edge is beyond the source's
         * and its trailing edge is past or at the source's edge. For FOCUS_LEFT, source (100..200)
         * and candidate (20..90) give true; candidate (150..250) gives false.
         */
        @JvmStatic fun isFullyBeyond(direction: Int, source: Rect, candidate: Rect): Boolean = when (direction) {
            android.view.View.FOCUS_LEFT -> (source.right > candidate.right || source.left >= candidate.right) && source.left > candidate.left
            android.view.View.FOCUS_UP -> (source.bottom > candidate.bottom || source.top >= candidate.bottom) && source.top > candidate.top
            android.view.View.FOCUS_RIGHT -> (source.left < candidate.left || source.right <= candidate.left) && source.right < candidate.right
            android.view.View.FOCUS_DOWN -> (source.top < candidate.top || source.bottom <= candidate.top) && source.bottom < candidate.bottom
            else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
        }
        /**
         * Unlike updateColorGroup, this keeps the passed timestamp r instead of the one toRecord
         * computes from the clock. It does not touch the stored image. Type 0 groups have their
         * description cleared in the caller's object.
         */
        @JvmStatic fun updateColorGroupTime(id: Int, info: ColorInfo, r: Long) {
            if (info.type == 0) info.description = ""
            val c = PelroNexUtils.toRecord(info); c.portUpdatetime = r; c.id = id; ColorDatabase.updateColorGroup(id, c)
        }
        /**
         * Removes the image file of the stored group unless info points at the same path. With
         * info null, any stored image is deleted. This must run before the row is overwritten,
         * because the old path is read from the database.
         */
        @JvmStatic fun deleteOldImage(id: Int, info: ColorInfo?) {
            val old = ColorDatabase.loadColorGroupById(id) ?: return; val oldImg = old.image ?: return
            if (info != null) { val img = info.image; if (img != null && img.path == oldImg.path) return }
            val f = File(oldImg.path); if (f.exists()) ColorDatabaseHelper.deleteRecursively(f)
        }
        /**
         * New groups take illuminant, observer, formula, threshold and factor from the current
         * query parameters. The returned ColorInfo mirrors the inserted row, and its date is the
         * same instant that was formatted into updateDatetime.
         */
        @JvmStatic fun createColorGroup(name: String): ColorInfo? {
            val nowDate = Date(); val group = ColorGroup()
            group.name = name
            group.hardwareId = null; group.photoPath = null
            group.mFactor = AppContext.getInstance().queryParams.factor.code
            group.measurementCount = 1
            group.illuminant = AppContext.getInstance().queryParams.conditions.lightSource.code
            group.standardObserver = AppContext.getInstance().queryParams.conditions.viewingAngle.code
            group.colorDifferenceFormula = AppContext.getInstance().queryParams.conditions.colorDiffFormula.code
            group.deltaE = AppContext.getInstance().queryParams.conditions.colorDiffThreshold
            group.note = null; group.updateDatetime = ColorDatabase.formatDateUtc(nowDate)
            group.latitude = null; group.longitude = null; group.portId = 0
            group.portGroupId = ""; group.norteRaFlag = 0; group.portUpdatetime = 0L
            ColorDatabaseHelper.refreshDataFileTable()
            val newId = ColorDatabaseHelper.insertColorGroup(group)
            ColorDatabaseHelper.refreshComparisonTable()
            // A non-positive id means the insert failed. The caller gets null, even though both
            // table refreshes have already run.
            if (newId <= 0) return null
            return ColorInfo().also { ci ->
                ci.id = newId
                ci.name = group.name
                ci.favorite = group.hardwareId
                ci.image = group.photoPath?.let { PictureFile(it) }
                ci.spectrumMode = ColorProfileRef.fromCode(group.mFactor)
                ci.status = group.measurementCount
                ci.illuminant = ColorModeConverter.fromCode(group.illuminant)
                ci.observer = ObserverAngle.fromCode(group.standardObserver)
                ci.formula = ColorConditions.fromCode(group.colorDifferenceFormula)
                ci.threshold = group.deltaE
                ci.title = group.note; ci.date = nowDate
                ci.coordinates = null; ci.sortIndex = group.portId
                ci.description = group.portGroupId; ci.type = group.norteRaFlag
                ci.timestamp = group.portUpdatetime
            }
        }
        /**
         * Does not set the id; each caller assigns it. Every call stamps updateDatetime and
         * portUpdatetime from a fresh clock read. Coordinates map chroma to longitude and
         * lightness to latitude, and both are null when coordinates are absent.
         */
        @JvmStatic fun toRecord(info: ColorInfo) = ColorGroup().also { group ->
            group.name = info.name
            group.hardwareId = info.favorite
            group.photoPath = info.image?.path
            group.mFactor = info.spectrumMode.code
            group.measurementCount = info.status
            group.illuminant = info.illuminant.code
            group.standardObserver = info.observer.code
            group.colorDifferenceFormula = info.formula.code
            group.deltaE = info.threshold
            group.note = info.title
            val nowDate = Date()
            group.updateDatetime = ColorDatabase.formatDateUtc(nowDate)
            group.longitude = info.coordinates?.chroma
            group.latitude = info.coordinates?.lightness
            group.portId = info.sortIndex
            group.norteRaFlag = info.type
            group.portGroupId = info.description
            group.portUpdatetime = 1000L * nowDate.getTime() // ms * 1000 = microseconds
        }
        @JvmStatic fun addSuppressedCompat(e: Throwable, exception: Throwable) {
            // Self-suppression is skipped because Throwable.addSuppressed rejects it.
            if (e !== exception) {
                e.addSuppressed(exception)
            }
        }
        /**
         * A theme attribute that references a colour resource is resolved through ContextCompat.
         * An inline colour value is returned directly from the TypedValue data.
         */
        @JvmStatic fun resolveColor(view: View, attr: Int): Int {
            val tv = ColorDatabase.requireThemeAttribute(view.getContext(), attr, view.javaClass.getCanonicalName())
            return if (tv.resourceId != 0) ContextCompat.getColor(view.getContext(), tv.resourceId) else tv.data
        }
        @JvmStatic fun deleteColorGroup(groupId: Int) {
            // Passing null means any stored image file is always deleted.
            deleteOldImage(groupId, null)
            ColorDatabaseHelper.refreshDataFileTable()
            val items = ColorDatabaseHelper.getGroupItems("color_group_id = ?", arrayOf(groupId.toString()), null)
            // When the group has members, each member's colour info is removed with
            // deleteColorInfoCascade, then the group row is deleted and the comparison table
            // refreshed.
            if (items.size > 0) { for (i in 0 until items.size) ColorDatabase.deleteColorInfoCascade((items[i] as ColorGroupMember).colorInfoId); MultiTypeHolder.getContext().getContentResolver().delete(ColorGroupContract.CONTENT_URI, "_id = ?", arrayOf(groupId.toString())); ColorDatabaseHelper.refreshComparisonTable(); return }
            val uri: Uri = ColorGroupContract.CONTENT_URI
            // A group with no members is deleted only if its row exists. When neither case
            // applies, only the group table refresh runs.
            if (ColorDatabaseHelper.countRows(uri, "_id = ?", arrayOf(groupId.toString())) > 0) { MultiTypeHolder.getContext().getContentResolver().delete(uri, "_id = ?", arrayOf(groupId.toString())); ColorDatabaseHelper.refreshComparisonTable(); return }
            ColorDatabaseHelper.refreshGroupTable()
        }
        /**
         * Expects a database attached under the schema name sc. Each of the three tables is
         * emptied before any is copied, so the result replaces the rows rather than adding to
         * them. This requires the column layouts to match, since select * is used.
         */
        @JvmStatic fun copySampleTables(sqLiteDatabase: SQLiteDatabase) {
            val s_array = arrayOf("color_sample", "color_sample_detail", "color_info_color_sample_detail")
            for (i2 in 0 until 3) { sqLiteDatabase.execSQL("delete from " + s_array[i2]) }
            for (i3 in 0 until 3) { val s = s_array[i3]; sqLiteDatabase.execSQL("insert into " + s + " select * from sc.".plus(s)) }
        }
        @JvmStatic fun updateColorGroup(groupId: Int, info: ColorInfo) {
            // The image check runs first, while the stored row still holds the old path. A type of
            // 3 is stored as 2, and type 0 clears the description; both changes also mutate the
            // caller's info.
            deleteOldImage(groupId, info)
            if (info.type == 0) info.description = ""
            if (info.type == 3) info.type = 2
            PelroNexUtils.toRecord(info).also { group ->
                group.id = groupId
                ColorDatabase.updateColorGroup(groupId, group)
            }
        }
        /**
         * Shifts the 16-byte block left by one bit as a big-endian number. If the top bit of byte
         * 0 was set, byte 15 is XORed with 0x87. For example, value[1] = 0x80 yields result[0] =
         * 0x01, and value[0] = 0x80 with the rest zero yields result[15] = 0x87.
         */
        @JvmStatic fun gfDoubleBlock(value: ByteArray): ByteArray {
            if (value.size != 16) throw IllegalArgumentException("value must be a block.")
            val result = ByteArray(16)
            for (i2 in 0 until 16) { result[i2] = ((value[i2].toInt() shl 1) and 0xFE).toByte(); if (i2 < 15) result[i2] = (result[i2].toInt() or ((value[i2 + 1].toInt() shr 7) and 1)).toByte() }
            // value[0] is sign-extended, so shr 7 gives -1 for a set top bit. Masking with 0x87
            // then yields either 0x87 or 0.
            result[15] = (result[15].toInt() xor ((value[0].toInt() shr 7) and 0x87)).toByte(); return result
        }
        /**
         * Builds only a WHERE suffix. Filter code 1 appends a name clause built from the whole
         * filter array, code 8 restricts port_sync_flag to 2 or 3, and every other code is
         * ignored. An empty array passes an empty suffix.
         */
        @JvmStatic fun queryColorGroups(searchFilterArray: Array<SearchCondition>): Array<ColorInfo>? {
            var sql = ""
            for (i3 in searchFilterArray.indices) { val filterCode = FilterType.codeOf(searchFilterArray[i3].type); if (filterCode != 1) { if (filterCode == 8) { sql = sql + " AND port_sync_flag IN ( 2 , 3 ) " } } else { sql = ColorTextFormatter.concat(sql, " AND name ", ColorDatabase.buildNameFilter(searchFilterArray)) } }
            return ColorDatabase.loadColorGroupsWithItems(sql)
        }
        @JvmStatic fun getColorGroupNames(): ArrayList<String?> {
            // Runs a raw query through the content provider. Rows with _id of 0 or below are
            // excluded, and null names are added as null.
            val result = ArrayList<String?>(); val cursor = MultiTypeHolder.getContext().getContentResolver().query(RawQueryContract.CONTENT_URI, null, "SELECT name FROM color_group  WHERE _id > 0  ", null, null)
            if (cursor != null && cursor.moveToFirst()) { do { result.add(cursor.getString(cursor.getColumnIndex("name"))) } while (cursor.moveToNext()) }
            // A null cursor yields an empty list.
            cursor?.close()
            return result
        }
        @JvmStatic fun migrateDatabase(context: Context, sqLiteDatabase: SQLiteDatabase) {
            // The sample table's row count picks the path. A count of 0 loads everything. A schema
            // version of 4 with fewer than 761832 rows replaces the sample tables and adds info
            // rows only above _id 9675. Any other case changes nothing.
            var row_count = 0; val cursor = sqLiteDatabase.rawQuery("select count(*) from color_info_color_sample_detail", null)
            cursor.use { cursor.moveToNext(); row_count = cursor.getInt(0) }
            if (row_count == 0) {
                val dd_bin = File(context.getCacheDir(), "dd.bin"); context.getDatabasePath("data01_tmp"); MunsellLib().decryptAsset(context, 0)
                // The file dd.bin in the cache directory is attached as schema sc after
                // decryptAsset runs. SQLite does not allow ATTACH or DETACH inside a transaction,
                // so both sit outside it.
                sqLiteDatabase.execSQL("attach database '" + dd_bin.getPath() + "' as sc")
                try {
                    sqLiteDatabase.beginTransaction()
                    val s_array = arrayOf("color_sample", "color_sample_detail", "color_info_color_sample_detail")
                    for (i2 in 0 until 3) { val s = s_array[i2]; sqLiteDatabase.execSQL("insert into " + s + " select * from sc.".plus(s)) }
                    // Each sample detail gets a colour info row with create_method 4, then each
                    // such row gets a relation of type 1. The second insert depends on the first
                    // having run in the same transaction.
                    sqLiteDatabase.execSQL("insert into color_info(create_method, color_sample_detail_id) select 4, _id from color_sample_detail")
                    sqLiteDatabase.execSQL("insert into color_info_relation(relation_type, color_info_id) select 1, _id from color_info where create_method = 4;")
                    sqLiteDatabase.setTransactionSuccessful()
                } finally { sqLiteDatabase.endTransaction(); sqLiteDatabase.execSQL("detach database 'sc'"); if (dd_bin.exists()) dd_bin.delete() }
            } else if (sqLiteDatabase.getVersion() == 4 && row_count < 761832) {
                val dd_bin = File(context.getCacheDir(), "dd.bin"); context.getDatabasePath("data01_tmp"); MunsellLib().decryptAsset(context, 0)
                sqLiteDatabase.execSQL("attach database '" + dd_bin.getPath() + "' as sc")
                try {
                    // copySampleTables clears the three sample tables and copies them whole, while
                    // only the new colour info and relation rows are limited by the _id filter.
                    sqLiteDatabase.beginTransaction(); copySampleTables(sqLiteDatabase)
                    sqLiteDatabase.execSQL("insert into color_info(create_method, color_sample_detail_id) select 4, _id from color_sample_detail where _id > 9675")
                    sqLiteDatabase.execSQL("insert into color_info_relation(relation_type, color_info_id) select 1, _id from color_info where create_method = 4 and _id > 9675;")
                    sqLiteDatabase.setTransactionSuccessful()
                } finally { sqLiteDatabase.endTransaction(); sqLiteDatabase.execSQL("detach database 'sc'"); if (dd_bin.exists()) dd_bin.delete() }
            }
        }
        @JvmStatic fun mapUriToBuffer(context: Context, uri: Uri): MappedByteBuffer? {
            try {
                // The whole file is mapped read-only. The mapping stays valid after the channel
                // and descriptor are closed by use. A null descriptor or an IOException returns
                // null.
                return context.getContentResolver().openFileDescriptor(uri, "r", null)?.use { parcelFileDescriptor ->
                    FileInputStream(parcelFileDescriptor.getFileDescriptor()).use { fileInputStream ->
                        fileInputStream.getChannel().let { it.map(FileChannel.MapMode.READ_ONLY, 0L, it.size()) }
                    }
                }
            } catch (e: IOException) { return null }
        }
        /**
         * Reads 8192-char chunks until read returns -1. The reader is not closed here.
         */
        @JvmStatic fun readFully(r: Reader): String { val sb = StringWriter(); val cArr = CharArray(8192); var read: Int = r.read(cArr); while (read >= 0) { sb.write(cArr, 0, read); read = r.read(cArr) }; return sb.toString() }
        @JvmStatic fun saveColorGroup(info: ColorInfo) {
            // Saves a copy under a new id. Favourite, description and type are reset in the
            // caller's info before the record is built.
            info.favorite = null; info.description = ""; info.type = 0
            // photoPath is inserted as null. This lets the final updateColorGroup call find no
            // stored image in deleteOldImage, so the source group's image is not deleted.
            PelroNexUtils.toRecord(info).also { group -> group.photoPath = null
                val oldId = info.id; ColorDatabaseHelper.refreshDataFileTable(); val newGroupId = ColorDatabaseHelper.insertColorGroup(group)
                val items = ColorDatabaseHelper.getGroupItems("color_group_id = ${oldId}", null, null)
                // Every membership row of the old group is re-inserted for the new group with the
                // same colour and order number. Only inserts that return a positive row id also
                // record a relation of type 3 for that colour.
                for (i in 0 until items.size) { val item = items[i] as ColorGroupMember; item.colorGroupId = newGroupId; val resolver: ContentResolver = MultiTypeHolder.getContext().getContentResolver(); val cv = ContentValues(); cv.put("color_group_id", item.colorGroupId); cv.put("color_info_id", item.colorInfoId); cv.put("order_number", item.orderNumber); val insertUri: Uri? = resolver.insert(ColorInfoColorGroupContract.CONTENT_URI, cv); val id = if (insertUri != null && ContentUris.parseId(insertUri) > 0L) ContentUris.parseId(insertUri).toInt() else 0; if (id > 0) { ColorDatabase.insertColorInfoRelation(item.colorInfoId, 3) } }
                ColorDatabaseHelper.refreshComparisonTable()
                // The id switches to the new group before the colours are loaded, so the later
                // saveColor and deleteColorGroupLink calls use the new group id.
                info.id = newGroupId; val colors = info.loadColors()
                if (colors != null && colors.size > 0) { val colorList = colors.asList(); Collections.reverse(colorList)
                    for (color in colorList) { info.saveColor(color); val colorId = color.id; ColorDatabase.deleteColorGroupLink(info.id, colorId) } }
                val image = info.image
                // The image is copied to the path from buildFullPath. info is repointed only if
                // the copy succeeds; otherwise it keeps the source path.
                if (image != null) { val imagePath = image.path; val outPath = image.buildFullPath(); if (ColorDatabaseHelper.copyFile(imagePath, outPath)) { info.image = PictureFile(outPath) } }
                PelroNexUtils.updateColorGroup(info.id, info) }
        }
        /**
         * Returns index+1 for an index from 0 to 5 and 1 for anything else. For example, index 2
         * gives 3 and index 9 gives 1.
         */
        @JvmStatic fun findMatchingIndex(index: Int): Int { val array = intArrayOf(1, 2, 3, 4, 5, 6); for (i2 in 0 until 6) { val i6 = array[i2]; if (i6 == 0) throw NullPointerException(); if (i6 - 1 == index) return i6 }; return 1 }
        /**
         * A resource id is resolved first through AppCompatResources. TypedArray.getColorStateList
         * is used only when the attribute is missing, has no resource id, or that lookup returns
         * null.
         */
        @JvmStatic fun getColorStateListFromArray(context: Context, typedArray: TypedArray, attrId: Int): ColorStateList? { if (typedArray.hasValue(attrId)) { val rid = typedArray.getResourceId(attrId, 0); if (rid != 0) { val csl = AppCompatResources.getColorStateList(context, rid); if (csl != null) return csl } }; return typedArray.getColorStateList(attrId) }
        /**
         * Follows the same lookup order as the colour-state-list reader, using
         * AppCompatResources.getDrawable before TypedArray.getDrawable.
         */
        @JvmStatic fun getDrawableFromArray(context: Context, typedArray: TypedArray, attrId: Int): Drawable? { if (typedArray.hasValue(attrId)) { val rid = typedArray.getResourceId(attrId, 0); if (rid != 0) { val d = AppCompatResources.getDrawable(context, rid); if (d != null) return d } }; return typedArray.getDrawable(attrId) }
    }
}
