/*
 * Embeds a ColorPickFragment child that shows the current host's standard and/or sample Lab color
 * read-only. The host is taken from the parent in onAttach, and SetDeviceHost or ClearDeviceHost
 * messages from either of two activity-scoped view models can replace or clear it. showColorPicker
 * runs after view creation and on every resume; each time it builds a new child from whatever host
 * is current and adds it to colorpick_container. A host change on its own therefore updates
 * nothing on screen until the next showColorPicker call.
 */
package app.pelronex.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.callback.MunsellUtils
import app.color.ui.BaseFragment
import app.device.ColorComparisonGroupFragment.ComparisonViewModel as ComparisonGroupViewModel
import app.device.ColorComparisonSingleFragment.ComparisonViewModel
import com.epson.pelronex.ColorPickFragment
import com.epson.pelronex.R

class ColorPickerFragment : BaseFragment() {

    var colorSource: ComparisonHost? = null
    @JvmField
    var pickerHost: ComparisonDataSource? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        parentFragment?.let { parent ->
            if (parent is ComparisonHost) {
                colorSource = parent
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_colorpicker, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        colorSource = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This is the single-comparison view model; the group view model below sends the same
        // kinds of host messages.
        val provider = ViewModelProvider(requireActivity(), ViewModelProvider.Factory.from(ComparisonViewModel.FACTORY))
        val deviceVm = provider.get(ComparisonViewModel::class.java)
        deviceVm.actions
            .observe(
                viewLifecycleOwner, Observer<Any> {
                        ua ->
                    when (ua) {
                        is ColorPaletteCallback.SetDeviceHost -> {
                            colorSource = ua.host

                        }

                        ColorPaletteCallback.ClearDeviceHost -> {
                            colorSource = null
                        }

                        else -> {}
                    }
                }
            )


        val provider2 = ViewModelProvider(requireActivity(), ViewModelProvider.Factory.from(ComparisonGroupViewModel.INITIALIZER))
        val deviceVm2 = provider2.get(ComparisonGroupViewModel::class.java)
        deviceVm2.events.observe(viewLifecycleOwner, Observer<Any> { ua ->
            when (ua) {
                is ColorPaletteCallback.SetDeviceHost -> {
                    colorSource = ua.host
                }

                ColorPaletteCallback.ClearDeviceHost -> {
                    colorSource = null
                }

                else -> {}
            }
        })

        // Draws the picker as soon as the view exists, using the host captured in onAttach.
        showColorPicker()
    }

    override fun onResume() {
        super.onResume()
        showColorPicker()

    }

    /**
     * Picks the child's content from the colors present. With both, the standard is the main Lab
     * value and the sample is the comparison. With only one, that color is shown. With neither,
     * the child gets Lab 0, 0, 0. For example, a sample with Lab 50, 10, -5 and no standard gives
     * newInstance(50.0, 10.0, -5.0, true).
     */
    fun showColorPicker() {


        val lab1 = colorSource?.sampleColor
        val lab2 = colorSource?.standardColor

        val f: ColorPickFragment =
            if (lab1 != null) {
                // Create fragment with swatch values
                val b1 = lab1.getLabColor()
                if (lab2 != null) {
                    val b2 = lab2 .getLabColor()
                    ColorPickFragment().apply {
                        arguments = Bundle().apply {
                            // The !! requires the standard's getLabColor() to be non-null here and
                            // throws otherwise.
                            putDouble("l_value", b2!!.l)
                            putDouble("a_value", b2.a)
                            putDouble("b_value", b2.b)
                            // The sample object can exist while its Lab value is null; then
                            // compare_lab is false and no comparison values are stored.
                            if (b1 != null) {
                                putBoolean("compare_lab", true)
                                putDouble("l_value_compare", b1.l)
                                putDouble("a_value_compare", b1.a)
                                putDouble("b_value_compare", b1.b)
                            } else {
                                putBoolean("compare_lab", false)
                            }
                            putBoolean("readonly", true)
                        }
                    }
                } else {
                    // Create fragment with swatch values
                    ColorPickFragment.newInstance(b1!!.l, b1.a, b1.b, true)
                }
            } else {
                if (lab2 != null) {
                    val b2 = lab2 .getLabColor()
                    // Create fragment with swatch values
                    ColorPickFragment.newInstance( b2!!.l, b2.a, b2.b, true)
                } else {
                    ColorPickFragment.newInstance(0.0, 0.0, 0.0, true)
                }
            }

        f.hostConfig =
            this

        // Using childFragmentManager ties the picker's lifecycle to this fragment instead of the
        // activity.
        MunsellUtils.addFragment(childFragmentManager, R.id.colorpick_container, f)
    }


}
