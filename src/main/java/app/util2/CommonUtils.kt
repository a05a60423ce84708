/*
 * Groups helpers on an abstract base whose subclasses supply ChoiceItem components. The one
 * implemented instance method, registerCmmProfile, reads two profile files into byte arrays with
 * readFileBytes and passes them to MunsellLib. On success it moves the selected flag in the color
 * database to the registered file. The companion holds byte-array concatenation, XOR and
 * comparison helpers, asset-based country list loading, "%s" message formatting, header charset
 * and RFC 1123 date parsing, and API-level wrappers for EdgeEffect and Typeface. Its search-filter
 * helpers share one Bundle key in a fragment's arguments, so getOrCreateFilterResult,
 * setFilterResult and initFilterResult read and write the same entry.
 */
package app.util2

import com.android.volley.VolleyLog

import android.content.Context
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.EdgeEffect
import app.backend.request.LocaleData
import app.callback.MunsellUtils
import app.colordb.ColorDatabase
import app.elraren.SearchFilter
import app.color.ui.BaseFragment
import app.database.model.DataFile
import app.core.AppContext
import app.presets.ChoiceItem
import com.epson.pelronex.PelroNexUtils
import com.epson.pelronex.R
import com.epson.munselllib.MunsellLib
import com.epson.munsellapplicationkit.popup.ColorDatabaseHelper
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStreamReader
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ExecutionException
import java.util.logging.Level
import java.util.logging.Logger
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import org.json.JSONArray
import org.json.JSONObject
import app.color.ui.UiEventDispatcher
import app.feature.settings.ActionDispatcher

/**
 * Subclasses supply the current component, a setter and the full component array.
 */
abstract class CommonUtils {
    abstract fun getComponent(): ChoiceItem

    fun registerCmmProfile(targetId: Int) {
        // Only the first row of the result is used as the file to register; an empty result makes
        // the whole method do nothing.
        val rs: MutableList<*> = ColorDatabase.queryColorGroupLinks(targetId)
        if (rs.size > 0) {
            val target: DataFile = (rs[0] as DataFile)
            /*
             * Create profile array.
             */
            lateinit var sourceBuffer: ByteArray
            lateinit var targetBuffer: ByteArray
            // For storage type 0 the target file is the source and the CMYK profile in use is the
            // destination. For any other type the RGB profile in use is the source and the target is
            // the destination.
            if (target.type == 0) {
                sourceBuffer =
                    readFileBytes(File(target.dataPath))
                targetBuffer =
                    readFileBytes(
                        File(
                            AppContext.getInstance().cmykProfile.getComponent().path
                        )
                    )
            } else {
                sourceBuffer =
                    readFileBytes(
                        File(
                            AppContext.getInstance().rgbProfile.getComponent().path
                        )
                    )
                targetBuffer =
                    readFileBytes(File(target.dataPath))
            }
            /*
             * Register the profile with the Munsell library.
             */
            if (sourceBuffer.isEmpty() || targetBuffer.isEmpty()) return
            // The rendering intent code from AppContext is passed with both buffers and their
            // lengths. Only a result of 0 counts as success; any other value leaves the database
            // untouched.
            val result: Int = MunsellLib.getInstance().registerCmmInformation(
                sourceBuffer.size,
                sourceBuffer,
                targetBuffer.size,
                targetBuffer,
                AppContext.getInstance().renderingIntent.code
            )
            if (result == 0) {
                /*
                 * The registration was successful, so reset the status of the
                 * previous file of the same storage type.
                 */
                ColorDatabaseHelper.refreshDataFileTable()
                // The first row of this storage type is cleared before the target is marked. If
                // that row is the target itself, its flag is cleared and then set again, so the
                // target still ends up selected.
                val oldLocalProfileRs: MutableList<*> = ColorDatabase.loadDevicesByType(
                    target.type
                )
                val local: DataFile = (oldLocalProfileRs[0] as DataFile)
                local.selected = 0
                ColorDatabaseHelper.updateDataFile(
                    local,
                    arrayOf(
                        local.id.toString()
                    )
                )
                /*
                 * Update the registered file.
                 */
                target.selected = 1
                ColorDatabaseHelper.updateDataFile(
                    target,
                    arrayOf(
                        target.id.toString()
                    )
                )
                // The comparison table is refreshed only after both data file updates have been
                // written.
                ColorDatabaseHelper.refreshComparisonTable()
            }
        }
    }

    abstract fun setComponent(component: ChoiceItem)

    abstract fun getComponents(): Array<ChoiceItem>

    companion object {
        /** Same as getOrCreateFilterResult: the fragment's stored search filter. */
        @JvmStatic
        fun findSearchState(c: BaseFragment): SearchFilter? = getOrCreateFilterResult(c)

        // Sums the chunk sizes first, checking before each addition that the total cannot pass
        // Int.MAX_VALUE. It then copies the chunks in order into one array. For example, chunks of
        // 3 and 5 bytes give an 8-byte result with the second chunk starting at index 3, and no
        // chunks give an empty array.
        @JvmStatic
        @Throws(GeneralSecurityException::class)
        fun concat(vararg chunks: ByteArray): ByteArray {
            var length = 0
            for (c in chunks) {
                if (length > Int.MAX_VALUE - c.size) {
                    throw GeneralSecurityException("exceeded size limit")
                }
                length += c.size
            }
            val res = ByteArray(length)
            var pos = 0
            for (c in chunks) {
                System.arraycopy(c, 0, res, pos, c.size)
                pos += c.size
            }
            return res
        }

        // Replaces any stored filter with a fresh SearchFilter; a fragment without an arguments
        // Bundle is left unchanged.
        @JvmStatic
        fun initFilterResult(c: BaseFragment) {
            c.arguments ?: return
            setFilterResult(c, SearchFilter())
        }

        @JvmField
        var timestamp: Long = 0

        // Sizes the buffer from File.length() converted to Int and fills it with one read call.
        // FileNotFoundException or IOException yields an empty array, which registerCmmProfile
        // treats as a reason to stop. The stream is closed in finally on every path.
        @JvmStatic
        fun readFileBytes(file: File) : ByteArray {
            var fis: FileInputStream? = null
            val fileBytes = ByteArray(file.length().toInt())
            try {
                fis = FileInputStream(file)
                fis.read(fileBytes)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                return ByteArray(0)
            } catch (e: IOException) {
                e.printStackTrace()
                return ByteArray(0)
            } finally {
                if (fis != null) {
                    try {
                        fis.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
            return fileBytes
        }

        // Returns null only when the fragment has no arguments Bundle. When no filter is stored
        // yet, an empty SearchFilter is created and written back, so later calls find it under the
        // same key.
        @JvmStatic
        fun getOrCreateFilterResult(c: BaseFragment): SearchFilter? {
            val arguments: Bundle? = c.arguments
            if (arguments == null) return null
            var filterResult: SearchFilter? = MunsellUtils.getSerializableCompat(
                arguments,
                "FilterResultMediator.BundleKey.FILTER_RESULT",
                SearchFilter::class.java
            ) as SearchFilter?
            if (filterResult == null) {
                filterResult = SearchFilter()
                setFilterResult(c, filterResult)
            }
            return filterResult
        }

        // Uses the same key that getOrCreateFilterResult reads, and does nothing when the fragment
        // has no arguments.
        @JvmStatic
        fun setFilterResult(c: BaseFragment, filterResult: SearchFilter) {
            val arguments: Bundle = c.arguments ?: return
            arguments.putSerializable(
                "FilterResultMediator.BundleKey.FILTER_RESULT",
                filterResult
            )
        }

        // Requires a non-negative length and at least length bytes remaining in each buffer.
        // Relative get and put are used, so the positions of x, y and output each advance by
        // length.
        @JvmStatic
        fun xorBuffers(output: ByteBuffer, x: ByteBuffer, y: ByteBuffer, length: Int) {
            if (length < 0
                || x.remaining() < length
                || y.remaining() < length
                || output.remaining() < length) {
                throw IllegalArgumentException("That combination of buffers, offsets and length to xor result in out-of-bond accesses.")
            }
            for (i in 0 until length) {
                output.put((x.get().toInt() xor y.get().toInt()).toByte())
            }
        }

        @JvmStatic
        fun xorBytesAt(x: ByteArray, xOffset: Int, y: ByteArray, yOffset: Int, length: Int)
            : ByteArray {
            // The test is written as size - length < offset rather than offset + length > size, so
            // the sum cannot overflow. For example, size 10 with offset 6 and length 5 fails
            // because 10 - 5 = 5 < 6.
            if (length < 0
                || x.size - length < xOffset
                || y.size - length < yOffset) {
                throw IllegalArgumentException("That combination of buffers, offsets and length to xor result in out-of-bond accesses.")
            }
            val result = ByteArray(length)
            for (i in 0 until length) {
                result[i] = (x[xOffset + i].toInt() xor y[yOffset + i].toInt()).toByte()
            }
            return result
        }

        @JvmStatic
        fun xorBytes(x: ByteArray, y: ByteArray): ByteArray {
            // Both arrays must have equal length; they are XORed whole, starting at index 0.
            if (x.size != y.size) {
                throw IllegalArgumentException("The lengths of x and y should match.")
            }
            return xorBytesAt(x, 0, y, 0, x.size)
        }

        @JvmStatic
        @Throws(IOException::class)
        fun appendValue(
            builder: StringBuilder, obj: Any?,
            callback2: ((Any?) -> CharSequence)?
        ) {
            // A given callback always decides the text, even for null or CharSequence values.
            // Without one, a null is appended through StringBuilder's CharSequence overload, which
            // writes "null".
            if (callback2 != null) {
                builder.append(callback2.invoke(obj) as CharSequence)
            } else if (obj == null || obj is CharSequence) {
                builder.append(obj as CharSequence?)
            } else if (obj is Char) {
                builder.append(obj.toChar())
            } else {
                builder.append(obj.toString())
            }
        }

        @JvmStatic
        fun clamp(value: Int, min: Int, max: Int): Int {
            // Example: clamp(1200, 1, 1000) gives 1000 and clamp(-5, 1, 1000) gives 1.
            return if (value < min) {
                min
            } else {
                if (value <= max) value else max
            }
        }

        // Null inputs or different lengths return false at once. For equal lengths, the XOR of
        // every byte pair is OR-ed into one value instead of returning at the first difference, so
        // the loop always covers the whole array.
        @JvmStatic
        fun isEqualConstantTime(a: ByteArray?, b: ByteArray?): Boolean {
            if (a == null || b == null) {
                return false
            }
            if (a.size != b.size) {
                return false
            }
            var result = 0
            for (i in a.indices) {
                result = result or (a[i].toInt() xor b[i].toInt())
            }
            return result == 0
        }

        // Only the children of v are searched, each through its own findViewById, which covers
        // that child and its descendants. The first child in index order with a match wins. A v
        // that is not a ViewGroup returns null, and v itself is never matched.
        @JvmStatic
        fun findViewByIdRecursive(v: View?, id: Int): View? {
            if (v !is ViewGroup) return null
            val group = v
            for (i in 0 until group.childCount) {
                val theChild = group.getChildAt(i)
                val recursiveResult = theChild.findViewById<View>(id)
                if (recursiveResult != null) return recursiveResult
            }
            return null
        }

        @JvmStatic
        fun getElement(
            element: CoroutineContext.Element,
            key: CoroutineContext.Key<*>
        ): CoroutineContext.Element? {
            // Returns the element only when its own key equals the requested key.
            return if (element.key == key) element else null
        }

        @JvmStatic
        fun getDistance(
            edgeEffect: EdgeEffect
        ): Float {
            // Below API 31 the distance is reported as 0.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                edgeEffect.distance
            } else 0f
        }

        @JvmStatic
        @Throws(ExecutionException::class)
        fun getUninterruptibly(
            future: java.util.concurrent.Future<*>
        ) {
            // The future must already be done, otherwise check throws IllegalStateException. get
            // is retried after each InterruptedException, and the interrupt flag is restored in
            // finally so the caller still sees it. A failure inside the future surfaces as
            // ExecutionException.
            check(future.isDone) { formatMessage("Future was expected to be done: %s", future) }

            var interrupted = false
            try {
                while (true) {
                    try {
                        future.get()
                        return
                    } catch (e: InterruptedException) {
                        interrupted = true
                    }
                }
            } finally {
                if (interrupted) {
                    Thread.currentThread().interrupt()
                }
            }
        }

        @JvmStatic
        fun loadEmojiConsistencySet(): Set<*> {
            // Calls the static getEmojiConsistencySet of android.text.EmojiConsistency by
            // reflection. Any Throwable, a null result or any element that is not an IntArray
            // yields an empty set.
            return try {
                val getEmojiConsistencySet =
                     Class.forName("android.text.EmojiConsistency")
                        .getMethod("getEmojiConsistencySet")
                val emojiConsistencySet = getEmojiConsistencySet.invoke(null)
                    ?: return Collections.emptySet<Any>()
                val set = emojiConsistencySet as Set<*>
                // Only sets made of int arrays are accepted
                for (item in set) {
                    if (item !is IntArray) return Collections.emptySet<Any>()
                }
                set
            } catch (t: Throwable) {
                Collections.emptySet<Any>()
            }
        }

        // Reads two JSON assets named by localeFileName. The region asset is an array of objects
        // with Label and CountryCodeList, and the country asset is an object mapping each code to
        // a display name. The result starts with the no-region entry; each region then adds a
        // header row flagged false and one row per code flagged true. A missing asset throws
        // IOException and a missing key throws JSONException.
        @JvmStatic
        fun loadCountryList(context: Context): ArrayList<LocaleData> {
            val myList = java.util.ArrayList<LocaleData>()
            val currentLanguage = Locale.getDefault().language
            var localName = "Locale/Region/"
            val region = localName + localeFileName(currentLanguage)
            var iStream = context.assets.open(region)
            var reader = InputStreamReader(iStream)
            var buffReader = BufferedReader(reader)
            var data = PelroNexUtils.readFully(buffReader)
            buffReader.close()
            var rawAreaList = JSONArray(data)
            val areaList = ArrayList<JSONObject>()
            for (i in 0 until rawAreaList.length()) {
                areaList.add(rawAreaList.getJSONObject(i))
            }
            val currentCountryLanguage = Locale.getDefault().language
            localName = "Locale/Country/"
            val file = localName + localeFileName(currentCountryLanguage)
            iStream = context.assets.open(file)
            reader = InputStreamReader(iStream)
            buffReader = BufferedReader(reader)
            data = PelroNexUtils.readFully(buffReader)
            buffReader.close()
            val rawCountryList = JSONObject(data)
            val defaultCountry = context.getString(R.string.no_region)
            myList.add(LocaleData(defaultCountry, "", true))
            for (continent in areaList) {
                val continentString = "▼-----" + continent.getString("Label") + "-----"
                myList.add(LocaleData(continentString, "", false))
                val rawItems = continent.getJSONArray("CountryCodeList")
                for (i in 0 until rawItems.length()) {
                    val item = rawCountryList.getString(rawItems.get(
                        i
                    )
                        .toString())
                    val countryItem = rawItems.get(i).toString()
                    myList.add(LocaleData(item, countryItem,
                        true))
                }
            }
            return myList
        }

        @JvmStatic
        fun localeFileName(currentLanguage: String): String {
            // Falls back to en.json. For Chinese, the default locale's country decides: zh with TW
            // gives zh-TW.json, and zh with any other country gives zh-CN.json. Other listed codes
            // map to themselves, so ja gives ja.json, while an unlisted sv gives en.json.
            var chosenLanguage = "en"
            val countryCode = Locale.getDefault()
                .country
            if (currentLanguage == "zh" && countryCode != "TW") {
                chosenLanguage = "zh-CN"
            } else {
                for (supportedLanguage in arrayOf(
                    "de", "es", "fr", "it", "ja", "ko", "nl", "pt", "ru", "tr", "zh"
                )) {
                    if (currentLanguage == supportedLanguage) {
                        chosenLanguage = supportedLanguage
                        if (currentLanguage == "zh") {
                            chosenLanguage = "zh-TW"
                        }
                        break
                    }
                }
            }
            return chosenLanguage + ".json"
        }

        @JvmStatic
        fun createAdjustedTypeface(
            configuration: Configuration,
            originalTypeface: Typeface?
        ): Typeface? {
            // Only on API 31 and later, and only when fontWeightAdjustment is non-zero and not
            // Int.MAX_VALUE, a new Typeface is built with the shifted weight clamped to 1..1000,
            // keeping italic. For example, weight 400 with adjustment 300 gives 700. Every other
            // case returns null, meaning no adjusted typeface.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (configuration.fontWeightAdjustment != Int.MAX_VALUE && configuration.fontWeightAdjustment != 0) {
                    if (originalTypeface == null) return null
                    val weight = clamp(originalTypeface.weight + configuration.fontWeightAdjustment, 1, 1000)
                    val isItalic = originalTypeface.isItalic
                    return Typeface.create(originalTypeface, weight, isItalic)
                }
            }
            return null
        }

        @JvmStatic
        fun minusKey(
            element: CoroutineContext.Element,
            key: CoroutineContext.Key<*>
        ): CoroutineContext {
            // Removing the element's own key leaves an empty context; any other key leaves the
            // element unchanged.
            return if (element.key == key) EmptyCoroutineContext else element
        }

        @JvmStatic
        fun onPullDistance(
            edgeEffect: EdgeEffect,
            deltaDistance: Float,
            displacement: Float
        ): Float {
            // On API 31 and later the value consumed by onPullDistance is returned. Older versions
            // call onPull and report the whole delta as consumed.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                edgeEffect.onPullDistance(deltaDistance, displacement)
            } else {
                edgeEffect.onPull(deltaDistance, displacement)
                deltaDistance
            }
        }

        /**
         * Replaces each "%s" in the template with the next argument; arguments left over are
         * appended in square brackets.
         */
        @JvmStatic
        fun formatMessage(template: String, vararg args: Any?): String {
            @Suppress("UNCHECKED_CAST")
            val values = args as Array<Any?>
            // Each argument is first replaced by its string form. A toString that throws is
            // logged, and its text is replaced by a marker naming the class, identity hash and
            // exception class.
            for (index in values.indices) {
                val arg = values[index]
                values[index] = if (arg == null) {
                    "null"
                } else {
                    try {
                        arg.toString()
                    } catch (e: Exception) {
                        val objectToString =
                            arg.javaClass.name + "@" + Integer.toHexString(System.identityHashCode(arg))
                        Logger.getLogger("com.google.common.base.Strings")
                            .log(Level.WARNING, "Exception during lenientFormat for " + objectToString, e)
                        "<" + objectToString + " threw " + e.javaClass.name + ">"
                    }
                }
            }
            // The initial capacity allows about 16 characters per argument on top of the template.
            val builder = StringBuilder(values.size * 16 + template.length)
            var templateStart = 0
            var i = 0
            while (i < values.size) {
                // Example: "a %s b" with 1 and 2 puts 1 at index 2 and moves templateStart to 4.
                // The next search finds nothing, so i stays 1, " b" is appended and the leftover
                // gives "a 1 b [2]". Placeholders beyond the last argument stay as literal "%s".
                val placeholderStart = template.indexOf("%s", templateStart)
                if (placeholderStart == -1) {
                    break
                }
                builder.append(template, templateStart, placeholderStart)
                builder.append(values[i])
                templateStart = placeholderStart + 2
                i++
            }
            builder.append(template, templateStart, template.length)
            if (i < values.size) {
                builder.append(" [")
                builder.append(values[i])
                for (rest in i + 1 until values.size) {
                    builder.append(", ")
                    builder.append(values[rest])
                }
                builder.append(']')
            }
            return builder.toString()
        }

        /**
         * Returns the charset from the specified headers or ISO-8859-1.
         */
        @JvmStatic
        fun getCharsetFromHeaders(headers: Map<String, String>?): String {
            val isoCharset = "ISO-8859-1"
            if (headers == null) return isoCharset
            val contentType = headers["Content-Type"] ?: return isoCharset
            // The segment before the first semicolon is the media type and is skipped. The first
            // parameter named exactly charset wins, so "text/html; charset=UTF-8" gives UTF-8. The
            // Content-Type lookup is case-sensitive.
            val params = contentType.split(";").dropLastWhile { it.isEmpty() }.toTypedArray()
            for (i in 1 until params.size) {
                val pair = params[i].trim { it <= ' ' }.split("=").dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                if (pair.size != 2) continue
                if (pair[0] == "charset") return pair[1]
            }
            return isoCharset
        }

        @JvmStatic
        fun parseDateAsEpoch(dateStr: String?): Long {
            // Returns milliseconds since the epoch. Unparseable text gives 0 and is logged as an
            // error, except "0" and "-1", which are logged only at debug level.
            return try {
                // Parse date in RFC1123 format if this header contains one
                val df: DateFormat = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz",
                    Locale.US)
                df.timeZone = TimeZone.getTimeZone("GMT")
                df.parse(dateStr!!)!!.time
            } catch (e: ParseException) {
                // Date in invalid format, fallback to 0
                if ("0" != dateStr && "-1" != dateStr) {
                    Log.e("Volley", String.format(Locale.US, "Unable to parse dateStr: %s, falling back to 0", dateStr), e)
                } else {
                    VolleyLog.d("Unable to parse dateStr: %s, falling back to 0", dateStr)
                }
                0
            }
        }
    }
}
