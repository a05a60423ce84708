/*
 * Builds a fresh object on each call, chosen by the tag fixed at construction; the invoke argument
 * is ignored. View model classes answer tags 0–2 and 5–8, and unlisted tags produce Observers.
 */
package app.task

import app.device.ColorComparisonGroupFragment
import app.device.ColorComparisonSingleFragment
import app.device.DeviceStateViewModel
import app.dispatch.Observers
import app.events.AppViewModel
import com.epson.spectrometer.activity.TopActivity

class ViewModelFactory(val tag: Int) : (Any?) -> Any {
    override fun invoke(arg: Any?): Any {

        return when (tag) {
            0 -> DeviceListViewModel()
            1 -> AppViewModel()
            2 -> app.feature.settings.ProductionFlowViewModel()
            // Tags 3 and 4 produce no object, only Unit.
            3, 4 -> Unit
            5 -> TopActivity.TopViewModel()
            6 -> ColorComparisonSingleFragment.ComparisonViewModel()
            7 -> ColorComparisonGroupFragment.ComparisonViewModel()
            8 -> DeviceStateViewModel()
            else -> Observers()
        }
    }
}
