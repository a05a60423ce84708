package app.analytics

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.colordata.ColorStoreAdapter
import app.measure.ColorProfileRef
import app.sections.TypedExpandableAdapter
import codec.ColorCodec
import colormodel.ColorModeConverter
import colormodel.ObserverAngle
import com.epson.spectrometer.AppApplication
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList
import java.util.regex.Pattern
import kotlin.math.floor
import kotlin.math.pow

/**
 * Each constructor sets up a different role and reuses the fields. In the first, configName is the
 * preference file and selectedPosition the counter ceiling. In the second, they are the adapter
 * and the last selected item id. Methods cast to their own role's types and fail on the other
 * role.
 */
class AnalyticsTracker {
    @JvmField val configName: Any?
    @JvmField var selectedPosition: Long = 0L
    @JvmField var analytics: Any? = null
    @JvmField var sharedPref: Any? = null
    @JvmField var isSendingPrefKey: Any? = null
    @JvmField var eventPrefix: Any? = null

    constructor(context: AppApplication) {
        val instance = FirebaseAnalytics.getInstance(context)
        analytics = instance
        // Collection stays off until sendIfEnabled applies the stored consent.
        instance.setAnalyticsCollectionEnabled(false)
        sharedPref = context
        isSendingPrefKey = "KEY_ES_ANALYTICS_STATE"
        configName = "ga_configuration"
        // Ceiling for incrementCounter.
        selectedPosition = 1000L
        eventPrefix = ""
    }

    constructor(adapter: FragmentPageAdapter) {
        configName = adapter
        // No item id equals -1, so the first update is never skipped as a repeat.
        selectedPosition = -1L
    }

    // Moves the current page's fragment to RESUMED and all other added fragments to STARTED.
    fun updateSelectedFragment(force: Boolean) {
        val adapter = configName as FragmentPageAdapter
        if (adapter.fragmentManager.O()) {
            return
        }
        // In the pager role this field must already hold the ViewPager2.
        val pager = isSendingPrefKey as ViewPager2
        // States change only once scrolling has settled.
        if (pager.scrollState != ViewPager2.SCROLL_STATE_IDLE) {
            return
        }
        val fragments = adapter.fragments
        if (fragments.size() == 0 || adapter.getItemCount() == 0) {
            return
        }
        val currentItem = pager.currentItem
        // A current item beyond the item count is ignored.
        if (currentItem >= adapter.getItemCount()) {
            return
        }
        val position = currentItem.toLong()
        // Reselecting the same page is a no-op unless forced.
        if (position == selectedPosition && !force) {
            return
        }
        val current = fragments.get(position) as Fragment?
        if (current == null || !current.isAdded) {
            return
        }
        // Recorded only after the fragment is confirmed added, so a failed attempt is retried on
        // the next call.
        selectedPosition = position
        val manager = adapter.fragmentManager
        manager.javaClass
        val transaction = androidx.fragment.app.a_2(manager)
        val arrayList = ArrayList<List<*>>()
        var primary: Fragment? = null
        for (index in 0 until fragments.size()) {
            val itemId = fragments.keyAt(index)
            val fragment = fragments.valueAt(index) as Fragment
            if (fragment.isAdded) {
                if (itemId != selectedPosition) {
                    transaction.l(fragment, Lifecycle.State.STARTED)
                    val dispatcher = adapter.eventDispatcher
                    dispatcher.javaClass
                    val list = ArrayList<Any?>()
                    // Any element in the dispatcher payload throws here, so the payload must be
                    // empty.
                    val iterator = (dispatcher.payload as CopyOnWriteArrayList<*>).iterator()
                    if (iterator.hasNext()) {
                        throw ColorCodec.unexpectedElement(iterator)
                    }
                    arrayList.add(list)
                } else {
                    primary = fragment
                }
                // Only the selected fragment shows its menu.
                fragment.setMenuVisibility(itemId == selectedPosition)
            }
        }
        if (primary != null) {
            transaction.l(primary, Lifecycle.State.RESUMED)
            val dispatcher = adapter.eventDispatcher
            dispatcher.javaClass
            val list = ArrayList<Any?>()
            val iterator = (dispatcher.payload as CopyOnWriteArrayList<*>).iterator()
            if (iterator.hasNext()) {
                throw ColorCodec.unexpectedElement(iterator)
            }
            arrayList.add(list)
        }
        if (transaction.a.isEmpty()) {
            return
        }
        // Commits the transaction immediately, without adding it to the back stack.
        if (transaction.g) {
            throw IllegalStateException("This transaction is already being added to the back stack")
        }
        transaction.h = false
        transaction.r.A(transaction, false)
        // The collected lists are handled in reverse order, and each must be empty.
        Collections.reverse(arrayList)
        for (list in arrayList) {
            adapter.eventDispatcher.javaClass
            ColorStoreAdapter.ensureEmpty(list)
        }
    }

    fun incrementCounter(prefKey: String) {
        // Without preferences the counter is left unchanged.
        val prefs = (sharedPref as AppApplication).getSharedPreferences(configName as String, Context.MODE_PRIVATE) ?: return
        val prefValue = prefs.getLong(prefKey, 0)
        val eventCounterMax = selectedPosition
        // The counter saturates: with ceiling 1000, 999 becomes 1000 and then stays.
        if (prefValue < eventCounterMax) {
            val editor = prefs.edit() ?: return
            editor.putLong(prefKey, prefValue+1)
            editor.apply()
        }
    }

    fun setLongPref(eventName: String, value: Long) {
        val prefs = (sharedPref as AppApplication).getSharedPreferences(configName as String, Context.MODE_PRIVATE) ?: return
        val editor = prefs.edit() ?: return
        editor.putLong(eventName, value)
        editor.apply()
    }

    fun logParameterEvent(eventTemplate: String, paramName: String, parameterValue: String) {
        // A null prefix would be rendered as the text "null" before the template.
        val eventName = "${eventPrefix as String?}$eventTemplate"
        val bundle = Bundle()
        bundle.putString(paramName, parameterValue)
        sendIfEnabled(eventName, bundle)
    }

    fun logEvent(eventTemplate: String, bundle: Bundle) {
        val eventName = "${eventPrefix as String?}$eventTemplate"
        sendIfEnabled(eventName, bundle)
    }

    fun logCustomEvent(eventTemplate: String) {
        val eventName = "${eventPrefix as String?}$eventTemplate"
        val bundle = Bundle()
        sendIfEnabled(eventName, bundle)
    }

    fun paletteStatsBundle(pc: Int, pc2: Int, mohc: Int, lac: Int, lcc: Int, rpc: Int, cpc: Int, cmpc: Int): Bundle {
        val shrd1 = (sharedPref as AppApplication).getSharedPreferences(configName as String, Context.MODE_PRIVATE)
        // Reports -1 when the key is absent but 0 when the preference file is unavailable.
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

    fun logCustomIntEvent(num: Int, paramName: String) {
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
        // Floors to two decimals, so 12.349 gives 12.34 and -3.141 gives -3.15.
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
        val buckets = listOf(
            .4 to "Unidentifiable",
            .8 to t,
            1.6 to "Class_AA",
            3.2 to "Class_A",
            6.5 to "Class_B",
            13.0 to "Class_C",
            25.0 to "Class_D"
        )
        // Upper bounds are exclusive: 0.79 gives Class_AAA, 0.8 gives Class_AA. Values of 25.0 or
        // more, and NaN, give "Other".
        val classifier = buckets.firstOrNull { deltaE < it.first }?.second ?: "Other"
        logParameterEvent("compare", "deltaE", classifier)
    }

    // Applies the stored consent state and only logs the event when collection is enabled.
    fun sendIfEnabled(eventName: String, bundle: Bundle) {
        val context = sharedPref as AppApplication
        val prefs = context.getSharedPreferences(configName as String, Context.MODE_PRIVATE)
        // A missing file or key means disabled. Consent is reapplied on every call, so a change
        // takes effect with the next event.
        val enabled: Boolean = if (prefs != null) {
            prefs.getBoolean(isSendingPrefKey as String?, false)
        } else {
            false
        }
        val firebase = analytics as FirebaseAnalytics
        firebase.setAnalyticsCollectionEnabled(enabled)
        if (!enabled) {
            return
        }
        bundle.toString()
        firebase.logEvent(eventName, bundle)
    }

    fun logSegmentCount(eventKey: String, paramKey: String,
                        sectionsAdapter: TypedExpandableAdapter<*>, searchText: String) {
        // Sums items across all sections. The total is reported as the length parameter.
        var total = 0
        for (i in 0 until sectionsAdapter.sectionCount()) {
            total += sectionsAdapter.itemCount(i)
        }
        logTextInput(eventKey, paramKey, total, searchText)
    }


    fun logTextInput(eventTemplate: String, paramName: String, inputTextLength: Int, searchText: String) {
        var inputText = "Other"
        // An empty string matches here and counts as Alphabet_Only. Only ASCII letters qualify;
        // the numeric pattern needs at least one digit or slash.
        if (Pattern.compile("^[a-zA-Z]*$").matcher(searchText).matches()) {
            inputText = "Alphabet_Only"
        } else if (Pattern.compile("^[0-9/]+$").matcher(searchText).matches()) {
            inputText = "Number_And_Symbol_Only"
        }
        // No prefix here, because logEvent adds it once.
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
            val context = tracker.sharedPref as AppApplication
            val shrd = context.getSharedPreferences(tracker.configName as String, Context.MODE_PRIVATE)

            if (shrd != null) {
                // A missing key reads as 0. Without a preference file nothing is written and 0 is
                // returned.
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
            // Matches on the enum name's prefix. M1 is reported as "M1e".
            mFactor.name.startsWith("M0") -> "M0"
            mFactor.name.startsWith("M1") -> "M1e"
            mFactor.name.startsWith("M2") -> "M2"
            else -> "other"
        }

        @JvmStatic
        fun findViewPager(recyclerView: RecyclerView): ViewPager2 {
            // Any other parent throws IllegalStateException, which names the actual parent.
            val v = recyclerView.parent as? ViewPager2
                ?: throw IllegalStateException(
                    "Expected ViewPager2 instance. Got: " + recyclerView.parent
                )
            return v

        }

        @JvmStatic
        fun observerName(observer: ObserverAngle): String =
        when {
            // Matches on the name's prefix. Unmatched angles report "other".
            observer.name.startsWith("Angle2Deg") -> "2"
            observer.name.startsWith("Angle10Deg") -> "10"
            else -> "other"
        }
    }
}
