/*
 * Lets the user view and edit one CIELAB colour (L, a, b) and its LCh form (chroma and hue), shown
 * on an ab-plane picker, an L slider and text fields. Starting values come from the fragment
 * arguments or saved state in onCreateView, then from the parent ColorDetailFragment on every
 * resume. Tapping a field opens ValueEditDialog, and applyValue handles the edited value.
 * applyValue checks the range, updates the other representation and the labels, and queues gamut
 * and bitmap tasks on the view model's worker thread. It then pushes the colour back to the
 * parent. All refresh methods use views with !! and so only work after onCreateView has bound
 * them.
 */
package com.epson.pelronex

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.color.ui.BaseFragment
import app.color.ui.ColorDetailFragment
import app.colorimetry.ColorEntry
import app.pelronex.ui.ColorPickerFragment
import colormodel.ColorModeConverter
import colormodel.ColorSpectrumPair
import colormodel.ColorValue
import colormodel.ColorValue2
import colormodel.ObserverAngle
import app.colordata.ColorStoreAdapter
import app.core.AppContext
import app.dispatch2.ActionDispatcher
import androidx.lifecycle.ViewModelProvider
import java.util.EnumSet
import java.util.Locale
import java.util.concurrent.LinkedBlockingDeque
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt
import app.events.DeviceSessionState

open class ColorPickFragment : BaseFragment(), View.OnClickListener {

    /**
     * Read by the view-model factory at the start of onCreateView, before that method reassigns
     * this field from the arguments.
     */
    var fineAbBitmap = false
    val lock = Any()
    /**
     * When true, onClick ignores taps, and onCreateView gives the value fields a read-only border
     * and locks both pickers.
     */
    var readOnly = false
    var rootView: View? = null
    /**
     * lValue, aValue and bValue are the source of truth for the marker, the slider, the labels,
     * the queued tasks and the colour pushed to the parent.
     */
    @JvmField
    var lValue = 0.0
    @JvmField
    var aValue = 0.0
    @JvmField
    var bValue = 0.0
    /**
     * The compare point is drawn as a second marker only when compareLab is set. newInstance never
     * sets these values, so the getDouble calls in onCreateView read them as 0.0 unless other
     * arguments supply them.
     */
    var lValueCompare = 0.0
    var aValueCompare = 0.0
    var bValueCompare = 0.0
    @JvmField
    var abPickView: AbPickView? = null
    @JvmField
    var lValueSlider: LValueSlider? = null
    var lValueText: TextView? = null
    var lPlusText: TextView? = null
    var lMinusText: TextView? = null
    var aValueText: TextView? = null
    /**
     * Derived form of the Lab values. updateLchFromLab rebuilds it from Lab. When C or h is
     * edited, it is written first and updateLabFromLch derives a and b from it.
     */
    var lch: ColorValue = ColorValue()
    /**
     * Stays null until the first pushColor.
     */
    var lab: ColorValue2? = null
    var aMinusText: VTextView? = null
    var aPlusText: VTextView? = null
    var bValueText: TextView? = null
    var bPlusText: TextView? = null
    var bMinusText: TextView? = null
    var chromaText: TextView? = null
    var hueText: TextView? = null
    @JvmField
    var viewModel: ColorPickViewModel? = null
    @JvmField
    var fineSwitch: SwitchCompat? = null
    /**
     * Set only while attached under a ColorDetailFragment. While it is null, onResume reads
     * nothing and pushColor sends nothing.
     */
    var callbacks: ColorDetailFragment? = null
    /**
     * Initial D50 / 2° pair, replaced from the app's query conditions on every pushColor.
     */
    var colorSpaceSettings = ColorSpectrumPair(ColorModeConverter.D50, ObserverAngle.Angle2Deg)
    @JvmField
    var hostConfig: ColorPickerFragment? = null
    var compareLab = false

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Cleared first so that attaching under a different parent cannot keep an old reference.
        callbacks = null
        if (this.parentFragment is ColorDetailFragment) {
            callbacks = this.parentFragment as ColorDetailFragment?
        }
    }

    override fun onDetach() {
        super.onDetach()
        callbacks = null
    }

    override fun onResume() {
        super.onResume()

        // The parent's current colour overrides whatever onCreateView restored, and refreshAll
        // then redraws from it.
        callbacks?.findColorForSpace(null)?.let { colorEntry: ColorEntry? ->
            val labValue = colorEntry?.getLabColor()

            lValue = labValue!!.l
            aValue = labValue.a
            bValue = labValue.b
        }

        refreshAll()
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        // Keys match those read back in onCreateView. The width factor is restored with a default
        // of 20.
        savedInstanceState.putDouble("l_value", lValue)
        savedInstanceState.putDouble("a_value", aValue)
        savedInstanceState.putDouble("b_value", bValue)
        savedInstanceState.putDouble("l_value_compare", lValueCompare)
        savedInstanceState.putDouble("a_value_compare", aValueCompare)
        savedInstanceState.putDouble("b_value_compare", bValueCompare)
        savedInstanceState.putFloat("width_factor", abPickView!!.widthFactor)
    }


    /**
     * Chroma is the length of the (a, b) vector and hue is its angle. Example: a=-3, b=4 gives C=5
     * and h=126.87. A new ColorValue replaces lch, so an earlier lch object is no longer updated.
     */
    fun updateLchFromLab() {
        val l = lValue
        val a = aValue
        val b = bValue

        val colorValue = ColorValue()
        colorValue.lightness = l
        colorValue.chroma = sqrt(b * b + a * a)
        // Hue angle in degrees, kept within 0..360
        val h: Double = atan2(b, a) * 180.0 / 3.141592653589793
        colorValue.hue = h
        // atan2 returns -180..180, so negative angles are shifted. Example: a=3, b=-4 gives
        // -53.13, stored as 306.87.
        if (h < 0.0) {
            colorValue.hue = h + 360.0
        }
        this.lch = colorValue
    }

    /**
     * Does nothing when there is no ColorDetailFragment parent. Illuminant and observer are
     * re-read from config on every push into new lab and colorSpaceSettings values.
     */
    fun pushColor() {
        if (callbacks != null) {
            val settings = AppContext.getInstance().queryParams.conditions
            colorSpaceSettings = ColorSpectrumPair(settings.lightSource, settings.viewingAngle)

            // Built with the settings just read, so every pushed entry carries the illuminant and
            // observer configured at that moment.
            lab = ColorValue2(lValue, aValue, bValue, colorSpaceSettings)
            val colorEntry = ColorEntry(lab)

            callbacks?.updateColor(null, colorEntry)
        }
    }

    /**
     * Inverse of updateLchFromLab, converting degrees to radians first. lValue is left untouched.
     * Example: C=5, h=126.87 gives a≈-3, b≈4.
     */
    fun updateLabFromLch() {
        var c: Double = lch.chroma
        var h: Double = lch.hue
        h = h * 3.141592653589793 / 180.0
        val a: Double = c * cos(h)
        val b: Double = c * sin(h)
        aValue = a
        bValue = b
    }

    /**
     * id is the view id of one of the five value fields. Bounds are inclusive: L 0..130.15, a and
     * b -128..127, C 0..181, h 0..360. An out-of-range value or an unknown id is ignored with no
     * message. The L branch skips refreshPickView because the ab marker does not move. For C and
     * h, refreshPickView later rebuilds lch from the derived a and b.
     */
    fun applyValue(id: Long, value: Double) {
        when(id) {
            R.id.l_value_text.toLong() -> {
                if (!inRange(value, 0.0, 130.15)) return
                lValue = value
                lValueSlider!!.lOffset = value
                // Requests the gamut and the L gradation, then requestGamut cancels that gamut
                // task again and adds the ab bitmaps for the new lightness.
                requestGamutAndBitmap()
                updateLightnessLabels()
                requestGamut()
                pushColor()
            }
            R.id.a_value_text.toLong() -> {
                if (!inRange(value, -128.0, 127.0)) return
                aValue = value
                refreshPickView()
            }
            R.id.b_value_text.toLong() -> {
                if (!inRange(value, -128.0, 127.0)) return
                bValue = value
                refreshPickView()
            }
            R.id.c_value_text.toLong() -> {
                if (!inRange(value, 0.0, 181.0)) return
                lch.chroma = value
                updateLabFromLch()
                refreshPickView()
            }
            R.id.h_value_text.toLong() -> {
                if (!inRange(value, 0.0, 360.0)) return
                lch.hue = value
                updateLabFromLch()
                refreshPickView()
            }
        }
    }

    /**
     * The id travels in the arguments so that the edited value can be routed back to applyValue.
     * onClick has already clamped originalValue into the accepted range.
     */
    fun showNumericDialog(id: Long, originalValue: Double, label: String) {
        val fragment = ValueEditDialog()
        try {
            fragment.host = this
        } catch (e: ClassCastException) {
            throw ClassCastException(this.toString().toString() + " must implement OnDialogValueChangeListener")
        }
        val args = Bundle()
        args.putLong("key_id", id)
        args.putString("key_label-text", label)
        args.putDouble("key_original-value", originalValue)
        fragment.setArguments(args)
        fragment.show(parentFragmentManager, "numeric-value-change")
    }

    /**
     * Cancels only pending GAMUT tasks before adding one for the current Lab, so the worker does
     * not work through outdated positions. The ab bitmaps are queued through the view model with
     * mode 1 when the fine switch is on and 0 otherwise.
     */
    fun requestGamut() {
        val model = viewModel!!
        val finePivot = fineSwitch!!.isChecked
        val l = lValue
        val a = aValue
        val b = bValue

        // Start the task worker thread on first use
        if (model.worker == null) {
            model.worker = TaskWorker()
            model.worker!!.start()
        }
        model.worker!!.cancelTasks(
            EnumSet.of(
                TaskType.GAMUT
            )
        )
        val worker = model.worker!!
        @Suppress("UNCHECKED_CAST")
        (worker.queue.payload as LinkedBlockingDeque<Any>).addLast(GamutTask(model, l, a, b))
        model.enqueueAbBitmaps(if (finePivot) 1 else 0, l.toFloat())
    }

    /**
     * Order matters: lch is rebuilt before updateChromaHueLabels so that C and h show the new a
     * and b, and the parent is updated last.
     */
    fun refreshPickView() {
        abPickView!!.markerPoint.set(aValue.toFloat(), bValue.toFloat())
        abPickView!!.invalidate()
        updateAbLabels()
        requestGamutAndBitmap()
        updateLchFromLab()
        updateChromaHueLabels()
        pushColor()
    }

    fun updateAbLabels() {
        val width = abPickView!!.widthFactor
        aValueText!!.text = String.format(Locale.US, "%3.1f", aValue)
        // Edge labels show the a and b values at ±widthFactor×20 around the current point.
        // Example: widthFactor 0.5 and a=10 give a:0.0 and a:20.0.
        aMinusText!!.setVTextString(String.format(Locale.US, "%s:%3.1f", "a", aValue - (width * 20f).toDouble()))
        aPlusText!!.setVTextString(String.format(Locale.US, "%s:%3.1f", "a", aValue + (width * 20f).toDouble()))
        bValueText!!.text = String.format(Locale.US, "%3.1f", bValue)
        bPlusText!!.text = String.format(Locale.US, "%s:%3.1f", "b", bValue + (width * 20f).toDouble())
        bMinusText!!.text = String.format(Locale.US, "%s:%3.1f", "b", bValue - (width * 20f).toDouble())
    }

    fun updateChromaHueLabels() {
        // The clamp affects display only. Chroma from sqrt is never negative, and updateLchFromLab
        // keeps hue non-negative.
        val c = max(lch.chroma, 0.0)
        chromaText!!.text = String.format(Locale.US, "%3.1f", c)
        val h = max(lch.hue, 0.0)
        hueText!!.text = String.format(Locale.US, "%3.1f", h)
    }

    /**
     * Full redraw from the Lab values, called at the end of onCreateView and on every resume.
     */
    fun refreshAll() {
        updateLchFromLab()
        this.abPickView!!.markerPoint.set(aValue.toFloat(), bValue.toFloat())
        this.lValueSlider!!.lOffset = lValue

        // Markers are only switched on here and never switched off.
        if (compareLab) {
            val aV = aValueCompare.toFloat()
            val bV = bValueCompare.toFloat()

            abPickView!!.showMarker = true
            abPickView!!.markerX = aV
            abPickView!!.markerY = bV

            val lV = lValueCompare
            lValueSlider!!.showMarker = true
            lValueSlider!!.markerValue = lV
        }
        this.requestGamutAndBitmap()

        this.requestGamut()
        this.updateLightnessLabels()
        this.updateAbLabels()
        this.updateChromaHueLabels()

        // The name of the current CMYK profile is shown in the focusable_view text.
        val choice = AppContext.getInstance().cmykProfile.current()

        rootView!!.setOnClickListener(FragmentClickListener(this))
        rootView!!.findViewById<TextView>(R.id.focusable_view)!!.text = choice.name
    }

    /**
     * Cancels pending GAMUT and L_GRADATION_BITMAP tasks together, then queues fresh ones. The
     * gradation task receives only a and b plus the view model's lBitmap.
     */
    fun requestGamutAndBitmap() {
        val model = viewModel!!
        val l = this.lValue
        val a = this.aValue
        val b = this.bValue

        // Start the task worker thread on first use
        if (model.worker == null) {
            model.worker = TaskWorker()
            model.worker!!.start()
        }
        model.worker!!.cancelTasks(
            EnumSet.of(
                TaskType.GAMUT,
                TaskType.L_GRADATION_BITMAP
            )
        )
        val worker = model.worker!!
        @Suppress("UNCHECKED_CAST")
        (worker.queue.payload as LinkedBlockingDeque<Any>).addLast(GamutTask(model, l, a, b))
        val bitmapWorker = model.worker!!
        @Suppress("UNCHECKED_CAST")
        (bitmapWorker.queue.payload as LinkedBlockingDeque<Any>).addLast(
            LGradationTask(a.toFloat(), b.toFloat(), model.lBitmap)
        )
    }

    fun updateLightnessLabels() {
        // Only the centre value is clamped at 0. The ±20 labels are not: L=10 shows L:30.0 and
        // L:-10.0.
        var l = max(lValue, 0.0)
        lValueText!!.text = String.format(Locale.US, "%.1f", l)
        lPlusText!!.text = String.format(Locale.US, "L:%.1f", (lValue + 20.0))
        lMinusText!!.text = String.format(Locale.US, "L:%.1f", lValue - 20.0)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Uses the same key that ViewModelProvider uses for its default get(Class), so the same
        // instance is returned to this fragment after recreation.
        val factory = ColorPickViewModelFactory(activity!!.application, fineAbBitmap)
        val provider = ViewModelProvider(this.viewModelStore, factory, this.defaultViewModelCreationExtras)
        val modelClass = ColorPickViewModel::class
        val className = modelClass.java.canonicalName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        viewModel = provider.get(
            "androidx.lifecycle.ViewModelProvider.DefaultKey:" + className,
            modelClass.java
        )

        val view = inflater.inflate(R.layout.color_detail_split_view_layout, container, false)
        abPickView = view.findViewById(R.id.ab_layout_detail_view)
        lValueSlider = view.findViewById(R.id.detail_lightness_slider_view)
        lValueText = view.findViewById(R.id.l_value_text)
        lValueText?.setOnClickListener(this)
        lPlusText = view.findViewById(R.id.l_plus_text)
        lMinusText = view.findViewById(R.id.l_minus_text)
        aValueText = view.findViewById(R.id.a_value_text)
        aValueText?.setOnClickListener(this)
        aMinusText = view.findViewById(R.id.a_minus_text)
        aPlusText = view.findViewById(R.id.a_plus_text)
        bValueText = view.findViewById(R.id.b_value_text)
        bValueText?.setOnClickListener(this)
        bPlusText = view.findViewById(R.id.b_plus_text)
        bMinusText = view.findViewById(R.id.b_minus_text)
        chromaText = view.findViewById(R.id.c_value_text)
        chromaText?.setOnClickListener(this)
        hueText = view.findViewById(R.id.h_value_text)
        hueText?.setOnClickListener(this)
        fineSwitch = view.findViewById(R.id.fine_bitmap_switch)
        fineSwitch?.setOnCheckedChangeListener(FragmentCheckedListener(this))
        lValueSlider!!.listener = ColorStoreAdapter(this, 26)
        abPickView!!.setChangeListener(ActionDispatcher(this, 24))
        // Default when there are no arguments. Otherwise the arguments override it below, with
        // true as their own default.
        fineAbBitmap = true

        // First creation: both Lab points and all flags come from the arguments. A missing double
        // reads as 0.0.
        if (savedInstanceState == null) {
            if (arguments != null) {
                lValue = requireArguments().getDouble("l_value")
                aValue = requireArguments().getDouble("a_value")
                bValue = requireArguments().getDouble("b_value")

                compareLab = requireArguments().getBoolean("compare_lab", false)

                lValueCompare = requireArguments().getDouble("l_value_compare")
                aValueCompare = requireArguments().getDouble("a_value_compare")
                bValueCompare = requireArguments().getDouble("b_value_compare")

                fineAbBitmap = requireArguments().getBoolean("fine-ab-bitmap", true)
                readOnly = requireArguments().getBoolean("readonly", false)
            }

        } else {
            // Recreation: coordinates come from saved state, but the flags still come from the
            // arguments because onSaveInstanceState does not store them.
            lValue = savedInstanceState.getDouble("l_value", 0.0)
            aValue = savedInstanceState.getDouble("a_value", 0.0)
            bValue = savedInstanceState.getDouble("b_value", 0.0)

            lValueCompare = savedInstanceState.getDouble("l_value_compare")
            aValueCompare = savedInstanceState.getDouble("a_value_compare")
            bValueCompare = savedInstanceState.getDouble("b_value_compare")

            abPickView!!.setWidthFactor(savedInstanceState.getFloat("width_factor", 20f))

            if (arguments != null) {
                fineAbBitmap = requireArguments().getBoolean("fine-ab-bitmap", true)
                readOnly = requireArguments().getBoolean("readonly", false)

                compareLab = requireArguments().getBoolean("compare_lab", false)
            }
        }

        // Tied to viewLifecycleOwner, so these observers stop when the view is destroyed, even
        // though the view model lives on.
        viewModel!!.abBitmap.observe(this.viewLifecycleOwner, LiveDataObserver(this, 1))
        viewModel!!.lBitmap.observe(this.viewLifecycleOwner, LiveDataObserver(this, 0))
        viewModel!!.gamutState.observe(this.viewLifecycleOwner, LiveDataObserver(this, 2))
        rootView = view.findViewById(R.id.detail_root_layout)

        // Styles all five value fields. onClick also returns early, so no dialog opens.
        if (readOnly) {
            val dealViews = arrayOf<View?>(
                lValueText, aValueText,
                bValueText, chromaText, hueText
            )
            val views = dealViews
            val count = dealViews.size


            for (index in 0 until count) {
                val v = views[index]
                v!!.setBackgroundResource(R.drawable.dealdetail_readonly_textview_border)
            }

            abPickView!!.setReadOnlyMode(true)
            lValueSlider!!.readOnly = true
        }

        // Must run last because it dereferences every view bound above.
        refreshAll()
        return view
    }

    companion object {
        /**
         * Writes the argument keys read in onCreateView. compare_lab is always false and the
         * compare coordinates are left unset.
         */
        @JvmStatic
        fun newInstance(
            lValue: Double,
            aValue: Double, bValue: Double,
            readOnly: Boolean
        ): ColorPickFragment {
            val fragment = ColorPickFragment()
            val args = Bundle()
            args.putDouble("l_value", lValue)
            args.putDouble("a_value", aValue)
            args.putDouble("b_value", bValue)
            args.putBoolean("compare_lab", false)
            args.putBoolean("readonly", readOnly)

            fragment.setArguments(args)
            return fragment
        }

        /**
         * Inclusive at both ends. Example: inRange(130.15, 0.0, 130.15) is true. NaN fails both
         * comparisons and so is rejected.
         */
        @JvmStatic
        fun inRange(value: Double, from: Double, to: Double): Boolean {
            return value <= to && value >= from
        }
    }

    /**
     * Each current value is clamped into the range applyValue accepts before it becomes the
     * dialog's start value. Example: a=-140 opens with -128. Taps on other views do nothing.
     */
    override fun onClick(view: View) {
        if (readOnly) return

        val id = view.id.toLong()
        var label: String
        if (id == R.id.l_value_text.toLong()) {
            val lValue: Double = max(this.lValue, 0.0)
            label = "L"
            val minusValue: Double = 130.15
            this.showNumericDialog(id, min(lValue, minusValue), label)
        } else if (id == R.id.a_value_text.toLong()) {
            val aValue: Double = max(this.aValue, -128.0)
            label = "a"
            val minusValue2: Double = 127.0
            this.showNumericDialog(id, min(aValue, minusValue2), label)
        } else if (id == R.id.b_value_text.toLong()) {
            val bValue: Double = max(this.bValue, -128.0)
            label = "b"
            val minusValue3: Double = 127.0
            this.showNumericDialog(id, min(bValue, minusValue3), label)
        } else if (id == R.id.c_value_text.toLong()) {
            val cValue: Double = max(this.lch.chroma, 0.0)
            label = "C"
            val n = 181.0
            this.showNumericDialog(id, min(cValue, n), label)
        } else if (id == R.id.h_value_text.toLong()) {
            val hValue: Double = max(this.lch.hue, 0.0)
            label = "h"
            val n = 360.0
            this.showNumericDialog(id, min(hValue, n), label)
        }
    }
}
