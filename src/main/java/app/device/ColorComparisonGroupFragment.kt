/*
 * Shows a standard colour group next to scanned samples, using the scan result held in the shared
 * ScanSession. refreshComparison fills the information view's adapter with one cell per group
 * colour and selects the first page. It then calls updateHeader, which calls updateContents to
 * rebuild this fragment's row list from buildItems and post an update event on the activity-scoped
 * view model. selectColor stores a picked colour as the current page's result and refreshes the
 * same chain. User actions first open a SimpleDialog; onPositive matches the dialog's action code,
 * usually resets the measurement, and then starts the chosen screen or flow.
 */
package app.device

import app.auth.ResultCallback
import app.callback.MunsellUtils
import app.color.ui.ColorRowItem
import app.color.ui.ScanResultListener2
import app.color.ui.ScanResultListener
import app.color.ui.TabPagerAdapter2
import app.elraren.ScreenState
import app.elraren.ScreenType
import app.colorimetry.ColorDifference
import app.colorimetry.ColorEntry
import app.pelronex.ui.ComparisonDataSource
import app.pelronex.ui.ComparisonHost
import app.core.AppContext
import app.device.cache.DeviceController
import app.device.cache.ScanSession
import app.dialog.BaseDialogFragment
import app.dialog.DialogResultListener
import app.dialog.SimpleDialog
import app.feature.settings.ComparisonGroup as SettingsItem
import app.rowtype.LabeledColor
import app.rowtype.RowType
import app.rows.ClickableRow
import app.rows.ConditionalListRow
import app.rows.GroupRow
import app.rows.ListRow
import app.rows.MenuEntry
import app.rows.MultiMeasurementRow
import app.sections.ItemListAdapter
import app.sheet.SheetItem
import app.sheet.SheetItemType
import app.spectrometer.ui.ColorViewMode
import app.scan.ScanData as SpectralData
import app.spectrum.ui.DeviceInfoListener
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.ViewModelInitializer
import androidx.viewpager2.widget.ViewPager2
import com.epson.munsellapplicationkit.popup.ColorDatabaseHelper
import com.epson.spectrometer.R
import com.epson.spectrometer.activity.ColorInformationActivity
import com.epson.spectrometer.activity.ColorProfileSettingsActivity
import com.epson.spectrometer.activity.InputFromColorPalletActivity
import com.epson.spectrometer.activity.InputFromLibraryActivity
import com.epson.spectrometer.activity.InputFromScanHistoryActivity
import com.epson.spectrometer.activity.StandardGroupActivity
import com.epson.spectrometer.view.ColorInformationComparisonGroupView
import com.epson.spectrometer.view.DeviceInformationView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import java.io.Serializable
import java.util.Collections
import java.util.Date
import app.sort.IntComparator
import app.color.ui.MultiHandler

/**
 * Acts as data source and host for the comparison views and pager: getItems, getSampleColor and
 * getStandardColor feed them, and their callbacks come back here as dialogs.
 */
class ColorComparisonGroupFragment : DeviceHubActivity(),
    DeviceInfoListener,
    DialogResultListener,
    ComparisonDataSource,
    ComparisonHost {

    /**
     * Saved to the instance state bundle under BundleKey.RECYCLER_POSITION and restored in
     * onViewCreated; it is 0 when no state exists.
     */
    @JvmField
    var recyclerPosition: Int = 0
    /**
     * Rows returned by getItems; updateContents rebuilds this same list in place under the
     * fragment's monitor, the same lock getItems takes.
     */
    private val items = ArrayList<ListRow>()
    var handler: Handler? = null
    // Worker thread of the scan listener; made on first use by ScanResultListener.
    @JvmField
    var workerHandler: Handler? = null
    /**
     * Bound to the main looper, so work posted to it runs on the UI thread.
     */
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())
    var pendingSpectrum: SpectralData? = null
    // The palette type of the latest scan event (ScanResultListener2 kind 23).
    @JvmField
    var pendingResult: app.measure.ComparisonType? = null

    lateinit var viewModel: ComparisonViewModel
    lateinit var presenter: ScanResultListener

    /**
     * Registered as a property initializer because the Activity Result API requires registration
     * before the fragment reaches the started state; launched results go to ResultCallback built
     * with this fragment and 2.
     */
    val resultLauncher = registerForActivityResult(StartActivityForResult(), ResultCallback(this, 2))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_color_comparison_group, container, false)
    }

    /**
     * Creates the scan listeners and the activity-scoped view model, wires the pager, tabs and
     * click handlers, then restores recyclerPosition. presenter and viewModel are lateinit, so
     * onResume and onPause depend on this having run first.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ctx = appContext
        // The instance is not stored here; it is bound to viewLifecycleOwner with kind 23.
        ScanResultListener2(this, viewLifecycleOwner, 23)
        presenter = ScanResultListener(this, this, ctx, 1)
        // Scoped to the activity, so other fragments of the same activity get this same instance
        // and its events.
        viewModel = ViewModelProvider(
            requireActivity(),
            ViewModelProvider.Factory.from(ComparisonViewModel.INITIALIZER)
        )[ComparisonViewModel::class.java]

        val comparisonPager = findViewById2(R.id.resultPagerView) as ViewPager2
        // Swiping is off, so pages change only through the tabs or code.
        comparisonPager.setUserInputEnabled(false)
        comparisonPager.adapter = TabPagerAdapter2(this, this, 4)

        val tabLayout = findViewById2(R.id.settingsTabLayout) as TabLayout
        // The empty configure lambda leaves tab titles and icons unset.
        TabLayoutMediator(tabLayout, comparisonPager) { _, _ -> }.attach()

        (findViewById2(R.id.resultInformationView) as ColorInformationComparisonGroupView).setListener(this)

        (findViewById2(R.id.historyMainColor) as TextView).setOnClickListener { showErrorDialog(Action.OPEN_STANDARD_GROUP) }
        // Both the group name and the header go through the dialog before StandardGroupActivity
        // can open.
        findViewById2(R.id.comparisonHeader).setOnClickListener { showErrorDialog(Action.OPEN_STANDARD_GROUP) }

        // Falls back to 0 on first creation, when the bundle is null.
        recyclerPosition = savedInstanceState?.getInt(BundleKey.RECYCLER_POSITION, 0) ?: 0
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds the cells, when a scan result allows it, before the event is posted, so
        // observers read fresh contents.
        refreshComparison()
        viewModel.events.postValue("LiveData.Action.ACTION_UPDATE_CONTENTS")
    }

    override fun onPause() {
        super.onPause()
        // Stops the presenter's connection while the fragment is paused.
        presenter.cancelConnection()
    }

    override fun onStart() {
        super.onStart()
        // Resets the session batch and forgets any pending selection each time the fragment
        // starts.
        ScanSession.INSTANCE.resetBatch()
        pendingSelection = null
    }

    override fun onDeviceInfoAction(view: DeviceInformationView) = showErrorDialog(Action.OPEN_DEVICE_SETTINGS)

    /**
     * The sheet item's type travels in the dialog as its payload; onPositive reads it back for
     * Action.OK to choose the input screen.
     */
    override fun onFirstAction(item: SheetItem) = showErrorDialog(Action.OK, item.type)

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(BundleKey.RECYCLER_POSITION, recyclerPosition)
    }

    /**
     * Sample of the first page result; null when there is no scan result or no page result.
     */
    override fun getSampleColor(): ColorEntry? {
        val scanResult = ScanSession.INSTANCE.scanResult ?: return null
        val results = scanResult.getPageResults()
        if (results.isEmpty()) return null
        val result = results[0].sampleB
        return result
    }

    /**
     * Prefers the first page result's standard. With no page results it falls back to the group
     * colour at currentPage: currentPage 2 in a 3-colour group returns colour 2, while currentPage
     * 3 returns null.
     */
    override fun getStandardColor(): ColorEntry? {
        val scanResult = ScanSession.INSTANCE.scanResult ?: return null
        val results = scanResult.getPageResults()
        if (results.isEmpty()) {
            val group = scanResult.history.colorGroup
            val page = scanResult.currentPage
            return if (page in 0..< group.countColors()) group.getColorAt(page) else null
        }
        val result = results[0].sampleA
        return result
    }

    override fun openColorProfileSettings() = showErrorDialog(Action.OPEN_COLOR_PROFILE)

    /**
     * Codes carried by each dialog and matched in onPositive; they only need to be distinct from
     * each other.
     */
    private object Action {
        val OK = 0x0100
        val OPEN_STANDARD_GROUP = 0x0200
        val OPEN_DEVICE_SETTINGS = 0x0300
        val OPEN_MENU_ACTION = 0x0400
        val OPEN_COLOR_INFORMATION = 0x0500
        val OPEN_COLOR_DIFFERENCE_INFORMATION = 0x0600
        val OPEN_COLOR_PROFILE = 0x0700
        val OPEN_MEASUREMENT = 0x0800
        val OPEN_PORT_MODE = 0xFF95
        val RECREATE = 0xFF94
    }

    /**
     * Does nothing while the device controller is busy. Otherwise the action waits behind this
     * dialog, which reports back with the same action code and the optional payload.
     */
    fun showErrorDialog(action: Int, any: Serializable? = null) {
        if (DeviceController.INSTANCE.busy) return

        val p = SimpleDialog.newInstance(
            this, action,
            "", getString(R.string.msg_error_mesurement)
        )
        p.setPositiveTitle(getString(R.string.btn_open_setting))
        p.setNegativeTitle(getString(R.string.btn_cancel))
        p.setAnyObject(any)
        p.show(parentFragmentManager, "error")
    }

    /**
     * Forwarded only if the activity implements DialogResultListener; otherwise the cancel is
     * ignored.
     */
    override fun onNegative(dialog: BaseDialogFragment, action: Int) {
        (activity as? DialogResultListener)?.onNegative(dialog, action)
    }

    /**
     * Runs the action the dialog was opened for. Every branch except port mode and recreate resets
     * the measurement first. Each payload cast relies on the object set by the matching
     * showErrorDialog call.
     */
    override fun onPositive(dialog: BaseDialogFragment, action: Int) {
        val scanResult = ScanSession.INSTANCE.scanResult
        val ctx = appContext

        if (action == Action.OK) {
            resetMeasurement()
            // A null or unmatched type launches nothing, although the measurement has already been
            // reset.
            val type = (dialog as SimpleDialog).anyObject as SheetItemType?
            if (type == SheetItemType.MEASUREMENT) {
                startColorComparison(null, true)
            } else if (type == SheetItemType.SCAN_HISTORY) {
                val nextState = ScreenState(ScreenType.UNSPECIFIED)
                resultLauncher.launch(InputFromScanHistoryActivity.newIntent(ctx, nextState, ColorViewMode.COMPARISION, 0))
            } else if (type === SheetItemType.LIBRARY) {
                val nextState = ScreenState(ScreenType.UNSPECIFIED)
                resultLauncher.launch(InputFromLibraryActivity.newIntent(ctx, nextState))
            } else if (type === SheetItemType.STANDARD_GROUP) {
                val nextState = ScreenState(ScreenType.INPUT_COLOR_GROUP)
                resultLauncher.launch(InputFromColorPalletActivity.newIntent(ctx, nextState))
            }
        } else if (action == Action.OPEN_STANDARD_GROUP) {
            resetMeasurement()
            // Requires a scan result; the non-null assertion throws when there is none.
            startActivity(StandardGroupActivity.createIntent(ctx, scanResult!!.history.colorGroup, ScreenState(ScreenType.CONFIRMATION)))
        } else if (action == Action.OPEN_DEVICE_SETTINGS) {
            resetMeasurement()
            openDeviceSettings()
        } else if (action == Action.OPEN_MENU_ACTION) {
            resetMeasurement()
            handleMenuAction((dialog as SimpleDialog).anyObject as MenuEntry, true)
        } else if (action == Action.OPEN_COLOR_INFORMATION) {
            resetMeasurement()
            val color = (dialog as SimpleDialog).anyObject as ColorEntry?
            startActivity(ColorInformationActivity.createIntent(ctx, 1, color, null))
        } else if (action == Action.OPEN_COLOR_DIFFERENCE_INFORMATION) {
            resetMeasurement()
            val result = (dialog as SimpleDialog).anyObject as ColorDifference
            val intent = ColorInformationActivity.createComparisonIntent(ctx, result)
            startActivity(intent)
        } else if (action == Action.OPEN_COLOR_PROFILE) {
            resetMeasurement()
            val selected = getStandardColor()
            val first = getSampleColor()
            // The sample's Lab wins, but only when a standard exists. Standard and sample give the
            // sample's Lab; a standard alone gives its own Lab; no standard gives null even when a
            // sample exists.
            val color = if (selected == null) null else if (first == null) selected.labColor else first.labColor
            startActivity(ColorProfileSettingsActivity.createIntent(appContext, color))
        } else if (action == Action.OPEN_MEASUREMENT) {
            resetMeasurement()
            val mm = (dialog as SimpleDialog).anyObject as MeasurementState
            openMeasurement(mm.color, mm.spectrum)
        } else if (action == Action.OPEN_PORT_MODE) {
            openPortMode()
        } else if (action == Action.RECREATE) {
            updateBottomNavigation()
        }
    }

    /**
     * Shows the group name and a scan count one higher than the history's countItems(1, 0). It
     * then rebuilds the rows, and returns unchanged when there is no scan result.
     */
    fun updateHeader() {

        val scanResult = ScanSession.INSTANCE.scanResult ?: return

        val group = scanResult.history.colorGroup
        (findViewById2(R.id.historyMainColor) as TextView).text = group.name
        (findViewById2(R.id.resultInformationView) as ColorInformationComparisonGroupView).setScanCount(scanResult.history.countItems(1, 0) + 1)

        updateContents()
    }

    @JvmField
    var pendingSelection: Int? = null

    /**
     * Returns an empty list without a scan result. A group status above 1 adds the
     * repeated-measurement section, and page results add the colour-difference section.
     */
    fun buildItems(): ArrayList<ListRow> {

        val out = ArrayList<ListRow>()
        val scanResult = ScanSession.INSTANCE.scanResult ?: return out
        val group = scanResult.history.colorGroup

        // status serves as the expected number of repeated measurements.
        if (group.status > 1) {

            out.add(ListRow(RowType.LAYOUT_SPACE, null))
            val section1 = ConditionalListRow(RowType.SECTION_EXPANDABLE, "\u8907\u6570\u56de\u6e2c\u8272")
            section1.selected = true
            out.add(section1)

            // HEADER.

            val headerRow = MultiMeasurementRow(0, true, 0)
            section1.addChild(headerRow)

            // CHILDREN - CONTENTS.

            run {

                // PRE-CONFIG

                val points = ScanSession.INSTANCE.pendingBatch
                // Each point is compared against this median-based reference, not against the
                // group's standard colour.
                val mean = MunsellUtils.medianColor(points)
                val reference = ColorEntry(mean)
                val expected = group.status
                var totalDeltaE = 0.0

                // CHILDREN - CONTENTS.

                val children = ArrayList<MultiMeasurementRow>()
                for (index in points.indices) {  // iterate ALL points (the sampled values)
                    val point = points[index]
                    var formula = group.formula
                    var illuminant = group.illuminant
                    var observer = group.observer
                    Date()
                    // Conditions missing on the group fall back to the application's defaults.
                    if (formula == null) {
                        formula = AppContext.getInstance().settings.conditions.formula
                    }
                    if (illuminant == null) {
                        illuminant = AppContext.getInstance().settings.conditions.illuminant
                    }
                    if (observer == null) {
                        observer = AppContext.getInstance().settings.conditions.observer
                    }
                    // Difference from the median reference to this point under the resolved
                    // conditions; it becomes the row's threshold and adds to the total for the
                    // average.
                    val deltaE = reference.getLabFor(illuminant, observer)
                        .differenceTo(point.getLabFor(illuminant, observer), formula)
                    // Rows are numbered from 1 in measurement order.
                    val row: MultiMeasurementRow = SampleMeasurementRow(this, index + 1, expected, point)
                    row.measurement = point
                    row.threshold = deltaE
                    children.add(row)
                    totalDeltaE += deltaE
                }

                // CHILDREN - BLANK.
                run {

                    var count = children.size
                    // Pads with blank rows up to the expected count: status 3 with 2 points adds a
                    // blank row 3. Nothing is added when the points already reach or pass that
                    // count.
                    while (count < expected) {
                        val row = MultiMeasurementRow(count + 1, false, expected)
                        children.add(row)
                        count++
                    }
                }

                // CHILDREN - POST-CONFIG

                children.reverse()
                // After the reverse the highest number comes first, so the example shows rows 3,
                // 2, 1.
                section1.children.addAll(children)
                // Mean of the per-point differences: 0.4 and 0.8 give 0.6. An empty batch or a NaN
                // mean shows a dash placeholder instead.
                val average = if (points.isEmpty()) 0.0 else totalDeltaE / points.size
                if (average.isNaN() || points.isEmpty()) {
                    section1.hint = "---"
                } else {
                    section1.hint = MunsellUtils.formatOneDecimal(average)
                }
            }
        }

        val results = scanResult.getPageResults()
        // Without page results, only the repeated-measurement section, if any, is returned.
        if (results.isEmpty()) return out

        val section = ListRow(RowType.SECTION_BASIC, getString(R.string.title_all_color_difference))
        out.add(section)

        val oppositeColor = results[0].sampleA
        val oedids = ArrayList<ColorDifference>()
        // Keeps only pending differences whose standard has the same groupId as the first page
        // result's standard.
        for (diff in scanResult.pending) {
            if (oppositeColor.groupId == diff.sampleA.groupId) {
                oedids.add(diff)
            }
        }

        Collections.sort(oedids, IntComparator(11))

        val threshold = scanResult.history.colorGroup.threshold
        val count = oedids.size
        for (r in 0..<count) {
            val difference = oedids[r]
            // Labels count down, so the first sorted row shows the total: 3 differences are
            // labelled 3, 2, 1.
            val value1 = (count - r).toString()
            // The flag comes from the group threshold and this difference's delta E.
            val flag = ColorDatabaseHelper.isBelowNonZero(threshold, difference.deltaE())
            val data = LabeledColor(difference, value1, flag)
            val row: ClickableRow = ColorRowItem(this, difference, difference)
            row.payload = data
            section.addChild(row)
        }

        return out
    }

    /**
     * Puts a colour picked from the history on the selected cell as a scan result does
     * (SwitchTask kind 7): it becomes the page result and the sample of that cell. With scroll,
     * the list then moves to the cell.
     */
    fun selectColor(entry: ColorEntry, scroll: Boolean) {
        val scanResult = ScanSession.INSTANCE.scanResult ?: return
        // The page is one less than the cell index (cell 1 is the first colour).
        val cellIndex = scanResult.currentPage + 1
        // Returns when the row is missing or is not a colour cell; in the layout built by
        // refreshComparison, groupId 1 marks colour cells and row 0 is a spacer.
        val cell = getCellItemAt(cellIndex) ?: return
        if (cell.groupId != 1) return
        val view = findViewById2(R.id.resultInformationView) as ColorInformationComparisonGroupView
        view.setScanResultColor(entry)
        view.setSelectCellItem(cellIndex)
        val pageEntries = ArrayList<ColorEntry>()
        pageEntries.add(entry)
        // Stores the picked colour as the page result, then reads back the stored difference to
        // set the cell's sample and flag.
        scanResult.storePageResults(pageEntries)
        val difference = scanResult.getPageResults()[0]
        cell.section.sample = difference.sampleB
        cell.section.value = ColorDatabaseHelper.isBelowNonZero(scanResult.history.sample.luminance, difference.deltaE())
        (view.recyclerView.adapter as ItemListAdapter?)?.notifyDataChanged()
        updateHeader()
        if (scroll) {
            // Scroll target is the row after the cell.
            view.scrollToItem(cellIndex + 1)
        }
    }

    fun getGroupCellItem(index: Int): GroupRow? = getCellItemAt(index)

    /**
     * Looks the row up in the information view's adapter. Returns null when there is no adapter,
     * the index is out of range or the row is not a GroupRow.
     */
    fun getCellItemAt(currentSelection: Int): GroupRow? {

        val view = findViewById2(R.id.resultInformationView) as ColorInformationComparisonGroupView
        val old1 = view.recyclerView.adapter as ItemListAdapter?
        if (old1 != null) {
            val all = old1.items
            val oldRow = if (currentSelection in 0..<all.size) all[currentSelection] else null
            if (oldRow is GroupRow) {
                return oldRow
            }
        }
        return null
    }

    override fun getItems(): ArrayList<ListRow> {
        // Same monitor that updateContents holds while it rebuilds the list.
        synchronized(this) {
            return items
        }
    }

    /**
     * Rebuilds the rows under the lock, then shows the first page result's delta E or clears it,
     * then posts the update event. Does nothing without a scan result.
     */
    fun updateContents() {

        val scanResult = ScanSession.INSTANCE.scanResult ?: return
        val view = findViewById2(R.id.resultInformationView) as ColorInformationComparisonGroupView

        synchronized(this) {
            items.clear()
            items.addAll(buildItems())
        }

        val result = scanResult.getPageResults()
        if (result.isEmpty()) {
            view.setDeltaE(null)
        } else {
            view.setDeltaE(result[0].deltaE())
        }

        // postValue accepts calls from any thread, and observers receive the value on the main
        // thread.
        viewModel.events.postValue("LiveData.Action.ACTION_UPDATE_CONTENTS")
    }

    /**
     * Returns early when there is no scan result or when startMeasuring reports false.
     */
    fun refreshComparison() {

        val scanResult = ScanSession.INSTANCE.scanResult ?: return
        if (!scanResult.startMeasuring()) {
            return
        }

        val view = findViewById2(R.id.resultInformationView) as ColorInformationComparisonGroupView
        val newItems: ArrayList<ClickableRow> = ArrayList<ClickableRow>()

        // ==== GROUPS ====================================

        // Spacer, one cell per group colour, footer, spacer.
        val range = scanResult.history
        val group = range.colorGroup
        // Layout: spacer (2), one colour cell (1) per group colour, footer (3), spacer (2). A
        // 4-colour group gives 7 rows.
        newItems.add(GroupRow(2, null))
        for (index in 0..<group.countColors()) {
            val item = group.getColorAt(index)
            val cell = SettingsItem(0x02)
            cell.color = item
            cell.compareColor = null
            newItems.add(GroupRow(1, cell))
        }
        newItems.add(GroupRow(3, null))

        newItems.add(GroupRow(2, null))

        // ====================================

        val adapter = view.recyclerView.adapter as ItemListAdapter?

        if (adapter != null) {
            adapter.clearItems()
            adapter.items.addAll(newItems)

            var pages = 0
            // Every row here is a GroupRow, so this counts only colour cells: 4 colours give 4.
            for (item in newItems) {
                if (item !is GroupRow || item.groupId == 1) pages++
            }

            view.selectedIndex = pages
            (view.recyclerView.adapter as ItemListAdapter?)?.notifyDataSetChanged()
            view.updateCountText(1, view.selectedIndex)
        }

        // Selects cell 1, the first colour after the leading spacer.
        pendingSelection = null
        val selectionView = findViewById2(R.id.resultInformationView) as ColorInformationComparisonGroupView
        selectionView.setSelectCellItem(1)

        // With page 0, getStandardColor falls back to the group's first colour when there are no
        // page results.
        scanResult.currentPage = 0
        selectionView.scrollToItem(1)
        // Refreshes the header and, through it, the row list for page 0.
        updateHeader()
    }

    //
    // ViewModel
    //

    class ComparisonViewModel: ViewModel() {
        /**
         * Passed to ViewModelProvider.Factory.from so the provider can build the model without
         * arguments.
         */
        companion object {
            val INITIALIZER = ViewModelInitializer(ComparisonViewModel::class.java) { ComparisonViewModel() }
        }
        /**
         * Carries update event strings to observers.
         */
        @JvmField
        val events = MutableLiveData<Any>()
    }

    /**
     * Bundle key under which recyclerPosition is saved.
     */
    object BundleKey {
        val RECYCLER_POSITION = "ColorComparisonGroupFragment.BundleKey.RECYCLER_POSITION"
    }

    companion object {
        /**
         * Stops the current measurement and resets the scan result; does nothing without a scan
         * result. Being in the companion, it needs no fragment instance.
         */
        fun resetMeasurement() {
            val session = ScanSession.INSTANCE
            val scanResult = session.scanResult ?: return
            scanResult.stopMeasuring()
            scanResult.reset()
        }
    }
}
