/*
 * Shows a sample color and a standard color side by side as expandable list sections, in the one
 * color space named by the fragment's argument. The colors and any extra rows come from a
 * ComparisonHost parent, which onAttach captures and onDetach releases. buildItems puts together a
 * header section with sample, standard and difference child rows, then appends the host's own
 * items. onViewCreated hands that list to an ExpandableSectionAdapter, and onResume and every
 * String event from the activity-scoped group view model clear the adapter and refill it from a
 * fresh build. Because the host may be absent, every color is read with safe calls and passed on
 * together with the result of MunsellUtils.hasValues.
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
import app.callback.MunsellUtils
import app.color.ui.BaseFragment
import app.divider.SectionSeparatorDecoration
import androidx.lifecycle.Observer
import app.rowtype.RowType
import app.rows.ComparisonFourRow
import app.rows.ComparisonRow
import app.rows.ListRow
import app.rows.SectionComparisonRow
import app.sections.ExpandableSectionAdapter
import app.device.ColorComparisonGroupFragment.ComparisonViewModel as ComparisonGroupViewModel
import com.epson.pelronex.R
import app.events.EventObserver

class ColorComparisonListFragment : BaseFragment() {

    companion object {
        /**
         * The key must match the one buildItems reads, and the value must be a ColorSpace.
         */
        @JvmStatic
        fun newInstance(type: ColorSpace) = ColorComparisonListFragment().apply {
            arguments = Bundle().apply {
                // The enum constant is stored as a Serializable and read back by
                // getSerializableCompat in buildItems under the same literal key.
                putSerializable("ColorComparisonGroupTabFragment.BundleKey.DATA_TYPE", type)
            }
        }
    }

    /**
     * Non-null only while attached under a parent that implements ComparisonHost; when it is null,
     * buildItems still emits the section, but with null colors and no host items.
     */
    var colorSource: ComparisonHost? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // When there is no parent fragment, or the parent is not a ComparisonHost, colorSource
        // keeps its previous value.
        parentFragment?.let { parent ->
            if (parent is ComparisonHost) {
                colorSource = parent
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_color_comparison_list, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the reference on detach keeps this fragment from holding a parent it no longer
        // belongs to.
        colorSource = null
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoping to the activity gives this fragment the same view model instance as other
        // fragments in that activity; the INITIALIZER factory is used only when no instance exists
        // yet.
        val provider = ViewModelProvider(requireActivity(), ViewModelProvider.Factory.from(ComparisonGroupViewModel.INITIALIZER))
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so
        // notifyListOnly is not reached without a view.
        val deviceVm = provider.get(ComparisonGroupViewModel::class.java)
        // Any action string of the group view model rebuilds the list. Other events are ignored.
        deviceVm.events.observe(viewLifecycleOwner, Observer<Any> { ev ->
            when (ev) {
                is String -> {
                    notifyListOnly()
                }

                else -> {}
            }
        })

        val themedContext = requireContext()
        val recycler = findViewById2(R.id.recycler_view) as RecyclerView
        recycler.layoutManager = LinearLayoutManager(requireContext())
        val separator = SectionSeparatorDecoration(themedContext)
        separator.showTopForFirst = true
        recycler.addItemDecoration(separator)
        // The adapter is created once with the first build; later refreshes reuse this same
        // instance, which notifyListOnly finds again through the RecyclerView.
        recycler.adapter = ExpandableSectionAdapter(
            themedContext,
            buildItems()
        )
        // With no item animator, the clear-and-refill in notifyListOnly redraws at once instead of
        // animating every removed and inserted row.
        recycler.itemAnimator = null

    }

    override fun onResume() {
        super.onResume()
        // Runs after onViewCreated on first display as well, so the list is built twice at
        // startup; on later resumes it picks up host values that changed while paused.
        notifyListOnly()
    }

    private fun notifyListOnly() {
        val recyclerView = findViewById2(R.id.recycler_view) as RecyclerView
        // The nullable cast lets the method do nothing when no adapter has been set yet.
        val adapter = recyclerView.adapter as ExpandableSectionAdapter?
        adapter?.let {
            // Clear existing items
            it.clearAll()

            // Append the updated items
            it.appendSections(buildItems())

            // Update the adapter to apply changes
            it.notifyDataChanged()
        }
    }

    /**
     * Builds a new list on each call: the color-space section always comes first, followed by the
     * host's items in their own order.
     */
    fun buildItems(): ArrayList<ListRow> {
        // The host is read once at the start, so every row in this build uses the same snapshot of
        // sample, standard and items.
        val lab1 = colorSource?.sampleColor
        val lab2 = colorSource?.standardColor
        val lab3 = colorSource?.items
        val ld = ArrayList<ListRow>()

        // Falls back to LAB only when no arguments were set
        val refType = arguments?.let {
            MunsellUtils.getSerializableCompat(
                it,
                "ColorComparisonGroupTabFragment.BundleKey.DATA_TYPE",
                ColorSpace::class.java
            ) as ColorSpace
        } ?: ColorSpace.LAB

        // This when is a statement, not an expression, so a ColorSpace value not handled here adds
        // no section and leaves only the host items.
        when (refType) {
            ColorSpace.LAB -> {

                // These labels become the column headers of the section, one for each component in
                // the child rows.
                val ss = arrayOf("L", "a", "b")
                val g1 = SectionComparisonRow(ss)
                ld.add(g1)
                run {
                    g1.addChild(
                        ComparisonRow(
                            getString(R.string.sample),
                            MunsellUtils.formatTripleValues(lab1?.getLabColor(), MunsellUtils.hasValues(lab1))
                        )
                    )
                    g1.addChild(
                        ComparisonRow(
                            getString(R.string.standard),
                            MunsellUtils.formatTripleValues(lab2?.getLabColor(), MunsellUtils.hasValues(lab2))
                        )
                    )
                    // The difference row gets both Lab values and both hasValues results, so
                    // MunsellUtils can decide what to show when either color is missing.
                    g1.addChild(
                        ComparisonRow(
                            getString(R.string.difference),
                            MunsellUtils.differenceTriple(lab1?.getLabColor(), lab2?.getLabColor(), MunsellUtils.hasValues(lab1), MunsellUtils.hasValues(lab2))
                        )
                    )
                }

            }

            // RGB values come from toRgb() on each color and are formatted by the Alt variants of
            // the triple helpers, not by the ones used for LAB.
            ColorSpace.RGB -> {

                val ss = arrayOf("R", "G", "B")
                val g1 = SectionComparisonRow(ss)
                ld.add(g1)
                run {
                    g1.addChild(
                        ComparisonRow(
                            getString(R.string.sample),
                            MunsellUtils.formatTripleAlt(lab1?.toRgb(), MunsellUtils.hasValues(lab1))
                        )
                    )
                    g1.addChild(
                        ComparisonRow(
                            getString(R.string.standard),
                            MunsellUtils.formatTripleAlt(lab2?.toRgb(), MunsellUtils.hasValues(lab2))
                        )
                    )
                    g1.addChild(
                        ComparisonRow(
                            getString(R.string.difference),
                            MunsellUtils.diffTripleAlt(lab1?.toRgb(), lab2?.toRgb(), MunsellUtils.hasValues(lab1), MunsellUtils.hasValues(lab2))
                        )
                    )
                }


            }

            ColorSpace.CMYK -> {
                // CMYK has four components, so the header is a plain ListRow of the four-value
                // section type with a null payload, and its children are ComparisonFourRow instead
                // of ComparisonRow.
                val g1 = ListRow(RowType.SECTION_COMPARISON_4_VALUES, null)
                ld.add(g1)
                run {
                    g1.addChild(
                        ComparisonFourRow(
                            getString(R.string.sample),
                            MunsellUtils.formatQuad(lab1?.toCmyk(), MunsellUtils.hasValues(lab1))
                        )
                    )
                    g1.addChild(
                        ComparisonFourRow(
                            getString(R.string.standard),
                            MunsellUtils.formatQuad(lab2?.toCmyk(), MunsellUtils.hasValues(lab2))
                        )
                    )
                    g1.addChild(
                        ComparisonFourRow(
                            getString(R.string.difference),
                            MunsellUtils.diffQuad(lab1?.toCmyk(), lab2?.toCmyk(), MunsellUtils.hasValues(lab1), MunsellUtils.hasValues(lab2))
                        )
                    )
                }
            }

            ColorSpace.LCH -> {

                // LCH reads the lch property directly rather than calling a conversion method, and
                // is passed to the generic triple formatters.
                val ss = arrayOf("L", "C", "h")
                val g1 = SectionComparisonRow(ss)
                ld.add(g1)
                run {
                    g1.addChild(
                        ComparisonRow(
                            getString(R.string.sample),
                            MunsellUtils.formatTriple(lab1?.lch, MunsellUtils.hasValues(lab1))
                        )
                    )
                    g1.addChild(
                        ComparisonRow(
                            getString(R.string.standard),
                            MunsellUtils.formatTriple(lab2?.lch, MunsellUtils.hasValues(lab2))
                        )
                    )
                    g1.addChild(
                        ComparisonRow(
                            getString(R.string.difference),
                            MunsellUtils.diffTriple(lab1?.lch, lab2?.lch, MunsellUtils.hasValues(lab1), MunsellUtils.hasValues(lab2))
                        )
                    )
                }
            }

        }

        // A null host or null host items adds nothing here, so the result then holds only the
        // section row.
        if (lab3 != null) {
            ld.addAll(lab3)
        }
        return ld
    }
}
