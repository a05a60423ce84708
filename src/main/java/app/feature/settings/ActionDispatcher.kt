package app.feature.settings

import android.content.Context
import android.content.Intent
import android.os.Trace
import com.epson.port.backend.data.BackendData
import com.epson.spectrometer.activity.DeviceSelectActivity
import com.epson.spectrometer.activity.SettingsActivity
import com.epson.spectrometer.activity.SpotColorsAndSamplesEditActivity
import com.epson.spectrometer.view.DeviceInformationView
import com.epson.spectrometer.view.ToolBarView
import com.google.firebase.FirebaseCommonRegistrar
import app.device.cache.DeviceController
import app.util2.CommonUtils
import app.pelronex.ui.ColorInfoProvider
import app.spectrometer.ui.SettingsPage
import app.spectrum.ui.DeviceInfoActionListener
import app.spectrum.ui.ToolBarListener
import app.colordb.AppRegistry
import app.colordata.AppInfo
import app.dispatch.ErrorListener
import app.dispatch.TimeoutException
import app.dispatch.ResponseListener
import app.colorimetry.ColorInfo
import app.alnebex.PaletteListFragment
import app.elraren.ColorInfoIdsAndPhotos
import app.elraren.ColorInfoSource
import app.auth.SdkInfo
import app.color.ui.DeviceInfoFragment
import app.color.ui.PortModeFragment
import app.backend.request.AccountClient
import app.backend.request.AuthError
import app.backend.request.AuthErrorCallback
import app.json.JsonHelper
import app.util.ValuePair

class ActionDispatcher(
    val tag: Int,
    val target: Any?,
    val argument: Any?
) : PaletteInfoCallback, ResponseListener, ErrorListener, ColorInfoProvider, DeviceInfoActionListener, ToolBarListener {
    override fun onPaletteInfo(data: ValuePair?) {
        with(target as PaletteDownloader) {
            if (data != null) {
                list.add(data)
                fetchPalette(
                    (argument as ValuePair).first as ColorInfo,
                    argument.second as BackendData.ColorPaletteInfoResponse,
                    3
                )
                fetchNext()
            } else
                onFetchFailed()
        }
    }

    override fun onError(error: TimeoutException) {
        when (tag) {
            1 -> (target as AppRegistry).also {
                "$error".also {
                    (argument as PaletteInfoCallback).onPaletteInfo(null)
                }
            }
            3 -> (target as AppRegistry).also {
                (argument as ActionDispatcher).onError(error)
            }
            6 -> {
                val response = error.response
                @Suppress("UNCHECKED_CAST")
                val callback = target as (AuthError) -> Any?

                if (response != null) {
                    with(argument as AccountClient) {
                        callback(
                            when (response.statusCode) {
                                in 400..499 -> {
                                    AuthError.InvalidRequest
                                }
                                in 500..599 -> {
                                    AuthError.ServerError
                                }
                                else ->
                                    AuthError.InvalidResponse
                            }
                        )
                    }
                } else
                    callback(AuthError.NoNetworkConnection)
            }

            7 -> {
                val response = error.response
                val callback = target as AuthErrorCallback

                if (response != null) {
                    with(argument as AccountClient) {
                        val cause = JsonHelper().parse(BackendData.TokenEndpointError::class.java, String(
                            response.data,
                            Charsets.UTF_8
                        ))?.error

                        callback.invoke(
                            when (response.statusCode) {
                                in 400..499 -> if (cause == "invalid_grant")
                                    AuthError.InvalidRefreshToken
                                else
                                    AuthError.InvalidRequest
                                in 500..599 -> AuthError.ServerError
                                else ->
                                    AuthError.InvalidResponse
                            }
                        )
                    }
                } else
                    callback.invoke(AuthError.NoNetworkConnection)
            }
            else -> {
                val response = error.response
                val callback = target as AuthErrorCallback

                if (response != null) {
                    val cause = response.headers?.get("WWW-Authenticate")
                    with(argument as AccountClient) {
                        callback.invoke(
                            when (response.statusCode) {
                                in 400..499 -> if (cause == "invalid_token")
                                        AuthError.InvalidAccessToken
                                    else
                                        AuthError.InvalidRequest
                                in 500..599 -> AuthError.ServerError
                                else ->
                                    AuthError.InvalidResponse
                            }
                        )
                    }
                } else
                    callback.invoke(AuthError.NoNetworkConnection)
            }
        }
    }

    override fun onResponse(value: String) {
        (target as AppRegistry).also {
            (argument as ContentsHistory).record(value)
        }
    }

    override fun provide(ids: ColorInfoIdsAndPhotos): Any? {
        return when (tag) {
            4 -> {
                val context = ids[Context::class.java]

                return AppInfo(
                    target as String,
                    with(argument as SdkInfo) {
                        when (this.tag) {
                            23 -> context.applicationInfo?.targetSdkVersion?.toString() ?: ""
                            24 -> context.applicationInfo?.minSdkVersion?.toString() ?: ""
                            25 ->
                                if (context.packageManager.hasSystemFeature("android.hardware.type.television"))
                                    ""
                                else if (context.packageManager.hasSystemFeature("android.hardware.type.watch"))
                                    "watch"
                                else if (context.packageManager.hasSystemFeature("android.hardware.type.automotive"))
                                    "auto"
                                else if (context.packageManager.hasSystemFeature("android.hardware.type.embedded"))
                                    "embedded"
                                else
                                    ""
                            else -> context.packageManager.getInstallerPackageName(context.packageName)
                                ?.let { FirebaseCommonRegistrar.safeValue(it) } ?: ""
                        }
                    }
                )
            }
            else -> {
                val sectionName = target as String
                val source = argument as ColorInfoSource
                try {
                    Trace.beginSection(sectionName)
                    source.provider.provide(ids)
                } finally {
                    Trace.endSection()
                }
            }
        }
    }

    override fun onDeviceInfoAction(view: DeviceInformationView) {
        (SettingsPage.DeviceSettings).also { page ->
            (argument as Context).also { context ->
                when (tag) {
                    9 -> (target as DeviceInfoFragment).also {
                        if (DeviceController.isConnected())
                            it.startActivity(SettingsActivity.createIntent(context, page))
                        else
                            it.startActivity(Intent(context, DeviceSelectActivity::class.java))
                    }
                    else -> (target as PortModeFragment).also {
                        if (DeviceController.isConnected())
                            it.startActivity(SettingsActivity.createIntent(context, page))
                        else
                            it.startActivity(Intent(context, DeviceSelectActivity::class.java))
                    }
                }
            }
        }
    }

    override fun onToolAction(view: ToolBarView, position: Int) {
        (PaletteListFragment.directEditModes).also {
            (target as PaletteListFragment).also { fragment ->
                if (position == 4)
                    CommonUtils.getOrCreateFilterResult(fragment)?.also { filterResult ->
                        Intent(argument as Context, SpotColorsAndSamplesEditActivity::class.java).also { intent ->
                            intent.putExtra("FilterResultMediator.BundleKey.FILTER_RESULT", filterResult)
                            fragment.startActivity(intent)
                        }
                    }
            }
        }
    }
}
