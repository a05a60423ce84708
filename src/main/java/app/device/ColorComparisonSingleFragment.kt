/*
 * Screen that compares one standard color with one sample color. Colors arrive from a device scan,
 * the scan history, the library or a palette and are held in the shared ScanSession slots:
 * pendingRequest holds the standard and queuedRequest holds the sample. Both are shown in a
 * ColorInformationComparisonSingleView. The arguments bundle keeps a scan input mode;
 * onFirstAction and onSecondAction set it before starting a scan or picker, and onColorReceived
 * uses it to choose the slot a new color fills. Whenever both slots are filled, setSampleColor
 * saves any unsaved colors and a ComparisonHistory row in one database transaction and logs their
 * color difference. refreshList then rebuilds colorItems from all saved comparisons and posts a
 * reload on the activity-scoped ComparisonViewModel, so the view and viewModel from onViewCreated
 * must exist before any of these run.
 */
package app.device

import app.auth.ResultCallback
import app.spectrum.ui.SpectrumClickHandler
import app.database.model.ColorInfo
import app.database.model.ColorPatchRecord
import app.database.model.ColorRecord
import app.database.model.ComparisonHistory
import app.database.model.LabColor
import app.colorimetry.ColorEntry
import app.colorimetry.SearchCondition as SearchFilter
import app.core.AppContext
import com.epson.munsellapplicationkit.popup.ColorDatabaseHelper
import com.epson.spectrometer.AppApplication
import com.epson.spectrometer.R
import com.epson.spectrometer.activity.ColorProfileSettingsActivity
import com.epson.spectrometer.activity.InputFromColorPalletActivity
import com.epson.spectrometer.activity.InputFromLibraryActivity
import com.epson.spectrometer.activity.InputFromScanHistoryActivity
import com.epson.spectrometer.view.ColorGraphView
import com.epson.spectrometer.view.ColorInformationComparisonSingleView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.color.ui.ScanResultListener2
import app.color.ui.ScanResultListener
import app.color.ui.TabPagerAdapter2
import app.color.ui.ColorRowItem
import app.colordata.ColorStoreAdapter
import app.colordb.ColorDatabase
import app.elraren.ScreenState
import app.elraren.ScreenType
import app.pelronex.ui.ComparisonDataSource
import app.pelronex.ui.ComparisonHost
import app.database.ColorInfoContract
import app.device.cache.DeviceController
import app.device.cache.ScanSession
import app.measure.ComparisonType
import app.rowtype.RowType
import app.rows.ListRow
import app.sheet.SheetItem
import app.sheet.SheetItemType
import app.spectrometer.ui.ColorViewMode
import app.callback.MunsellUtils
import app.dialog.SimpleDialog
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.ToggleButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.ViewModelInitializer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import java.util.Date
import app.color.ui.MultiHandler
import app.callback2.TypedCallback

/**
 * getItems, getSampleColor and getStandardColor answer from this fragment's list and the session
 * slots, and the two sheet action overrides turn a chosen input source into a scan or picker
 * launch.
 */
class ColorComparisonSingleFragment : DeviceHubActivity(), ComparisonHost, ComparisonDataSource {

    /**
     * Both readers return the live ScanSession entry itself, because also hands back its receiver,
     * and clear its observer and illuminant on every read. Any getter call in this class therefore
     * also resets those two fields on the stored color. Null means the slot is empty.
     */
    companion object {
        /**
         * Key for the ComparisonTarget kept in the fragment arguments; arguments survive
         * recreation, so the mode outlives the view.
         */
        private const val BUNDLE_SCAN_INPUT_MODE = "ColorComparisonSingleFragment.BundleKey.SCAN_INPUT_MODE"
        /**
         * Arguments flag read in onResume: when true and no guide is due, it is cleared and a
         * standard scan is requested.
         */
        private const val NEED_REQUEST_SCAN = "ColorComparisonSingleFragment.BundleKey.NEED_REQUEST_SCAN"

        /**
         * Sample slot reader; setSampleColor is the writer of queuedRequest.
         */
        @JvmStatic
        fun takeSampleColor(): ColorEntry? = ScanSession.INSTANCE.queuedRequest.also { entry ->
            entry?.observer = null
            entry?.illuminant = null
        }

        /**
         * Standard slot reader; setStandardColor is the writer of pendingRequest.
         */
        @JvmStatic
        fun takeStandardColor(): ColorEntry? = ScanSession.INSTANCE.pendingRequest.also { entry ->
            entry?.observer = null
            entry?.illuminant = null
        }
    }

    /**
     * Launchers have to be registered before the fragment reaches CREATED, which field
     * initializers guarantee; each passes its own integer (0, 1, 2) to ActivityResultHandler2.
     */
    @JvmField
    val measureLauncher = registerForActivityResult(StartActivityForResult(), ActivityResultHandler2(this, 0))

    @JvmField
    val libraryLauncher = registerForActivityResult(StartActivityForResult(), ActivityResultHandler2(this, 1))

    /**
     * Every picker in onFirstAction and onSecondAction is started through this launcher, with the
     * scan input mode set just before launch.
     */
    val scanLauncher = registerForActivityResult(StartActivityForResult(), ActivityResultHandler2(this, 2))
    /**
     * Obtained in onViewCreated with the activity as owner, so other fragments of that activity
     * asking for ComparisonViewModel get the same instance.
     */
    lateinit var viewModel: ComparisonViewModel
    var handler: Handler? = null
    // Worker thread of the scan listener; made on first use by ScanResultListener.
    @JvmField
    var workerHandler: Handler? = null
    /**
     * Created in onViewCreated; onPause dereferences it with !!, and the measure actions do
     * nothing while it is null.
     */
    @JvmField
    var colorInputController: ScanResultListener? = null
    /**
     * Handed out by getItems; refreshList clears and refills this same instance instead of
     * replacing it, so anyone holding the reference sees the new rows.
     */
    val colorItems: ArrayList<ListRow> = ArrayList()
    @JvmField
    var comparisonType: ComparisonType? = null

    /**
     * Only inflates; all lookups and wiring wait for onViewCreated, when requireView works.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_color_comparison_single, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Has to come before the setStandardColor call further down, because that path reaches
        // refreshList, which posts to viewModel.actions and would hit the uninitialized lateinit
        // otherwise.
        viewModel = ViewModelProvider(
            requireActivity(),
            ViewModelProvider.Factory.from(ComparisonViewModel.FACTORY)
        )[ComparisonViewModel::class.java]
        val applicationContext = getAppContext()
        ScanResultListener2(this, viewLifecycleOwner, 25)
        // This controller serves onPause, the NEED_REQUEST_SCAN path in onResume and both
        // MEASUREMENT actions.
        colorInputController = ScanResultListener(this, viewLifecycleOwner, applicationContext, 3)
        // Swiping is off, so pages change only through tab taps, which the mediator below turns
        // into setCurrentItem calls.
        requireView().findViewById<ViewPager2>(R.id.comparison_pager).apply {
            this.isUserInputEnabled = false
            this.adapter = TabPagerAdapter2(this@ColorComparisonSingleFragment, this@ColorComparisonSingleFragment, 5)
        }
        TabLayoutMediator(
            requireView().findViewById<TabLayout>(R.id.tab_layout),
            requireView().findViewById<ViewPager2>(R.id.comparison_pager),
            ResultCallback(22)
        ).attach()
        val colorInformationComparisonSingleView =
            requireView().findViewById<View>(R.id.color_information_comparison_single) as ColorInformationComparisonSingleView
        // Restores the colors that onSaveInstanceState wrote under the same two keys; a missing
        // key reads back as null and leaves that part unset. When both exist, the sample is
        // applied last, so the frame ends up in the sample's color.
        if (savedInstanceState != null) {
            colorInformationComparisonSingleView.standardColor =
                MunsellUtils.getSerializableCompat(savedInstanceState, "BundleKey.STANDARD_COLOR", ColorEntry::class.java) as ColorEntry?
            if (colorInformationComparisonSingleView.standardColor != null) {
                colorInformationComparisonSingleView.setStandardColor(colorInformationComparisonSingleView.standardColor)
                colorInformationComparisonSingleView.setFrameBackgroundColor(colorInformationComparisonSingleView.standardColor)
            }
            colorInformationComparisonSingleView.sampleColor =
                MunsellUtils.getSerializableCompat(savedInstanceState, "BundleKey.SAMPLE_COLOR", ColorEntry::class.java) as ColorEntry?
            if (colorInformationComparisonSingleView.sampleColor != null) {
                colorInformationComparisonSingleView.setSampleColor(colorInformationComparisonSingleView.sampleColor)
                colorInformationComparisonSingleView.setFrameBackgroundColor(colorInformationComparisonSingleView.sampleColor)
            }
        }
        val hostContext = getAppContext()
        setActionBarTitle(getString(R.string.device_color_mode_comparison))
        val singleView = requireView().findViewById<ColorInformationComparisonSingleView>(R.id.color_information_comparison_single)
        singleView.findViewById<TextView>(R.id.text_standard).text = hostContext.getString(R.string.color_comparison_single_color_an_cr)
        val circleRadius = singleView.resources.getDimension(R.dimen.comparison_single_circle_radius)
        val standardColor = ContextCompat.getColor(hostContext, R.color.comparison_normal)
        // Rounded background in the normal comparison color, using the circle radius dimension as
        // corner radius.
        singleView.findViewById<View>(R.id.color_information_comparison_single).background = GradientDrawable().apply {
            cornerRadius = circleRadius
            setColor(standardColor)
        }
        singleView.findViewById<TextView>(R.id.text_sample).apply {
            // ColorDrawable(0) is fully transparent, removing any background the layout gave the
            // sample label.
            background = ColorDrawable(0)
            text = hostContext.getString(R.string.color_comparison_single_color_as_cs)
        }
        // Dimmed to 40% opacity.
        singleView.findViewById<View>(R.id.comparison_seekbar).alpha = 0.4f
        singleView.findViewById<TextView>(R.id.text_difference).text = hostContext.getString(R.string.color_comparison_single_difference_cpd)
        // Fed with the restored colors, which are both null on a first start.
        singleView.findViewById<ColorGraphView>(R.id.color_graph).setGradientColors(singleView.standardColor, singleView.sampleColor)
        val radius = singleView.resources.getDimension(R.dimen.comparison_single_toggle_layout_radius)
        val backgroundColor = ContextCompat.getColor(hostContext, R.color.comparison_normal)
        singleView.findViewById<ConstraintLayout>(R.id.toggle_layout).background = GradientDrawable().apply {
            cornerRadius = radius
            setColor(backgroundColor)
        }
        // 0 is View.VISIBLE: the toggle is shown, while the next line disables it.
        singleView.findViewById<ToggleButton>(R.id.toggle_set_button).visibility = 0
        singleView.setToggleEnabled(false)
        requireView().findViewById<TextView>(R.id.text_difference).setOnClickListener(ColorInformationClickListener(this, hostContext, 0))
        requireView().findViewById<TextView>(R.id.text_sample).setOnClickListener(ColorInformationClickListener(this, hostContext, 1))
        // Matches the empty layout to the session slots before any color is re-applied below.
        updateEmptyState()
        requireView().findViewById<View>(R.id.button_measure).setOnClickListener(
            SpectrumClickHandler(this, 9)
        )
        // A standard left in the session goes through setStandardColor, which rebuilds the list.
        // If the saved mode is STANDARD and a sample is also waiting, that call passes on to
        // setSampleColor and records a comparison. A waiting sample on its own is only shown, with
        // no database write.
        val pending = getStandardColor()
        if (pending != null) {
            setStandardColor(pending)
        }
        val queued = getSampleColor()
        if (queued != null) {
            colorInformationComparisonSingleView.setSampleColor(queued)
        }
    }

    /**
     * A missing entry falls back to NONE, which makes onColorReceived fill the first empty slot.
     */
    fun getScanInputMode(): ComparisonTarget {
        return MunsellUtils.getSerializableCompat(arguments, ColorComparisonSingleFragment.BUNDLE_SCAN_INPUT_MODE, ComparisonTarget::class.java) as ComparisonTarget?
            ?: ComparisonTarget.NONE
    }

    fun setScanInputMode(mode: ComparisonTarget) {
        // Throws if the fragment was created without an arguments bundle.
        arguments!!.putSerializable(ColorComparisonSingleFragment.BUNDLE_SCAN_INPUT_MODE, mode)
    }

    override fun onPause() {
        super.onPause()
        // Drops any scan connection requested by onResume or the measure actions once the screen
        // leaves the foreground.
        colorInputController!!.cancelConnection()
    }

    override fun onResume() {
        super.onResume()
        // On each resume a connected device is set up for spot comparison. The shared queryParams
        // gets SpotComparison first so buildSettings sees it, and settings are applied only when
        // buildSettings returns non-null.
        val connectedDevice = DeviceController.INSTANCE.getConnectedDevice()
        if (connectedDevice != null && connectedDevice.connected) {
            val queryParams = AppContext.getInstance().queryParams
            queryParams.comparisonType = ComparisonType.SpotComparison
            val settings = connectedDevice.buildSettings(queryParams, 0)
            if (settings != null) {
                connectedDevice.applySettings(settings)
            }
        }
        // Both slots are re-read from the shared session on every resume; null values clear the
        // matching part of the view.
        val pending = getStandardColor()
        val queued = getSampleColor()
        val singleView = requireView().findViewById<ColorInformationComparisonSingleView>(R.id.color_information_comparison_single)
        singleView.setStandardColor(pending)
        singleView.setSampleColor(queued)
        // With both slots empty the frame loses its color and the comparison button stops taking
        // clicks; setStandardColor's setOnClickListener makes it clickable again.
        if (pending == null && queued == null) {
            singleView.setFrameBackgroundColor(null)
            requireView().findViewById<View>(R.id.button_comparison).isClickable = false
        }
        refreshList()
        // The guide has priority: while it is due, a requested scan waits for a later resume with
        // the flag still set.
        when {
            shouldShowGuide(getAppContext(), 2) -> {
                guideLauncher.launch(createGuideIntent(2))
            }

            arguments?.getBoolean(ColorComparisonSingleFragment.NEED_REQUEST_SCAN, false) ?: false -> {
                // Cleared before the request so that a later resume cannot start a second standard
                // scan.
                arguments?.putBoolean(ColorComparisonSingleFragment.NEED_REQUEST_SCAN, false)
                if (colorInputController != null) {
                    setScanInputMode(ComparisonTarget.STANDARD)
                    colorInputController?.requestConnection(null)
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val singleView = requireView().findViewById<ColorInformationComparisonSingleView>(R.id.color_information_comparison_single)
        // Only non-null colors are written, matching onViewCreated, which treats a missing key as
        // no color.
        val bundle = Bundle().apply {
            singleView.standardColor?.let { color ->
                putSerializable("BundleKey.STANDARD_COLOR", color)
            }
            singleView.sampleColor?.let { color ->
                putSerializable("BundleKey.SAMPLE_COLOR", color)
            }
        }
        outState.putAll(bundle)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the session batch is reset each time the screen becomes visible,
        // before onResume re-reads the slots.
        ScanSession.INSTANCE.resetBatch()
    }

    override fun getItems(): ArrayList<ListRow> {
        return colorItems
    }

    override fun getSampleColor(): ColorEntry? {
        // Each call goes through takeSampleColor, so it also nulls the stored entry's observer and
        // illuminant.
        return takeSampleColor()
    }

    override fun getStandardColor(): ColorEntry? {
        return takeStandardColor()
    }

    override fun openColorProfileSettings() {
        val pending = getStandardColor()
        val queued = getSampleColor()
        // Standard only gives the standard's Lab, both set gives the sample's Lab, and no standard
        // gives null even when a sample is present.
        val labColor = if (pending != null) (if (queued == null) pending.getLabColor() else queued.getLabColor()) else null
        startActivity(ColorProfileSettingsActivity.createIntent(getAppContext(), labColor))
    }

    /**
     * Routes a new color by the scan input mode: STANDARD and SAMPLE fill that slot directly,
     * while NONE fills the standard first, then the sample, and shifts them once both are full.
     * Example in NONE with standard A, sample B and the toggle off: B becomes the standard, the
     * new color C becomes the sample, and the pair B–C is recorded. With the toggle on, A stays
     * and A–C is recorded.
     */
    fun onColorReceived(color: ColorEntry?) {
        // Null results are ignored.
        color ?: return
        when (getScanInputMode()) {
            ComparisonTarget.STANDARD -> setStandardColor(color)
            ComparisonTarget.SAMPLE -> setSampleColor(color)
            else -> {
                val pendingStandard = getStandardColor()
                val pendingSample = getSampleColor()
                when {
                    pendingStandard == null -> setStandardColor(color)
                    pendingSample == null -> setSampleColor(color)
                    else -> {
                        val singleView = requireView().findViewById<ColorInformationComparisonSingleView>(R.id.color_information_comparison_single)
                        val toggleView = singleView.findViewById<ToggleButton>(R.id.toggle_set_button)
                        // With the toggle off, the previous sample becomes the new standard
                        if (!toggleView.isChecked) {
                            // The mode is NONE here, so setStandardColor does not re-run
                            // setSampleColor; the pair is recorded once, by the next call.
                            setStandardColor(pendingSample)
                        }
                        setSampleColor(color)
                    }
                }
            }
        }
    }

    // A color picked from the scan history or library goes where onColorReceived puts a measured one.
    fun setSelectedColor(color: ColorEntry) = onColorReceived(color)

    // A picked color group is compared as a group instead.
    fun onColorGroupSelected(group: app.colorimetry.ColorInfo) = openGroupComparison(group)

    // After a pick or a cancel the input mode goes back to the given target (NONE).
    fun refreshTarget(target: ComparisonTarget) = setScanInputMode(target)

    /**
     * Sample-slot actions. Measuring needs the input controller plus a connected, ready device;
     * otherwise a disconnected dialog with a close button appears. With no controller nothing
     * happens.
     */
    override fun onSecondAction(item: SheetItem) {
        val applicationContext = getAppContext()
        when (item.getType()) {
            SheetItemType.MEASUREMENT -> {
                if (colorInputController != null) {
                    if (DeviceController.INSTANCE.isConnected() && DeviceController.INSTANCE.isReady()) {
                        if (getScanInputMode() == ComparisonTarget.STANDARD) {
                            // Switching from standard to sample measuring resets the session batch
                            // and rebuilds the list.
                            ScanSession.INSTANCE.resetBatch()
                            refreshList()
                        }
                        // Mode is set before the request so the measured color lands in the sample
                        // slot.
                        setScanInputMode(ComparisonTarget.SAMPLE)
                        colorInputController?.requestConnection(null)
                    } else {
                        val dialog = SimpleDialog.newInstance(
                            null,
                            0,
                            "",
                            getString(R.string.disconnected_from_device)
                        )
                        dialog.setPositiveTitle(getString(R.string.common_close))
                        dialog.show(parentFragmentManager, SimpleDialog::class.java.simpleName)
                    }
                }
            }

            SheetItemType.SCAN_HISTORY -> {
                // Set before launch so the picked color is routed to the sample slot when it comes
                // back.
                setScanInputMode(ComparisonTarget.SAMPLE)
                val intent = InputFromScanHistoryActivity.newIntent(applicationContext, ScreenState(ScreenType.UNSPECIFIED), ColorViewMode.COMPARISION, 0)
                scanLauncher.launch(intent)
            }

            SheetItemType.LIBRARY -> {
                setScanInputMode(ComparisonTarget.SAMPLE)
                val intent = InputFromLibraryActivity.newIntent(applicationContext, ScreenState(ScreenType.UNSPECIFIED))
                this.scanLauncher.launch(intent)
            }

            else -> {}
        }
    }

    /**
     * Mirrors onSecondAction for the standard slot. It adds STANDARD_GROUP, which opens the
     * palette in color group input without touching the input mode.
     */
    override fun onFirstAction(item: SheetItem) {
        val applicationContext = getAppContext()
        when (item.getType()) {
            SheetItemType.MEASUREMENT -> {
                if (colorInputController != null) {
                    if (DeviceController.INSTANCE.isConnected() && DeviceController.INSTANCE.isReady()) {
                        // Switching from sample to standard measuring resets the session batch and
                        // rebuilds the list.
                        if (getScanInputMode() == ComparisonTarget.SAMPLE) {
                            ScanSession.INSTANCE.resetBatch()
                            refreshList()
                        }
                        setScanInputMode(ComparisonTarget.STANDARD)
                        colorInputController?.requestConnection(null)
                    } else {
                        val dialog = SimpleDialog.newInstance(
                            null,
                            0,
                            "",
                            getString(R.string.disconnected_from_device)
                        )
                        dialog.setPositiveTitle(getString(R.string.common_close))
                        dialog.show(parentFragmentManager, SimpleDialog::class.java.simpleName)
                    }
                }
            }

            SheetItemType.SCAN_HISTORY -> {
                setScanInputMode(ComparisonTarget.STANDARD)
                val intent = InputFromScanHistoryActivity.newIntent(applicationContext, ScreenState(ScreenType.UNSPECIFIED), ColorViewMode.COMPARISION, 0)
                this.scanLauncher.launch(intent)
            }

            SheetItemType.LIBRARY -> {
                setScanInputMode(ComparisonTarget.STANDARD)
                val intent = InputFromLibraryActivity.newIntent(applicationContext, ScreenState(ScreenType.UNSPECIFIED))
                this.scanLauncher.launch(intent)
            }

            SheetItemType.STANDARD_GROUP -> {
                val intent = InputFromColorPalletActivity.newIntent(applicationContext, ScreenState(ScreenType.INPUT_COLOR_GROUP))
                this.scanLauncher.launch(intent)
            }

            else -> {}
        }
    }

    fun setStandardColor(color: ColorEntry) {
        // Stores the color as the session standard and paints the frame with it.
        ScanSession.INSTANCE.pendingRequest = color
        val singleView = requireView().findViewById<ColorInformationComparisonSingleView>(R.id.color_information_comparison_single)
        singleView.setStandardColor(color)
        singleView.setFrameBackgroundColor(color)
        val pendingSample = getSampleColor()
        // In STANDARD mode a waiting sample is compared again against the new standard through
        // setSampleColor, which saves the pair; in SAMPLE or NONE mode nothing is saved here.
        if (getScanInputMode() == ComparisonTarget.STANDARD && pendingSample != null) {
            setSampleColor(pendingSample)
        }
        refreshList()
        // Rebound on every call; setting a listener also makes the button clickable again after
        // onResume switched that off.
        requireView().findViewById<View>(R.id.button_comparison).setOnClickListener(
            SpectrumClickHandler(this, 10)
        )
    }

    /**
     * Stores the sample, repaints the frame with it, and saves the pair when a standard exists
     * too. Colors with a nonzero groupId are referenced only by id. Lab-only colors become a
     * LabColor row carrying illuminant and observer codes. Spectral ones become a group row plus
     * one ColorPatchRecord per spectrum point.
     */
    fun setSampleColor(color: ColorEntry) {
        ScanSession.INSTANCE.queuedRequest = color
        val singleView = requireView().findViewById<ColorInformationComparisonSingleView>(R.id.color_information_comparison_single)
        singleView.setSampleColor(color)
        singleView.setFrameBackgroundColor(color)
        var standardLabColor: LabColor? = null
        var standardColorInfo: ColorInfo? = null
        var standardColorRecord: ColorRecord? = null
        var standardColorPatches: Array<ColorPatchRecord>? = null
        var sampleLabColor: LabColor? = null
        var sampleColorInfo: ColorInfo? = null
        var sampleColorRecord: ColorRecord? = null
        var sampleColorPatches: Array<ColorPatchRecord>? = null
        val pendingStandard = getStandardColor()
        val queuedSample = getSampleColor()
        if (pendingStandard != null && queuedSample != null) {
            val currentDate = Date()
            // groupId 0 marks a color not yet stored; its rows are prepared here and inserted
            // inside the transaction below.
            if (pendingStandard.groupId == 0) {
                // A missing creation date is set to now on the entry itself, so the same entry
                // keeps that date on later calls.
                if (pendingStandard.createdDate == null) {
                    pendingStandard.createdDate = Date()
                }
                if (pendingStandard.labColor != null) {
                    standardLabColor = LabColor()
                    standardLabColor.lightness = pendingStandard.labColor!!.lightness
                    standardLabColor.redGreen = pendingStandard.labColor!!.redGreen
                    standardLabColor.yellowBlue = pendingStandard.labColor!!.yellowBlue
                    standardLabColor.illuminantCode = pendingStandard.labColor!!.condition.illuminant.code
                    standardLabColor.observerCode = pendingStandard.labColor!!.condition.observer.code
                    standardLabColor.createMethod = pendingStandard.createMethod
                    standardColorInfo = ColorInfo().apply {
                        this.sourceType = MunsellUtils.sourceKindCode(pendingStandard.sourceKind)
                        this.favorite = if (pendingStandard.favorite) 1 else 0
                        this.createdAt = ColorDatabase.formatDateUtc(pendingStandard.createdDate!!)
                        this.note = pendingStandard.note
                    }
                } else {
                    standardColorRecord = ColorStoreAdapter.toGroupRow(pendingStandard)
                    standardColorInfo = ColorInfo().apply {
                        this.sourceType = MunsellUtils.sourceKindCode(pendingStandard.sourceKind)
                        this.favorite = if (pendingStandard.favorite) 1 else 0
                        this.createdAt = ColorDatabase.formatDateUtc(pendingStandard.createdDate!!)
                        this.note = pendingStandard.note
                    }
                    // One record per spectrum point, copying wavelength and value; 31 points give
                    // an array of 31 records.
                    standardColorPatches = Array(pendingStandard.spectrum.points.size) { i ->
                        ColorPatchRecord().apply {
                            this.wavelength = pendingStandard.spectrum.points[i].wavelength
                            this.value = pendingStandard.spectrum.points[i].value
                        }
                    }
                }
            }
            if (queuedSample.groupId == 0) {
                if (queuedSample.createdDate == null) {
                    queuedSample.createdDate = Date()
                }
                if (queuedSample.labColor != null) {
                    sampleLabColor = LabColor()
                    sampleLabColor.lightness = queuedSample.labColor!!.lightness
                    sampleLabColor.redGreen = queuedSample.labColor!!.redGreen
                    sampleLabColor.yellowBlue = queuedSample.labColor!!.yellowBlue
                    sampleLabColor.illuminantCode = queuedSample.labColor!!.condition.illuminant.code
                    sampleLabColor.observerCode = queuedSample.labColor!!.condition.observer.code
                    sampleLabColor.createMethod = queuedSample.createMethod
                    sampleColorInfo = ColorInfo().apply {
                        this.sourceType = MunsellUtils.sourceKindCode(queuedSample.sourceKind)
                        this.favorite = if (queuedSample.favorite) 1 else 0
                        this.createdAt = ColorDatabase.formatDateUtc(queuedSample.createdDate!!)
                        this.note = queuedSample.note
                    }
                } else {
                    sampleColorRecord = ColorStoreAdapter.toGroupRow(queuedSample)
                    sampleColorInfo = ColorInfo().apply {
                        this.sourceType = MunsellUtils.sourceKindCode(queuedSample.sourceKind)
                        this.favorite = if (queuedSample.favorite) 1 else 0
                        this.createdAt = ColorDatabase.formatDateUtc(queuedSample.createdDate!!)
                        this.note = queuedSample.note
                    }
                    sampleColorPatches = Array(queuedSample.spectrum.points.size) { i ->
                        ColorPatchRecord().apply {
                            this.wavelength = queuedSample.spectrum.points[i].wavelength
                            this.value = queuedSample.spectrum.points[i].value
                        }
                    }
                }
            }
            // Lab-only colors take the material currently set in queryParams; spectral colors keep
            // their own.
            val standardMaterial = if (pendingStandard.labColor != null) AppContext.getInstance().queryParams.material else pendingStandard.material
            val sampleMaterial = if (queuedSample.labColor != null) AppContext.getInstance().queryParams.material else queuedSample.material
            val comparisonHistory = ComparisonHistory().apply {
                // Ids stay 0 for colors still to be inserted; the transaction replaces them with
                // new row ids.
                this.standardColorId = pendingStandard.groupId
                this.standardMaterialId = standardMaterial.id
                this.sampleColorId = queuedSample.groupId
                this.sampleMaterialId = sampleMaterial.id
                this.createdAt = ColorDatabase.formatDateUtc(currentDate)
            }
            // Save new colors and the comparison in one transaction, unless a referenced color no longer exists
            ColorDatabaseHelper.beginTransaction()
            // Ids of 0 or below skip the existence check, while a positive id must still count at
            // least one ColorInfoContract row. Example: standard id 12 exists and the sample id is
            // 0. The count for _id = 12 is nonzero, the sample passes unchecked and is inserted,
            // say as 40, and history (12, 40) is written.
            if ((comparisonHistory.standardColorId <= 0 || ColorDatabaseHelper.countRows(ColorInfoContract.CONTENT_URI, "_id = ${comparisonHistory.standardColorId}", null) != 0) &&
                (comparisonHistory.sampleColorId <= 0 || ColorDatabaseHelper.countRows(ColorInfoContract.CONTENT_URI, "_id = ${comparisonHistory.sampleColorId}", null) != 0)) {
                // Only an id of exactly 0 is replaced. A prepared group row selects the spectral
                // insert, otherwise the Lab insert is used.
                if (comparisonHistory.standardColorId == 0) {
                    val group = standardColorRecord
                    if (group != null) {
                        comparisonHistory.standardColorId = ColorDatabase.insertSpectralColor(group, standardColorInfo, standardColorPatches)
                    } else {
                        comparisonHistory.standardColorId = ColorDatabase.insertLabColor(standardLabColor, standardColorInfo)
                    }
                }
                if (comparisonHistory.sampleColorId == 0) {
                    val sampleGroup = sampleColorRecord
                    if (sampleGroup != null) {
                        comparisonHistory.sampleColorId = ColorDatabase.insertSpectralColor(sampleGroup, sampleColorInfo, sampleColorPatches)
                    } else {
                        comparisonHistory.sampleColorId = ColorDatabase.insertLabColor(sampleLabColor, sampleColorInfo)
                    }
                }
                val inserted = ColorDatabaseHelper.insertComparisonHistory(comparisonHistory)
                // markUsage with 2 runs for both ids and the work commits only when the history
                // insert returned a positive value; otherwise the colors just inserted for it roll
                // back too.
                if (inserted > 0) {
                    ColorDatabase.markUsage(comparisonHistory.standardColorId, 2)
                    ColorDatabase.markUsage(comparisonHistory.sampleColorId, 2)
                    ColorDatabaseHelper.commitTransaction()
                } else {
                    ColorDatabaseHelper.rollbackTransaction()
                }
            } else {
                ColorDatabaseHelper.rollbackTransaction()
            }
            // Computed and logged whether or not the save committed, from both colors' Lab values
            // under the illuminant, observer and formula of the current color settings.
            val formula = AppContext.getInstance().queryParams.colorSettings.formula
            val illuminant = AppContext.getInstance().queryParams.colorSettings.illuminant
            val observer = AppContext.getInstance().queryParams.colorSettings.observer
            val colorDifference = pendingStandard.getLabFor(illuminant, observer)
                .differenceTo(queuedSample.getLabFor(illuminant, observer), formula)
            AppApplication.deviceCallback.logColorDifference(colorDifference)
        }
        // Runs even when only one slot is filled, so the list and empty state always follow the
        // slots.
        refreshList()
    }

    /**
     * Rebuilds colorItems as one section header titled with the saved-list string, holding a
     * ColorRowItem child per stored comparison, followed by a large spacer row. It then posts
     * ACTION_RELOAD_LIST so observers redraw.
     */
    fun refreshList() {
        updateEmptyState()
        colorItems.clear()
        ArrayList<ListRow>().apply {
            try {
                // Unfiltered query of every comparison. All rows are converted before the header
                // is added, so a failure during conversion leaves the list without a header.
                val comparisonHistoryList = ColorDatabase.queryComparisonHistory(emptyArray<SearchFilter>(), "")
                val colorDifferenceList = Array(comparisonHistoryList.size) { i ->
                    ColorDatabase.buildComparisonEntry(comparisonHistoryList[i] as ComparisonHistory)
                }
                val rowChildren = RowType.SECTION_BASIC
                val title = getString(R.string.color_comparison_single_color_list_saved)
                val parentRow = ListRow(rowChildren, title)
                add(parentRow)
                comparisonHistoryList.size.let {
                    for (i in 0 until it) {
                        val colorDifference = colorDifferenceList[i]
                        parentRow.addChild(ColorRowItem(this@ColorComparisonSingleFragment, colorDifference, colorDifference))
                    }
                }
            } catch (e: Exception) {
                // Errors are only printed; the spacer is still added and the reload still posted,
                // so the screen shows whatever was built.
                e.printStackTrace()
            }
            add(ListRow(RowType.LAYOUT_SPACE_LARGE, ""))
            colorItems.addAll(this)
            // postValue works from any thread and delivers on the main thread; several posts
            // before delivery reach observers as one value.
            viewModel.actions.postValue("LiveData.Action.ACTION_RELOAD_LIST")
        }
    }

    /**
     * The empty placeholder shows only while both slots are null; once either holds a color, the
     * list and tabs replace it.
     */
    fun updateEmptyState() {
        val pendingStandard = getStandardColor()
        val queuedSample = getSampleColor()
        val hasColor = pendingStandard != null || queuedSample != null
        val emptyView = requireView().findViewById<View>(R.id.color_information_comparison_list_empty)
        val recyclerView = requireView().findViewById<View>(R.id.list)
        val tabLayout = requireView().findViewById<View>(R.id.tab_layout)
        if (hasColor) {
            emptyView.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            tabLayout.visibility = View.VISIBLE
        } else {
            emptyView.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
            tabLayout.visibility = View.GONE
        }
    }

    /**
     * Carries list actions, such as the reload string posted by refreshList, to observers of the
     * activity-scoped instance.
     */
    class ComparisonViewModel : ViewModel() {
        val actions: MutableLiveData<Any> = MutableLiveData()

        companion object {
            // Passed to ViewModelProvider.Factory.from in onViewCreated; it builds a model whose
            // actions start without a value.
            @JvmField
            val FACTORY: ViewModelInitializer<ComparisonViewModel> = ViewModelInitializer(
                ComparisonViewModel::class.java
            ) { ComparisonViewModel() }
        }
    }
}
