package app.galrevo

import androidx.fragment.app.Fragment
import app.backend.request.AccountClient
import app.backend.request.AccountViewModel
import app.backend.request.AppStrings
import app.backend.request.AuthSettings
import app.backend.request.ContextHolder
import app.backend.request.HttpClientHolder
import app.backend.request.LibraryVersionInfo
import app.backend.request.RequestError
import app.backend.request.VersionReporter
import app.core.BackendHolder
import app.flow.FlowState
import app.flow.TargetArea
import com.epson.port.activity.PortActivity
import com.epson.port.backend.data.BackendData

/**
 * kind selects the branch, and first and second are cast per branch, so callers must pass the
 * matching objects.
 */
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
                geoInfo.isEccCompany
                geoInfo.isEaiCompany
                AppStrings.salesCompany = geoInfo.salesCompany
                geoInfo.isEaiCompany
                geoInfo.isEccCompany
                // EAI wins when both company flags are set; with neither set the area is
                // WORLD_WIDE.
                val targetArea = if (geoInfo.isEaiCompany) {
                    TargetArea.EAI
                } else if (geoInfo.isEccCompany) {
                    TargetArea.ZH_RCN
                } else {
                    TargetArea.WORLD_WIDE
                }
                val autoSave = BackendHolder.myContext
                val displayName = targetArea!!.name
                // The area is stored by enum name, so renaming a TargetArea constant changes the
                // saved value.
                val prefs = autoSave.getSharedPreferences("port_app_configuration", 0)
                if (prefs != null) {
                    val editor = prefs.edit()
                    if (editor != null) {
                        editor.putString("KEY_TARGET_AREA", displayName)
                        editor.apply()
                    }
                }
                val regionData = AuthSettings(
                    AppStrings.companyName,
                    AppStrings.areaCode,
                    AppStrings.serviceName,
                    AppStrings.appVersion,
                    AppStrings.deviceType,
                    AppStrings.languageCode,
                    AppStrings.osVersion
                )
                val usageData = LibraryVersionInfo(AppStrings.releaseNotes, AppStrings.versionCode)
                val extAuth = HttpClientHolder(AppStrings.userLevel)
                // All three backend members are replaced before onFlowState moves to
                // STATE_LOGIN_EXECUTE.
                val backend = activity.mBackend
                backend.repository = AccountClient(activity, regionData)
                backend.service = ContextHolder(activity, usageData)
                backend.api = VersionReporter(activity, extAuth)
                val flowState = FlowState.STATE_LOGIN_EXECUTE
                activity.onFlowState(second as Fragment, flowState)
            }

            1 -> {
                val user = p1 as BackendData.User

                (first as AccountViewModel).onUserLoaded(second as BackendData.Token, user)
            }

            else -> {
                val error = p1 as RequestError

                (first as AccountViewModel).onError(error)
                error.toString()
                (second as PortCallback).invoke(error)
            }
        }
    }
}
