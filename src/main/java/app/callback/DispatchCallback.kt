/*
 * Routes callbacks from several sources (network responses and errors, activity results,
 * permission results, window insets, a button, task completion and success) according to the
 * integer action code fixed at construction. Each method switches on that code, casts the stored
 * target to the type the branch expects and hands it the parsed or mapped result. The target and
 * code never change after construction, so one instance serves one purpose. A code paired with a
 * target of the wrong type fails with a ClassCastException when the callback fires.
 */
package app.callback

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothManager
import android.content.Context
import android.graphics.Color
import android.location.LocationManager
import android.os.Build
import android.view.View
import android.view.ViewGroup
import app.backend.request.CallbackHandler
import app.backend.request.ContextHolder
import app.backend.request.AuthError
import app.backend.request.ResponseHandler
import app.backend.request.TokenFlowHandler
import app.codec.BinaryCodec
import app.color.ui.ColorListFragment
import app.color.ui.ColorProfileSettingsFragment
import app.color.ui.LayoutSettingsFragment
import app.color.ui.DeviceSelectFragment
import app.color.ui.SpotColorsAndSamplesEditFragment
import app.elraren.SearchFilter
import app.colorimetry.ColorInfo
import app.device.cache.DeviceController
import app.device.cache.ScanSession
import app.dialog.SimpleDialog
import app.events.EventObserver
import app.nortera.PortService
import app.galrevo.ActionCallback
import app.galrevo.BaseActivity2
import app.galrevo.PortCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import app.spectrum.ui.ButtonListener
import app.task.ViewModelFactory
import app.util2.CommonUtils
import com.epson.mobilephone.common.license.LicenseTopActivity
import com.epson.munsellapplicationkit.popup.InformationResponseHandler
import com.epson.munsellapplicationkit.popup.PopupErrorCode
import com.epson.port.backend.data.BackendData
import com.epson.spectrometer.activity.TopActivity
import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.IOException
import java.util.Locale
import java.util.concurrent.CountDownLatch
import app.color.ui.SettingsFragment

/**
 * 汎用的なコールバッククラス。ターゲットとアクションコード番号を受け付けて、解析して呼び出すだけ。
 */
class DispatchCallback(private val target: Any?, private val actionCode: Int) : OnCompleteListener<Any?>,
        OnSuccessListener<Any?>, Response.Listener<String?>, Response.ErrorListener, ActivityResultCallback<Any?>,
    OnApplyWindowInsetsListener, ButtonListener {

    /**
     * The function itself becomes the target, which suits branches that invoke the target as a
     * function, such as onSuccess.
     */
    constructor(actionCode: Int, callback: Function1<*, *>, extra: Any?) : this(callback, actionCode)

    constructor(actionCode: Int) : this(null, actionCode)

    /**
     * The response holder is not kept. The code is fixed at 13, so errors reach the
     * ViewModelFactory branch of onErrorResponse.
     */
    constructor(activity: ViewModelFactory, response: ContextHolder) : this(activity, 13)

    /**
     * リクエストの実行に成功した際に呼び出される。
     * 型変換をして各ターゲットに関連づけられたコールバックを呼び出す。
     */
    override fun onResponse(version: String?) {
        // The code chooses both the Gson field-naming policy and the type the target is cast to;
        // any code not listed here falls to the else branch.
        when (actionCode) {
            // アクセストークンの取得
            8 -> {
                // Plain Gson maps JSON keys to field names exactly, so a key must match the Kotlin
                // property name letter for letter.
                val token =
                    Gson().fromJson(version, BackendData.Token::class.java)
                (target as CallbackHandler)(token)
            }
            9 -> {
                val userInfo =
                    Gson().fromJson(version, BackendData.UserInfo::class.java)
                (target as TokenFlowHandler)(userInfo)
            }
            // UPPER_CAMEL_CASE expects a property such as countryCode under the JSON key
            // CountryCode; a null body makes fromJson return null, which the non-null assertion
            // turns into a NullPointerException.
            10 -> {
                val geoInfo =
                    GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create().fromJson(version, BackendData.GeoLocationInformation::class.java)
                (target as ActionCallback)(geoInfo!!)
            }
            // Same naming policy as code 10, but the parsed value is passed on without a null
            // check.
            12 -> {
                val json = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create()
                val printerInfo = json.fromJson(version, BackendData.ProductionFlowConfirmation::class.java)
                (target as CallbackHandler)(printerInfo)
            }
            // LOWER_CASE_WITH_UNDERSCORES expects a property such as sampleColor under the key
            // sample_color.
            14 -> {
                val json = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
                val color = json.fromJson(version, BackendData.SampleColor::class.java)
                (target as ResponseHandler)(color!!)
            }
            // These codes skip parsing and hand over the raw body; a null body throws at the
            // assertion.
            15,
            16,
            17,
            18,
            19,
            20 -> {
                (target as ResponseHandler)(version!!)
            }
            else -> {
                (target as InformationResponseHandler)(version.toString())
            }
        }

    }

    /**
     * Copies the sizes of the selected insets into the view's margins so its content sits inside
     * them, then returns the insets unchanged so children still receive them.
     */
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars = insets.getInsets(519)
        val mlp = view.layoutParams as ViewGroup.MarginLayoutParams
        mlp.leftMargin = systemBars.left
        mlp.topMargin = systemBars.top
        mlp.rightMargin = systemBars.right
        mlp.bottomMargin = systemBars.bottom
        view.layoutParams = mlp
        // The target must be a BaseActivity2, whose window gets a black decor background.
        val activity = target as BaseActivity2

        activity.window?.also { window ->
            // デバイスのNavigation barの背景を黒色に設定
            window.decorView.setBackgroundColor(Color.BLACK)
            window.setNavigationBarContrastEnforced(false)

            // Android 15 (API Level 35) 対策
            if (Build.VERSION.SDK_INT >= 35) {
                // On API 35 and above, a black strip as tall as the top margin is added to the
                // content view, for example 96 px for a 96 px top inset. The childCount == 1 check
                // stops later inset passes from adding a second strip, because after the first one
                // the count is 2.
                window.findViewById<ViewGroup>(android.R.id.content).also { contentView ->
                    if (contentView != null && contentView.childCount == 1 && mlp.topMargin > 0 && mlp.bottomMargin > 0) {
                        val view = View(activity)
                        val lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mlp.topMargin)
                        view.setLayoutParams(lp)
                        view.setBackgroundColor(Color.BLACK)
                        contentView.addView(view)
                    }
                }
            }
        }
        return insets
    }

    /**
     * アクティビティから結果が返ってきた際に呼び出される。
     */
    override fun onActivityResult(activityResult: Any?) {
        // For most codes activityResult is an ActivityResult; code 27 instead receives the
        // permission map from a multiple-permission request.
        when (actionCode) {
            21 -> {
                val fragment = target as TopActivity
                val bluetooth = PortService.sharedState.backend
                // The activity is the lifecycle owner, so the observer is removed when it is
                // destroyed.
                bluetooth.loadingLiveData.observe(fragment, EventObserver(fragment, 1))
            }
            22 -> {
                LicenseTopActivity.onUserSurveyResult(target as LicenseTopActivity, activityResult as ActivityResult)
            }
            // Only an OK result that carries an intent is handled; other results are ignored
            // without a message.
            25 -> {
                val fragment = target as ColorProfileSettingsFragment
                (activityResult as ActivityResult).also { result ->
                    if (result.resultCode == Activity.RESULT_OK) {
                        result.data?.also { resultIntent ->
                            val uri = resultIntent.data
                            try {
                                // The extension is lowercased, so a file named profile.ICM yields
                                // .icm and is accepted. The comparison list shows that the second
                                // part includes the leading dot.
                                val extension = fragment.splitFileName(uri).second.lowercase(Locale.ROOT)
                                if (listOf(".icm", ".icc").contains(extension)) {
                                    fragment.copyIccFile(uri)
                                    fragment.refreshList()
                                } else {
                                    val message = fragment.getString(2131820548)
                                    val dialog = SimpleDialog.newInstance(fragment, 256, "", message)
                                    dialog.setPositiveTitle(fragment.getString(2131820653))
                                    dialog.show(fragment.parentFragmentManager, dialog.javaClass.simpleName)
                                }
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
            // All four conditions must hold before anything changes: an intent, a decodable
            // payload, an OK result and a ColorInfo extra.
            26 -> {
                val fragment = target as LayoutSettingsFragment
                val resultIntent = (activityResult as ActivityResult).data
                if (resultIntent != null) {
                    val data = BinaryCodec.fromIntent(resultIntent)
                    if (activityResult.resultCode == Activity.RESULT_OK) {
                        if (data != null) {
                            if (data.extra is ColorInfo) {
                                val session = ScanSession.INSTANCE
                                val colorSlots = session.measurement
                                // インデックスは1始まり
                                (colorSlots.payload as Array<ColorInfo>)[data.index - 1] = data.extra as ColorInfo
                                // The updated holder is assigned back to the session before the
                                // adapter and toolbar are redrawn, so they read the new color.
                                session.measurement = colorSlots
                                fragment.refreshAdapter()
                                fragment.updateToolbar()
                            }
                        }
                    }
                }
            }
            // Permissions missing from the map count as denied because of the false default.
            27 -> {
                val fragment = target as DeviceSelectFragment
                (activityResult as Map<String, Boolean>).also { grantResults ->
                    fun permissionGranted(array: Array<String>): Boolean {
                        return array.all { permission ->
                            (true == grantResults.getOrDefault(permission, false))
                        }
                    }
                    // 取得した権限をチェックする。位置情報はいずれかの権限があれば良い
                    val hasLocationPermission =
                        permissionGranted(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)) ||
                            permissionGranted(arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION))
                    // Before Android 12 the Bluetooth runtime permissions do not exist, so they
                    // are treated as granted; from Android 12 on, all three must be granted.
                    val hasBluetoothPermission = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        permissionGranted(arrayOf(
                            Manifest.permission.BLUETOOTH_SCAN,
                            Manifest.permission.BLUETOOTH_ADVERTISE,
                            Manifest.permission.BLUETOOTH_CONNECT))
                    } else true
                    if (!hasLocationPermission || !hasBluetoothPermission) {
                        // Both permissions missing gives one message, only location missing gives
                        // a second, and only Bluetooth missing gives a third.
                        val message = when {
                            !hasLocationPermission && !hasBluetoothPermission -> fragment.getString(
                                2131820845
                            )
                            !hasLocationPermission -> fragment.getString(2131820846)
                            else -> fragment.getString(2131820842)
                        }
                        val subFragment = SimpleDialog.newInstance(fragment, 768, "", message).also {
                            it.setPositiveTitle(fragment.getString(2131820653))
                        }
                        subFragment.show(fragment.parentFragmentManager, SimpleDialog::class.java.simpleName)
                    } else {
                        // With the permissions granted, the location service is checked first and
                        // then the Bluetooth adapter. A device without an adapter counts as
                        // Bluetooth off, and the search starts only when both are on.
                        val context = fragment.getAppContext()
                        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                        if (!locationManager.isLocationEnabled) {
                            fragment.showMessage(769, fragment.getString(2131821018))
                        } else {
                            val adapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
                            if (adapter?.isEnabled != true) {
                                fragment.showMessage(770, fragment.getString(2131820843))
                            } else {
                                DeviceController.startSearch(fragment)
                            }
                        }
                    }
                }
            }
            else -> {
                // Every code not listed above, including unknown ones, lands here. Any returned
                // intent is handled whatever the result code.
                val fragment = target as ColorListFragment
                // 結果が得られた場合のみ動作
                (activityResult as ActivityResult).data?.let { result ->
                    CommonUtils.setFilterResult(
                        fragment, MunsellUtils.getSerializableExtraCompat(result,
                            "ResultBundleKey.FILTER_RESULT",
                            SearchFilter::class.java
                        ) as SearchFilter
                    )
                }
            }
        }
    }


    /**
     * 正しく結果を取得できなかった場合のエラーハンドラ
     */
    override fun onErrorResponse(error: VolleyError?) {
        // For codes 11 and 13, the HTTP status decides the error: 404 maps to InvalidAccessToken,
        // 503 to ServerError and 302 to InvalidResponse. When no response was received, as with a
        // timeout or lost connection, networkResponse is null and NoNetworkConnection is used.
        when (actionCode) {
            11 -> {
                (target as PortCallback)(
                    error!!.networkResponse?.run {
                        when (statusCode) {
                            in 400..499 -> AuthError.InvalidAccessToken
                            in 500..599 -> AuthError.ServerError
                            else -> AuthError.InvalidResponse
                        }
                    } ?: AuthError.NoNetworkConnection)
            }
            // The ViewModelFactory constructor fixes the code at 13, so its errors are handled
            // here.
            13 -> {
                (target as ViewModelFactory)(
                    error!!.networkResponse?.run {
                        when (statusCode) {
                            in 400..499 -> AuthError.InvalidAccessToken
                            in 500..599 -> AuthError.ServerError
                            else -> AuthError.InvalidResponse
                        }
                    } ?: AuthError.NoNetworkConnection)
            }
            else -> {
                error.toString()
                target as InformationResponseHandler
                // The status ranges match those above but produce PopupErrorCode values. A null
                // error also reaches NoNetworkConnection through the safe calls.
                error?.networkResponse?.also {
                    val code =
                        when (it.statusCode) {
                            in 400..499 -> PopupErrorCode.InvalidAccessToken
                            in 500..599 -> PopupErrorCode.ServerError
                            else -> PopupErrorCode.InvalidResponse
                        }
                    target.invoke(code)
                } ?: run {
                    (target as InformationResponseHandler).invoke(PopupErrorCode.NoNetworkConnection)
                }
            }
        }
    }

    /**
     * The target is cast before the action is checked, and only action 4 opens the export dialog;
     * any other action is ignored.
     */
    override fun onButtonClicked(action: Int) {
        val fragment = target as SpotColorsAndSamplesEditFragment
        when (action) {
            4 -> {
                fragment.showExportDialog()
            }
        }
    }

    /**
     * The latch is counted down whether the task succeeded or failed, so a waiting thread is
     * released once the count reaches zero.
     */
    override fun onComplete(task: Task<Any?>) {
        (target as CountDownLatch).countDown()
    }

    override fun onSuccess(result: Any?) {
        // The cast is unchecked, so a function whose parameter type does not fit the result fails
        // only when invoked inside it.
        @Suppress("UNCHECKED_CAST")
        (target as (Any?) -> Any?).invoke(result)
    }
}
