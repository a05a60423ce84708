/*
 * Routes a click by the kind code given at construction, casting target to the type that kind
 * expects. Kinds 3 and 4 drive the port setup screens: one saves the chosen locale and moves to
 * InfoFragment, the other hides the app bar and overlay before fetching countries. Kind 5 either
 * shows a connection error dialog or stores a scan-request intent in the activity's view model.
 * Kinds 7 and 8 show an error dialog only when a scan result exists, and every other kind forwards
 * the clicked view's tag as a swatch index.
 */
package app.ui2

import android.content.Intent
import android.view.View
import app.core.BackendHolder
import app.device.ColorComparisonGroupFragment
import app.device.ColorComparisonLineFragment
import app.device.cache.DeviceController
import app.device.cache.ScanSession
import app.dialog.SimpleDialog
import app.port.fragment.ButtonFragment
import app.port.fragment.InfoFragment
import app.port.fragment.LocaleFragment
import app.galrevo.BaseActivity2
import app.rowtype.ButtonRowHolder
import app.codec.ColorCodec
import com.epson.port.activity.PortActivity
import com.epson.spectrometer.R
import com.epson.spectrometer.activity.TopActivity

class ClickRouter(
    private val target: Any,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {

            // LocaleFragment:
            3 -> (target as LocaleFragment).let { fragment ->
                val countryCode = fragment.localeDataList[fragment.selectedIndex].countryCode
                // When getSharedPreferences returns null, the locale is not saved, but navigation
                // to InfoFragment still happens.
                val editor = BackendHolder.appContext.getSharedPreferences("port_app_configuration", 0)?.edit()
                if (editor != null) {
                    editor.putString("KEY_SELECTED_LOCALE", countryCode)
                    editor.apply()
                }
                val transaction = fragment.parentFragmentManager.beginTransaction()
                // Adding the transaction to the back stack lets Back undo the replace and return
                // to the locale screen.
                transaction.addToBackStack("")
                transaction.replace(R.id.fragmentContainerView, InfoFragment(), null)
                transaction.commit()
            }

            // ButtonFragment:
            4 -> (target as ButtonFragment).let { fragment ->
                (fragment.host as BaseActivity2?)?.hideAppBar()
                (fragment.host as PortActivity?)?.setOverlayVisible(false)
                (fragment.host as PortActivity?)?.fetchCountries(fragment)
            }

            // TopActivity (scan request):
            5 -> (target as TopActivity).let { activity ->
                if (!DeviceController.INSTANCE.isConnected() || !DeviceController.INSTANCE.isReady()) {
                    // Shown when the device is disconnected or not ready; a scan is requested only
                    // when both checks pass.
                    val dialog = SimpleDialog.newInstance(null, 513, "", activity.getString(R.string.str_error_cannot_connect_connected_open))
                    dialog.setPositiveTitle(activity.getString(2131820653))
                    ColorCodec.showDialog(dialog, activity.supportFragmentManager)
                } else {
                    val intent = Intent("TopActivityReceiver.LiveData.ACTION_REQUEST_SCAN")
                    // The scan is not started here; the intent is stored in the view model's
                    // primaryData for other code to act on.
                    activity.viewModel.primaryData.value = intent
                }
            }

            // ColorComparisonGroupFragment:
            7 -> (target as ColorComparisonGroupFragment).let { fragment ->
                if (ScanSession.INSTANCE.scanResult != null) {
                    // Without a scan result the click does nothing; with one, the fragment shows
                    // its error dialog.
                    fragment.showErrorDialog(512, null)
                }
            }

            // ColorComparisonLineFragment:
            8 -> (target as ColorComparisonLineFragment).let { fragment ->
                if (ScanSession.INSTANCE.scanResult != null) {
                    fragment.showErrorDialog(512, null)
                }
            }

            // ButtonRowHolder (default branch):
            else -> (target as ButtonRowHolder).let { holder ->
                val index = v!!.tag as Int
                // The clicked view's tag must hold an Int, or the cast above throws; with a null
                // listener the click is ignored.
                holder.listener?.onSwatchSelected(index)
            }
        }
    }
}
