/*
 * One object serves as several Volley and UI callbacks; tag chooses the behaviour, and target and
 * argument are cast to whatever that behaviour needs. Volley errors from account requests become
 * AuthError values by status-code range and then go to a function-typed target. Palette info
 * results drive a PaletteDownloader, and successful string responses are recorded in a
 * ContentsHistory. Device-info and toolbar actions start activities. A mismatched tag, target and
 * argument fails with ClassCastException at the cast, so each construction site must pair them
 * consistently.
 */
package app.feature.settings

import android.content.Context
import android.content.Intent
import com.epson.port.backend.data.BackendData
import com.epson.spectrometer.activity.DeviceSelectActivity
import com.epson.spectrometer.activity.SettingsActivity
import com.epson.spectrometer.activity.SpotColorsAndSamplesEditActivity
import com.epson.spectrometer.view.DeviceInformationView
import com.epson.spectrometer.view.ToolBarView
import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.google.gson.JsonParseException
import app.device.cache.DeviceController
import app.util2.CommonUtils
import app.spectrometer.ui.SettingsPage
import app.spectrum.ui.DeviceInfoActionListener
import app.spectrum.ui.ToolBarListener
import app.core2.AppRegistry
import app.colorimetry.ColorInfo
import app.alnebex.PaletteListFragment
import app.color.ui.PortModeFragment
import app.backend.request.AccountClient
import app.backend.request.AuthError
import app.palette.PaletteInfoMessage as ValuePair
import com.google.firebase.FirebaseCommonRegistrar

class ActionDispatcher(
    val tag: Int,
    val target: Any?,
    val argument: Any?
) : PaletteInfoCallback, Response.Listener<String>, Response.ErrorListener, DeviceInfoActionListener, ToolBarListener {
    /**
     * A non-null result is appended to the downloader's list, then fetchPalette is called with the
     * color info and palette response taken from the pair in argument, and fetchNext runs; a null
     * result goes to onFetchFailed instead.
     */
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

    override fun onErrorResponse(error: VolleyError) {
        when (tag) {
            // Tag 1 turns any network failure into a null palette info for the callback held in
            // argument, which sends it down that callback's failure path.
            1 -> (target as AppRegistry).also {
                "$error".also {
                    (argument as PaletteInfoCallback).onPaletteInfo(null)
                }
            }
            // Tag 3 hands the error to the ActionDispatcher held in argument, so that dispatcher's
            // own tag decides the mapping.
            3 -> (target as AppRegistry).also {
                (argument as ActionDispatcher).onErrorResponse(error)
            }
            // Tag 6 maps by status alone, e.g. 404 gives InvalidRequest, 503 gives ServerError and
            // 302 gives InvalidResponse; a missing networkResponse is reported as
            // NoNetworkConnection.
            6 -> {
                val response = error.networkResponse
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

            // Tag 7 also reads the error body, so a 4xx whose error field is "invalid_grant"
            // becomes InvalidRefreshToken and any other 4xx becomes InvalidRequest.
            7 -> {
                val response = error.networkResponse
                @Suppress("UNCHECKED_CAST")
                val callback = target as (AuthError) -> Any?

                if (response != null) {
                    with(argument as AccountClient) {
                        // A body that is not valid JSON yields a null cause, so the request still
                        // maps by status instead of throwing.
                        val cause = try {
                            Gson().fromJson(String(
                                response.data,
                                Charsets.UTF_8
                            ), BackendData.TokenEndpointError::class.java)?.error
                        } catch (e: JsonParseException) {
                            null
                        }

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
                // All other tags inspect the WWW-Authenticate header, and only the exact value
                // "invalid_token" gives InvalidAccessToken; a header with extra parameters falls
                // back to InvalidRequest.
                val response = error.networkResponse
                @Suppress("UNCHECKED_CAST")
                val callback = target as (AuthError) -> Any?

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

    /**
     * Only argument's ContentsHistory is used; target is cast solely as an AppRegistry check.
     */
    override fun onResponse(value: String) {
        (target as AppRegistry).also {
            (argument as ContentsHistory).record(value)
        }
    }

    /**
     * Both branches open device settings when a device is connected and device selection
     * otherwise; tag 9 expects the app.color.ui PaletteListFragment as target, and every other tag
     * expects a PortModeFragment, while argument must be a Context.
     */
    override fun onDeviceInfoAction(view: DeviceInformationView) {
        (SettingsPage.DeviceSettings).also { page ->
            (argument as Context).also { context ->
                when (tag) {
                    9 -> (target as app.color.ui.PaletteListFragment).also {
                        if (DeviceController.INSTANCE.isConnected())
                            it.startActivity(SettingsActivity.createIntent(context, page))
                        else
                            it.startActivity(Intent(context, DeviceSelectActivity::class.java))
                    }
                    else -> (target as PortModeFragment).also {
                        if (DeviceController.INSTANCE.isConnected())
                            it.startActivity(SettingsActivity.createIntent(context, page))
                        else
                            it.startActivity(Intent(context, DeviceSelectActivity::class.java))
                    }
                }
            }
        }
    }

    /**
     * Only toolbar position 4 acts: it starts the spot-colors edit screen with the filter result
     * as an extra, and nothing starts when getOrCreateFilterResult returns null.
     */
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
