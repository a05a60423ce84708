/*
 * Shows how a sample colour compares with a standard colour in one colour model, chosen from the
 * fragment arguments, as a list of expandable sections. The parent fragment, when it implements
 * ComparisonHost, supplies both colours and any extra rows through the listener. The listener is
 * set in onAttach and cleared in onDetach. buildItems turns the host data, the app's colour count
 * and the pending scan batch into rows. onViewCreated installs the list adapter, and both onResume
 * and each view-model action clear it and refill it from a fresh buildItems call.
 */
package app.pelronex.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callback.MunsellUtils.diffQuad
import app.callback.MunsellUtils.diffTriple
import app.callback.MunsellUtils.diffTripleAlt
import app.callback.MunsellUtils.differenceTriple
import app.callback.MunsellUtils.formatOneDecimal
import app.callback.MunsellUtils.formatQuad
import app.callback.MunsellUtils.formatTriple
import app.callback.MunsellUtils.formatTripleAlt
import app.callback.MunsellUtils.formatTripleValues
import app.callback.MunsellUtils.getSerializableCompat
import app.callback.MunsellUtils.hasValues
import app.callback.MunsellUtils.medianColor
import app.colorimetry.ColorEntry
import app.color.ui.BaseFragment
import app.device.cache.ScanSession
import app.divider.SpacingDecoration
import app.rows.ComparisonFourRow
import app.rows.ComparisonRow
import app.rows.ConditionalListRow
import app.rows.ListRow
import app.rows.MultiMeasurementRow
import app.rows.SectionComparisonRow
import app.rowtype.RowType
import app.sections.ExpandableSectionAdapter
import app.core.AppContext
import app.device.ColorComparisonSingleFragment.ComparisonViewModel
import com.epson.pelronex.R
import java.util.Date

class ColorComparisonFragment : BaseFragment() {

    /**
     * Set only when the parent fragment implements ComparisonHost; while it is null, buildItems
     * passes null colours and an empty set of extra rows to the formatters.
     */
    var listener: ComparisonHost? = null

    /**
     * Rebuilds the whole row list on every call: one comparison section for the selected model,
     * then the multi-measurement section when it applies, then the host's extra rows at the end.
     */
    fun buildItems(): ArrayList<ListRow> {
        val host = listener
        val sampleColor = host?.getSampleColor()
        val standardColor = host?.getStandardColor()
        val extraDetails = host?.getItems()
        val items = ArrayList<ListRow>()
        // Reads the model under the same key that newInstance writes; missing arguments or a
        // missing value fall back to LAB.
        val typeArg = arguments?.let { getSerializableCompat(it, "ColorComparisonSingleTabFragment.BundleKey.DATA_TYPE", ColorModel::class.java) as ColorModel? } ?: ColorModel.LAB
        when (typeArg) {
            ColorModel.LAB -> {
                // Column labels for the section header; every model adds its child rows in the
                // same order: sample, standard, difference.
                val section = SectionComparisonRow(arrayOf("L", "a", "b"))
                section.addChild(
                    ComparisonRow(
                        getString(R.string.result_sample),
                        formatTripleValues(sampleColor?.getLabColor(), hasValues(sampleColor))
                    )
                )
                section.addChild(
                    ComparisonRow(
                        getString(R.string.result_standard),
                        formatTripleValues(standardColor?.getLabColor(), hasValues(standardColor))
                    )
                )
                section.addChild(
                    ComparisonRow(
                        getString(R.string.result_difference),
                        differenceTriple(sampleColor?.getLabColor(), standardColor?.getLabColor(), hasValues(sampleColor), hasValues(standardColor))
                    )
                )
                items.addAll(listOf(section))
            }

            ColorModel.LCH -> {
                val section = SectionComparisonRow(arrayOf("L", "C", "h"))
                section.addChild(
                    ComparisonRow(
                        getString(R.string.result_sample),
                        formatTriple(sampleColor?.getLch(), hasValues(sampleColor))
                    )
                )
                section.addChild(
                    ComparisonRow(
                        getString(R.string.result_standard),
                        formatTriple(standardColor?.getLch(), hasValues(standardColor))
                    )
                )
                section.addChild(
                    ComparisonRow(
                        getString(R.string.result_difference),
                        diffTriple(sampleColor?.getLch(), standardColor?.getLch(), hasValues(sampleColor), hasValues(standardColor))
                    )
                )
                items.addAll(listOf(section))
            }

            ColorModel.RGB -> {
                val section = SectionComparisonRow(arrayOf("R", "G", "B"))
                section.addChild(
                    ComparisonRow(
                        getString(R.string.result_sample),
                        formatTripleAlt(sampleColor?.toRgb(), hasValues(sampleColor))
                    )
                )
                section.addChild(
                    ComparisonRow(
                        getString(R.string.result_standard),
                        formatTripleAlt(standardColor?.toRgb(), hasValues(standardColor))
                    )
                )
                section.addChild(
                    ComparisonRow(
                        getString(R.string.result_difference),
                        diffTripleAlt(sampleColor?.toRgb(), standardColor?.toRgb(), hasValues(sampleColor), hasValues(standardColor))
                    )
                )
                items.addAll(listOf(section))
            }

            ColorModel.CMYK -> {
                // CMYK has four channels, so it uses a plain ListRow of the four-value section
                // type with empty text instead of a labelled SectionComparisonRow, and its
                // children are ComparisonFourRow.
                val section = ListRow(RowType.SECTION_COMPARISON_4_VALUES, "")
                section.addChild(
                    ComparisonFourRow(
                        getString(R.string.result_sample),
                        formatQuad(sampleColor?.toCmyk(), hasValues(sampleColor))
                    )
                )
                section.addChild(
                    ComparisonFourRow(
                        getString(R.string.result_standard),
                        formatQuad(standardColor?.toCmyk(), hasValues(standardColor))
                    )
                )
                section.addChild(
                    ComparisonFourRow(
                        getString(R.string.result_difference),
                        diffQuad(sampleColor?.toCmyk(), standardColor?.toCmyk(), hasValues(sampleColor), hasValues(standardColor))
                    )
                )
                items.addAll(listOf(section))
            }
        }
        // Any colour count other than 1, including 0, adds the multi-measurement section; the
        // spacer goes in only when a comparison section already sits above it.
        if (AppContext.getInstance().colorCount != 1) {
            if (items.isNotEmpty()) {
                items.add(ListRow(RowType.LAYOUT_SPACE, ""))
            }
            val multiSection = ConditionalListRow(RowType.SECTION_EXPANDABLE, "\u8907\u6570\u56de\u6e2c\u8272")
            multiSection.selected = true
            // Header-like row with index 0 added before the entry rows; the later reverse touches
            // only entryRows, so this row stays first.
            multiSection.addChild(MultiMeasurementRow(0, true, 0))
            val batch = ScanSession.INSTANCE.pendingBatch
            // The median of the pending batch is the reference colour; wrapping it in ColorEntry
            // lets its Lab come from the same converter and observer as each measurement.
            val medianColor = medianColor(batch)
            val calculator = ColorEntry(medianColor)
            val totalCount = AppContext.getInstance().colorCount
            val entryRows = ArrayList<MultiMeasurementRow>()
            var pos = 0
            var deltaSum = 0.0
            // Each measurement is compared against the combined colour of the whole batch
            while (pos < batch.size) {
                val entry = batch[pos]
                Date()
                // Settings are read again on every pass, and the reference Lab is recomputed for
                // each entry with the same settings.
                val conditions = AppContext.getInstance().settings.colorSettings.conditions
                val converter = AppContext.getInstance().settings.colorSettings.converter
                val observer = AppContext.getInstance().settings.colorSettings.observer
                val medianLab = calculator.getLabFor(converter, observer)
                val measurementLab = entry.getLabFor(converter, observer)
                val delta = medianLab.deltaE(measurementLab, conditions)
                // Row numbers start at 1 and run in batch order; the row also gets this fragment
                // and the total count.
                val row: MultiMeasurementRow = MeasurementResultRow(this, pos + 1, totalCount)
                row.measurement = entry
                row.delta = delta
                entryRows.add(row)
                deltaSum += delta
                pos++
            }
            // Fill the remaining slots with empty rows
            while (entryRows.size < totalCount) {
                entryRows.add(MultiMeasurementRow(entryRows.size + 1, false, totalCount))
            }
            // Puts the highest number on top, so the example above shows 5, 4, 3, 2, 1 beneath the
            // index-0 row.
            entryRows.reverse()
            multiSection.children.addAll(entryRows)
            // Mean of the deltas: 1.2 and 2.0 give 1.6, shown through formatOneDecimal. An empty
            // batch, or a NaN reached through any NaN delta, shows "---" instead.
            val avgDelta = if (batch.size == 0) 0.0 else deltaSum / batch.size
            if (java.lang.Double.isNaN(avgDelta) || batch.size == 0) {
                multiSection.hint = "---"
            } else {
                multiSection.hint = formatOneDecimal(avgDelta)
            }
            items.add(multiSection)
        }
        // The host's extra rows always come last, after any multi-measurement section.
        extraDetails?.let { items.addAll(it) }
        return items
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val parent = parentFragment
        if (parent is ComparisonHost) {
            // The cast follows the `is` check, so the listener is the parent fragment itself.
            listener = parent as ComparisonHost?
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_color_comparison_multi, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        // Drops the parent reference once detached; buildItems calls after this point see no
        // colours.
        listener = null
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds everything on resume so that colours or batch changes made while paused are
        // shown; the safe call skips the refresh if the list has no ExpandableSectionAdapter.
        val list = findViewById2(R.id.rv_list) as RecyclerView
        (list.adapter as ExpandableSectionAdapter?)?.let { adapter ->
            adapter.clearAll()
            adapter.appendSections(buildItems())
            adapter.notifyDataChanged()
        }
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so every fragment asking for ComparisonViewModel under that
        // activity shares this instance and its actions.
        val viewModel = ViewModelProvider(
            requireActivity(),
            ViewModelProvider.Factory.from(ComparisonViewModel.FACTORY)
        )[ComparisonViewModel::class.java]
        // Any emission triggers a full rebuild; because the observer is bound to
        // viewLifecycleOwner, it stops when the view is destroyed.
        viewModel.actions.observe(viewLifecycleOwner) {
            (findViewById2(R.id.rv_list) as RecyclerView).adapter.let { it as ExpandableSectionAdapter? }?.let { adapter ->
                adapter.clearAll()
                adapter.appendSections(buildItems())
                adapter.notifyDataChanged()
            }
        }
        val context = appContext
        val list = findViewById2(R.id.rv_list) as RecyclerView
        // The layout manager and decoration go in before the adapter; onAttach has already run, so
        // the first buildItems call can reach the host.
        list.layoutManager = LinearLayoutManager(context)
        list.addItemDecoration(SpacingDecoration(context))
        list.adapter = ExpandableSectionAdapter(context, buildItems())
        // Item animations are off, so the clear-and-append refreshes redraw without animated
        // changes.
        list.itemAnimator = null
    }

    companion object {

        @JvmStatic
        fun newInstance(colorModel: ColorModel): ColorComparisonFragment {
            val fragment = ColorComparisonFragment()
            val args = Bundle().also { it.putSerializable("ColorComparisonSingleTabFragment.BundleKey.DATA_TYPE", colorModel) }
            fragment.arguments = args
            return fragment
        }
    }
}
