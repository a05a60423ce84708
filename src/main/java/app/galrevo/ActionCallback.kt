/*
 * Runs one of three callbacks chosen by kind, casting first, second and the incoming value to the
 * types that kind expects, so constructor arguments that do not match the kind fail with a
 * ClassCastException. Kind 0 takes geo-location data for a PortActivity. It picks and stores a
 * target area, attaches three backend helpers built from AppStrings values, and moves the flow to
 * the login step. Kind 1 stores a user session through an AccountViewModel. Any other kind reports
 * an AuthError to the view model and then forwards it to a PortCallback.
 */
package app.galrevo

import androidx.fragment.app.Fragment
import app.backend.request.AccountClient
import app.backend.request.AccountViewModel
import app.backend.request.AppStrings
import app.backend.request.AuthSettings
import app.backend.request.ContextHolder
import app.backend.request.HttpClientHolder
import app.backend.request.LibraryVersionInfo
import app.backend.request.AuthError
import app.backend.request.VersionReporter
import app.core.BackendHolder
import app.flow.FlowState
import app.backend.config.TargetArea
import com.epson.port.activity.PortActivity
import com.epson.port.backend.data.BackendData

class ActionCallback(
    private val kind: Int,
    private val first: Any,
    private val second: Any
) : (Any?) -> Any {

    override fun invoke(p1: Any?): Any {
        return when (kind) {
            0 -> {
                val geoInfo = p1 as BackendData.GeoLocationInformation
                val j = PortActivity.DEFAULT_FLAG
                val activity = first as PortActivity
                val logTag = activity.className
                geoInfo.isEcc()
                geoInfo.isEai()
                AppStrings.lastValue = geoInfo.SalesCompany.orEmpty()
                geoInfo.isEai()
                geoInfo.isEcc()
                // EAI is tested before ECC, so data reporting both maps to EAI, and data reporting
                // neither falls back to WORLD_WIDE.
                val targetArea = if (geoInfo.isEai()) {
                    TargetArea.EAI
                } else if (geoInfo.isEcc()) {
                    TargetArea.ZH_RCN
                } else {
                    TargetArea.WORLD_WIDE
                }
                val autoSave = BackendHolder.appContext
                val displayName = targetArea!!.name
                // Mode 0 is Context.MODE_PRIVATE; the enum name is stored as text, for example
                // "ZH_RCN", and apply writes it asynchronously.
                val prefs = autoSave.getSharedPreferences("port_app_configuration", 0)
                if (prefs != null) {
                    val editor = prefs.edit()
                    if (editor != null) {
                        editor.putString("KEY_TARGET_AREA", displayName)
                        editor.apply()
                    }
                }
                val regionData = AuthSettings(
                    AppStrings.AppTitle,
                    AppStrings.AppSubtitle,
                    AppStrings.AppHint,
                    AppStrings.AppMessage,
                    AppStrings.AppLabel,
                    AppStrings.AppCaption,
                    AppStrings.AppButton
                )
                val usageData = LibraryVersionInfo(AuthSettings.setting("service", AppStrings.AppNotice), AppStrings.AppHelp)
                val extAuth = HttpClientHolder(AppStrings.footerText)
                val backend = activity.mBackend
                // All three helpers are assigned before onFlowState runs, and second must be the
                // Fragment passed on to the flow change.
                backend.repository = AccountClient(activity, regionData)
                backend.service = ContextHolder(activity, usageData)
                backend.api = VersionReporter(activity, extAuth)
                val flowState = FlowState.STATE_LOGIN_EXECUTE
                activity.onFlowState(second as Fragment, flowState)
            }

            1 -> {
                // The user delivered as p1 is stored together with the token that was captured as
                // second when this callback was built.
                val user = p1 as BackendData.User

                (first as AccountViewModel).storeSession(second as BackendData.Token, user)
            }

            else -> {
                // The view model is told about the error first, and then the same error goes to
                // the PortCallback held in second.
                val error = p1 as AuthError

                (first as AccountViewModel).onError(error)
                error.toString()
                (second as PortCallback).invoke(error)
            }
        }
    }
}
