package app.color.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.device.cache.DeviceController
import app.device.cache.ScanSession
import app.dialog.BaseDialogFragment
import app.dialog.DialogResultListener
import app.dialog.SimpleDialog
import app.nortera.ParseStatus
import app.nortera.PortComError
import app.galrevo.BackPressedHandler
import barcode.CodeFormat
import com.epson.spectrometer.activity.PortModeActivity
import com.epson.spectrometer.activity.TopActivity
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import common.CallbackBridge
import errors.ErrorMessages

/**
 * QRコード読み取りフラグメント。
 */
open class QrScanFragment : BaseListFragment(), DialogResultListener {
    lateinit var barcodeView: DecoratedBarcodeView

    var backCallback: BackPressedHandler? = null

    val scanCallback = ByteSegmentCallback(this)

    /**
     * This is registered as a property initializer because activity-result registration must
     * happen before the fragment is created.
     */
    val permissionLauncher2 = this.registerForActivityResult(androidx.fragment.app.f0_2(1), PermissionResultCallback(this, 0))

    /**
     * エラーダイアログを表示する。
     * @param parseStatus エラーステータス。
     * @param portComError 通信エラー
     */
    fun showScanError(parseStatus: ParseStatus, portComError: PortComError?) {
        val message =
            if (ParseStatus.CommunicationError == parseStatus) {
                ErrorMessages.getPropertyLabel(appContext, portComError)
            } else {
                val context = appContext
                // Ordinal 0 and any unlisted status give an empty message.
                when (parseStatus.ordinal) {
                    1 -> context.getString(2131820812)
                    2 -> context.getString(2131820814)
                    3 -> context.getString(2131820815)
                    4 -> context.getString(2131820808)
                    else -> ""
                }
            }
        val dialog = SimpleDialog.newInstance(this, 16, "", message)
        dialog.setPositiveText(getString(2131820653))
        // The dialog is non-cancelable and uses code 16, so either button restarts the scanner.
        dialog.setCancelable(false)
        dialog.show(parentFragmentManager, "QRError")
    }

    /**
     * 読み取りを開始する。
     */
    fun startScanner() {
        val decorated = barcodeView
        val view = decorated.a
        val callback = CallbackBridge(13, decorated, scanCallback)
        view.B = 3
        view.C = callback
        view.h()
    }

    /**
     * ダイアログ結果のコールバック.
     */
    final override fun onPositive(dialog: BaseDialogFragment, which: Int) {
        if (which == QR_CALL) {
            startActivity(
                TopActivity.createColorMeasurementIntent(
                    appContext
                )
            )
            ScanSession.instance.lastMeasurement = null
        } else if (which == 16) {
            startScanner()
        }
    }

    /**
     * ダイアログ結果のコールバック.
     */
    final override fun onNegative(dialog: BaseDialogFragment, which: Int) {
        if (which == 16) {
            startScanner()
        }
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val portModeActivity = activity as PortModeActivity
        val title = getString(2131820798)
        portModeActivity.supportActionBar?.w(title)
        portModeActivity.setupActionBar()

        return inflater.inflate(2131427464, container, false)
    }

    /**
     * 停止した際の処理.
     */
    final override fun onPause() {
        super.onPause()
        val handler = backCallback
        if (handler != null) {
            // Back callbacks are cancelled on pause; onResume adds the same handler again.
            for (enabledCallback in handler.b) {
                enabledCallback.cancel()
            }
        }

        val view = barcodeView.barcodeView
        view.B = 1
        view.C = null
        view.i()

        barcodeView.a.g()
    }

    /**
     * 開始した際の処理.
     */
    final override fun onResume() {
        super.onResume()

        val bar = actionBar
        if (bar != null) {
            bar.p(false)
            bar.s()
        }

        // The handler is created once and re-registered on every resume.
        if (backCallback == null) {
            backCallback = BackPressedHandler(this, 2)
        }
        val dispatcher = requireActivity().onBackPressedDispatcher
        val handler = backCallback!!
        dispatcher.addCallback(handler)

        // This runs before startScanner, and onPause undoes both in reverse.
        barcodeView.a.c()

        startScanner()

        DeviceController.current.startSpotScan()
    }

    /**
     * 作成した際の処理.
     */
    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        PortLoadCallback(this, viewLifecycleOwner)
        barcodeView = view.findViewById(2131231447)
        barcodeView.setStatusText("")

        val formats = ArrayList<CodeFormat>()
        // Decoding is limited to QR codes only.
        formats.add(CodeFormat.QR_CODE)
        val factory = com.google.android.gms.common.api.internal.u_2(3)
        factory.c = formats
        barcodeView.barcodeView.setDecoderFactory(factory)

        val permissions = ArrayList<String>()
        permissions.add(android.Manifest.permission.CAMERA)
        // Camera permission is requested each time the view is created.
        permissionLauncher2.launch(permissions.toTypedArray())
    }
}
