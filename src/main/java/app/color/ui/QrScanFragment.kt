/*
 * This fragment shows a camera scanner limited to QR codes, asks for camera permission when its
 * view is created, and decodes continuously into one callback while resumed. onResume shows the
 * action bar, registers a back handler, resumes the camera and starts decoding and a spot scan.
 * onPause removes that handler, stops decoding and pauses the camera, so each pause and resume
 * pair keeps at most one handler registered. Dialog answers come back through onPositive and
 * onNegative: request 16 (errors) restarts scanning, and a positive QR_CALL opens colour
 * measurement.
 */
package app.color.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.device.cache.DeviceController
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import app.device.cache.ScanSession
import app.dialog.BaseDialogFragment
import app.dialog.DialogResultListener
import app.dialog.SimpleDialog
import app.nortera.ParseStatus
import app.nortera.PortComError
import app.galrevo.BackPressedHandler
import com.google.zxing.BarcodeFormat
import com.epson.spectrometer.R
import com.epson.spectrometer.activity.PortModeActivity
import com.epson.spectrometer.activity.TopActivity
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.journeyapps.barcodescanner.DefaultDecoderFactory
import app.callback.MunsellUtils
import common.CallbackBridge

/**
 * QRコード読み取りフラグメント。
 */
open class QrScanFragment : BaseListFragment(), DialogResultListener {
    /**
     * This is assigned in onViewCreated, which runs before onResume and onPause use it.
     */
    lateinit var barcodeView: DecoratedBarcodeView

    /**
     * The handler is created in the first onResume and reused afterwards; each onPause removes it
     * from the dispatcher.
     */
    var backCallback: BackPressedHandler? = null

    /**
     * The same callback instance is handed to every startScanner call.
     */
    val scanCallback = ByteSegmentCallback(this)

    /**
     * The launcher is registered as a field initializer, as activity result launchers must be
     * before the fragment is created; its result goes to UiEventDispatcher with mode 0.
     */
    val permissionLauncher2 = this.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), UiEventDispatcher(this, 0) as ActivityResultCallback<Map<String, Boolean>>)

    /**
     * エラーダイアログを表示する。
     * @param parseStatus エラーステータス。
     * @param portComError 通信エラー
     */
    fun showScanError(parseStatus: ParseStatus, portComError: PortComError?) {
        // Communication errors take their text from the port error, which may be null. Other
        // statuses map by ordinal to fixed strings, and any ordinal outside 1 to 4 gives an empty
        // message.
        val message =
            if (ParseStatus.CommunicationError == parseStatus) {
                MunsellUtils.getPropertyLabel(appContext, portComError)
            } else {
                val context = appContext
                when (parseStatus.ordinal) {
                    1 -> context.getString(2131820812)
                    2 -> context.getString(2131820814)
                    3 -> context.getString(2131820815)
                    4 -> context.getString(2131820808)
                    else -> ""
                }
            }
        // Request 16 sends both answers back to startScanner, so decoding resumes after the error;
        // the dialog cannot be cancelled.
        val dialog = SimpleDialog.newInstance(this, 16, "", message)
        dialog.setPositiveTitle(getString(2131820653))
        dialog.setCancelable(false)
        dialog.show(parentFragmentManager, "QRError")
    }

    /**
     * 読み取りを開始する。
     */
    fun startScanner() {
        val decorated = barcodeView
        // Continuous decoding keeps delivering results to the callback until it is stopped, as
        // onPause does.
        decorated.decodeContinuous(scanCallback)
    }

    /**
     * ダイアログ結果のコールバック.
     */
    final override fun onPositive(dialog: BaseDialogFragment, which: Int) {
        // Only a positive answer to QR_CALL leaves the scanner; the stored measurement is cleared
        // after the activity is started.
        if (which == QR_CALL) {
            startActivity(
                TopActivity.createColorMeasurementIntent(
                    appContext
                )
            )
            ScanSession.INSTANCE.lastMeasurement = null
        } else if (which == 16) {
            startScanner()
        }
    }

    /**
     * ダイアログ結果のコールバック.
     */
    final override fun onNegative(dialog: BaseDialogFragment, which: Int) {
        // A negative answer to the error dialog also resumes scanning; a negative answer to
        // QR_CALL is ignored here.
        if (which == 16) {
            startScanner()
        }
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The fragment must be hosted by a PortModeActivity, or this cast throws.
        val portModeActivity = activity as PortModeActivity
        val title = getString(2131820798)
        portModeActivity.supportActionBar?.setTitle(title)
        portModeActivity.setupActionBar()

        return inflater.inflate(2131427464, container, false)
    }

    /**
     * Back on the scanner asks whether to leave port mode; a positive answer (QR_CALL in
     * onPositive) opens colour measurement.
     */
    fun handleBack() {
        val dialog = SimpleDialog.newInstance(this, QR_CALL, "", getString(R.string.port_mode_leave_MSG))
        dialog.setPositiveTitle(getString(2131820653))
        dialog.show(parentFragmentManager, "QRBack")
    }

    companion object {
        /**
         * This is the request code for the leave dialog, kept distinct from 16, which the error
         * dialogs use.
         */
        const val QR_CALL = 17
    }

    /**
     * 停止した際の処理.
     */
    final override fun onPause() {
        super.onPause()
        val handler = backCallback
        if (handler != null) {
            // Removing the handler while paused lets the next onResume add the same handler again
            // without duplicates.
            handler.remove()
        }

        // Decoding is stopped before the camera view is paused.
        barcodeView.barcodeView.stopDecoding()

        barcodeView.pause()
    }

    /**
     * 開始した際の処理.
     */
    final override fun onResume() {
        super.onResume()

        val bar = actionBar
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(false)
            bar.show()
        }

        // Reusing one handler means only one instance is ever registered or removed.
        if (backCallback == null) {
            backCallback = BackPressedHandler(this, 2)
        }
        val dispatcher = requireActivity().onBackPressedDispatcher
        val handler = backCallback!!
        dispatcher.addCallback(handler)

        // The camera view resumes before decoding restarts, the reverse of the order in onPause.
        barcodeView.resume()

        startScanner()

        DeviceController.INSTANCE.startSpotScan()
    }

    /**
     * 作成した際の処理.
     */
    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This is built only for its effect, with the view lifecycle owner; the object itself is
        // not kept.
        PortLoadCallback(this, viewLifecycleOwner)
        barcodeView = view.findViewById(2131231447)
        barcodeView.setStatusText("")

        // The decoder factory accepts QR codes only.
        val formats = ArrayList<BarcodeFormat>()
        formats.add(BarcodeFormat.QR_CODE)
        val factory = DefaultDecoderFactory(formats)
        barcodeView.barcodeView.setDecoderFactory(factory)

        val permissions = ArrayList<String>()
        permissions.add(android.Manifest.permission.CAMERA)
        // Camera permission is requested each time the view is created, and the result goes to the
        // launcher's callback.
        permissionLauncher2.launch(permissions.toTypedArray())
    }
}
