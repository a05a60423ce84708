package app.task

import app.elraren.CompareViewModel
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
            3, 4 -> Unit
            5 -> TopActivity.TopViewModel()
            6 -> app.device.ComparisonViewModel()
            7 -> CompareViewModel()
            8 -> DeviceStateViewModel()
            else -> Observers()
        }
    }
}
