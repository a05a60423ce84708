/*
 * Wraps FirebaseAnalytics so that events reach it through sendIfEnabled, which reads a boolean
 * consent flag from one private preference file and sets collection on or off before each send.
 * The constructor starts with collection off. The same file holds long counters: incrementCounter
 * caps them, setLongPref overwrites them, and consumeLongPref reads and zeroes them. The logging
 * methods put eventPrefix in front of the event name and send a Bundle of string values. Helpers
 * first reduce raw data to coarse labels: search text to a character class, a colour difference to
 * a class bucket, and L to two decimals.
 */
package app.analytics

import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.measure.ColorProfileRef
import app.sections.TypedExpandableAdapter
import colormodel.ColorModeConverter
import colormodel.ObserverAngle
import com.epson.spectrometer.AppApplication
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.regex.Pattern
import kotlin.math.floor
import kotlin.math.pow
import androidx.fragment.app.Fragment
import app.colordata.ColorStoreAdapter

/**
 * Usage analytics: prefsName is the preference file and selectedPosition the counter ceiling.
 */
class AnalyticsTracker {
    @JvmField val prefsName: Any?
    @JvmField var selectedPosition: Long = 0L
    @JvmField var analytics: Any? = null
    @JvmField var application: Any? = null
    /**
     * Preference key of the consent flag read by sendIfEnabled; an absent key counts as false, so
     * nothing is sent until it is stored as true.
     */
    @JvmField var isSendingPrefKey: Any? = null
    @JvmField var eventPrefix: Any? = null

    constructor(context: AppApplication) {
        val instance = FirebaseAnalytics.getInstance(context)
        analytics = instance
        // Collection stays off from here until a sendIfEnabled call finds the stored flag set.
        instance.setAnalyticsCollectionEnabled(false)
        application = context
        isSendingPrefKey = "KEY_ES_ANALYTICS_STATE"
        prefsName = "ga_configuration"
        selectedPosition = 1000L
        eventPrefix = ""
    }

    /**
     * Adds one to the long under prefKey, reading a missing key as 0, but only while the value is
     * below selectedPosition, so it saturates: with the ceiling of 1000, 999 becomes 1000 and 1000
     * stays 1000.
     */
    fun incrementCounter(prefKey: String) {
        val prefs = (application as AppApplication).getSharedPreferences(prefsName as String, Context.MODE_PRIVATE) ?: return
        val prefValue = prefs.getLong(prefKey, 0)
        val eventCounterMax = selectedPosition
        if (prefValue < eventCounterMax) {
            val editor = prefs.edit() ?: return
            editor.putLong(prefKey, prefValue+1)
            editor.apply()
        }
    }

    fun setLongPref(eventName: String, value: Long) {
        val prefs = (application as AppApplication).getSharedPreferences(prefsName as String, Context.MODE_PRIVATE) ?: return
        val editor = prefs.edit() ?: return
        editor.putLong(eventName, value)
        editor.apply()
    }

    fun logFabricCustomEvent(eventTemplate: String, paramName: String, parameterValue: String) {
        val eventName = "${eventPrefix as String?}$eventTemplate"
        val bundle = Bundle()
        bundle.putString(paramName, parameterValue)
        sendIfEnabled(eventName, bundle)
    }

    fun logEvent(eventTemplate: String, bundle: Bundle) {
        val eventName = "${eventPrefix as String?}$eventTemplate"
        sendIfEnabled(eventName, bundle)
    }

    // An event without parameters.
    fun logEvent(eventTemplate: String) = logEvent(eventTemplate, Bundle())

    // Search-text events: with a length, as recordHistory; with a sections adapter, as logSegmentCount.
    fun logEvent(eventTemplate: String, paramName: String, inputTextLength: Int, searchText: String) =
        recordHistory(eventTemplate, paramName, inputTextLength, searchText)

    fun logEvent(eventKey: String, paramKey: String, sectionsAdapter: TypedExpandableAdapter, searchText: String) =
        logSegmentCount(eventKey, paramKey, sectionsAdapter, searchText)

    fun logCustomEvent(eventTemplate: String) {
        val eventName = "${eventPrefix as String?}$eventTemplate"
        val bundle = Bundle()
        sendIfEnabled(eventName, bundle)
    }

    /**
     * Builds the bundle but does not send it, with every count as a decimal string; available_num
     * comes from preferences, not a parameter: -1 when the key is absent, 0 when the preference
     * file is null.
     */
    fun paletteStatsBundle(pc: Int, pc2: Int, mohc: Int, lac: Int, lcc: Int, rpc: Int, cpc: Int, cmpc: Int): Bundle {
        val shrd1 = (application as AppApplication).getSharedPreferences(prefsName as String, Context.MODE_PRIVATE)
        val long1 = if (shrd1 != null) shrd1.getLong("available_num", -1L) else 0L
        val bundle = Bundle()
        bundle.putString("palette_num", pc.toString())
        bundle.putString("port_palette_num", pc2.toString())
        bundle.putString("available_num", long1.toString())
        bundle.putString("single_history_num", mohc.toString())
        bundle.putString("comparison_history_max", lac.toString())
        bundle.putString("group_history_max", lcc.toString())
        bundle.putString("rgb_profile_num", rpc.toString())
        bundle.putString("cmyk_profile_num", cpc.toString())
        bundle.putString("max_colors_in_palette", cmpc.toString())
        return bundle
    }

    fun logTextLength(num: Int, paramName: String) {
        val eventName = "${eventPrefix as String?}input_text"
        val bundle = Bundle()
        bundle.putString(paramName, num.toLong().toString())
        sendIfEnabled(eventName, bundle)
    }

    fun logColorimetry(colorimetry_L: Double, settings_Mfactor: ColorProfileRef,
                       settings_illuminant: ColorModeConverter, settings_observer: ObserverAngle) {
        var valueLFloored = colorimetry_L
        val ten = 10.0
        val n = 2
        var p: Double = ten.pow(n)
        // Truncates toward negative infinity at two decimals: 52.678 becomes 5267.8, floored to
        // 5267, so 52.67; -1.234 becomes -123.4, floored to -124, so -1.24.
        valueLFloored = floor(valueLFloored * p) / p
        val mFactor = mFactorName(settings_Mfactor)
        val observer = observerName(settings_observer)
        val bundle = Bundle()
        bundle.putString("colorimetry_L", "$valueLFloored")
        bundle.putString("settings_Mfactor", mFactor)
        bundle.putString("settings_illuminant", "$settings_illuminant")
        bundle.putString("settings_observer", observer)
        logEvent("colorimetry", bundle)
    }

    fun logColorDifference(deltaE: Double) {
        val t = "Class_AAA"
        // Bounds must stay ascending because the first bound strictly above deltaE wins.
        val buckets = listOf(
            .4 to "Unidentifiable",
            .8 to t,
            1.6 to "Class_AA",
            3.2 to "Class_A",
            6.5 to "Class_B",
            13.0 to "Class_C",
            25.0 to "Class_D"
        )
        // Example: 0.8 is not below 0.8 but is below 1.6, so it is Class_AA; 25.0 and above fall
        // through to Other, and so does NaN, since every comparison with it is false.
        val classifier = buckets.firstOrNull { deltaE < it.first }?.second ?: "Other"
        logFabricCustomEvent("compare", "deltaE", classifier)
    }

    // Applies the stored consent state and only logs the event when collection is enabled.
    fun sendIfEnabled(eventName: String, bundle: Bundle) {
        val context = application as AppApplication
        val prefs = context.getSharedPreferences(prefsName as String, Context.MODE_PRIVATE)
        val enabled: Boolean = if (prefs != null) {
            prefs.getBoolean(isSendingPrefKey as String?, false)
        } else {
            false
        }
        val firebase = analytics as FirebaseAnalytics
        // Collection is set on every call, even when nothing is then logged, so clearing the flag
        // also turns collection off at the next event attempt.
        firebase.setAnalyticsCollectionEnabled(enabled)
        if (!enabled) {
            return
        }
        bundle.toString()
        firebase.logEvent(eventName, bundle)
    }

    fun logSegmentCount(eventKey: String, paramKey: String,
                        sectionsAdapter: TypedExpandableAdapter, searchText: String) {
        // Reports the total number of children across all sections where recordHistory expects a
        // text length; an adapter with no sections reports 0.
        var total = 0
        for (i in 0 until sectionsAdapter.getSectionCount()) {
            total += sectionsAdapter.getChildCountAt(i)
        }
        recordHistory(eventKey, paramKey, total, searchText)
    }


    fun recordHistory(eventTemplate: String, paramName: String, inputTextLength: Int, searchText: String) {
        var inputText = "Other"
        // The alphabet pattern uses * so an empty searchText counts as Alphabet_Only; the second
        // needs at least one digit or slash, so "12/5" is Number_And_Symbol_Only and "ab1" is
        // Other. Only the class and the number are sent, not the text.
        if (Pattern.compile("^[a-zA-Z]*$").matcher(searchText).matches()) {
            inputText = "Alphabet_Only"
        } else if (Pattern.compile("^[0-9/]+$").matcher(searchText).matches()) {
            inputText = "Number_And_Symbol_Only"
        }
        // Left without the prefix because logEvent adds eventPrefix.
        val eventName = "$eventTemplate"
        val bundle = Bundle()
        bundle.putString(paramName, "$inputTextLength")
        bundle.putString("type_of_string", inputText)
        logEvent(eventName, bundle)

    }

    companion object {

        // Returns the stored value and resets it to zero.
        @JvmStatic
        fun consumeLongPref(tracker: AnalyticsTracker, eventName: String): Long {
            val context = tracker.application as AppApplication
            val shrd = context.getSharedPreferences(tracker.prefsName as String, Context.MODE_PRIVATE)

            // A missing key reads as 0; if the editor is null the value is still returned but not
            // reset, and a null preference file returns 0 without a write.
            if (shrd != null) {
                val prz = shrd.getLong(eventName, 0)
                val editor = shrd.edit()
                if (editor != null) {
                    editor.putLong(eventName, 0)
                    editor.apply()
                }
                return prz

            }

            return 0
        }

        @JvmStatic
        fun mFactorName(mFactor: ColorProfileRef): String =
        when {
            mFactor.name.startsWith("M0") -> "M0"
            mFactor.name.startsWith("M1") -> "M1e"
            mFactor.name.startsWith("M2") -> "M2"
            else -> "other"
        }

        @JvmStatic
        fun findViewPager(recyclerView: RecyclerView): ViewPager2 {
            // The RecyclerView's direct parent must be a ViewPager2; any other parent, including
            // none, throws IllegalStateException naming it.
            val v = recyclerView.parent as? ViewPager2
                ?: throw IllegalStateException(
                    "Expected ViewPager2 instance. Got: " + recyclerView.parent
                )
            return v

        }

        @JvmStatic
        fun observerName(observer: ObserverAngle): String =
        when {
            observer.name.startsWith("Angle2Deg") -> "2"
            observer.name.startsWith("Angle10Deg") -> "10"
            else -> "other"
        }
    }
}
