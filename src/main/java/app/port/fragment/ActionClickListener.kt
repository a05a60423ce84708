/*
 * Handles clicks on the agreement screen's links and buttons, and picks its action from the
 * actionId it was built with. Ids 0 to 2 open a URI taken from AppStrings in whatever activity
 * views it. Id 3 hands off to the owning AgreementFragment's goBack. Any other id disables the
 * controls, stores and uploads the consent, then finishes the host PortActivity with RESULT_OK.
 * The branches that use the host skip that work when owner.host is null, so a click that arrives
 * after the fragment has detached opens nothing and finishes nothing.
 */
package app.port.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import app.backend.request.AppStrings
import app.backend.request.HttpClientHolder
import app.backend.request.MobileAgreementRequest
import app.backend.request.NoOpStringListener
import app.backend.request.ResponseErrorForwarder
import app.task.ViewModelFactory
import com.epson.port.activity.PortActivity
import com.epson.port.backend.data.BackendData

/**
 * AgreementFragment.setupViews assigns the ids: 0 terms link, 1 privacy link, 2 data-transfer
 * link, 3 cancel button, 4 agree button.
 */
class ActionClickListener(
    val owner: AgreementFragment,
    val actionId: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        val actionType = actionId
        if (actionType == 0) {
            var context = owner.host
            context?.let {
                val activity = context as PortActivity
                // ACTION_VIEW leaves the choice of activity to the system; if no installed
                // activity handles the parsed URI, startActivity throws ActivityNotFoundException.
                val targetUri = Uri.parse(AppStrings.OkButton)
                val intent = Intent(Intent.ACTION_VIEW, targetUri)
                activity.startActivity(intent)
            }
        } else if (actionType == 1) {
            var context2 = owner.host
            context2?.let {
                val activity = context2 as PortActivity
                val targetUri = Uri.parse(AppStrings.CancelButton)
                val intent = Intent(Intent.ACTION_VIEW, targetUri)
                activity.startActivity(intent)
            }
        } else if (actionType == 2) {
            var context3 = owner.host
            context3?.let {
                val activity = context3 as PortActivity
                val targetUri = Uri.parse(AppStrings.AppWarningMessage)
                val intent = Intent(Intent.ACTION_VIEW, targetUri)
                activity.startActivity(intent)
            }
        } else if (actionType == 3) {
            owner.goBack()
        } else {
            // Disabling every control first means a second tap on agree cannot enqueue another
            // request while the host is finishing.
            owner.setButtonsEnabled(false)
            val agreementHost = owner.host
            if (agreementHost != null) {
                // The consent is written to backend.mobileAgreement before the request is built,
                // so the local value is set even if the request later fails.
                val consent = BackendData.MobileAgreement(true, true, AppStrings.isZhRegion)
                val callback = ViewModelFactory(4)
                val backend = (agreementHost as PortActivity).mBackend
                backend.mobileAgreement = consent
                val api = backend.api
                val accessToken = backend.accessToken
                // userLiveData must already hold a user; a null value throws here, after
                // mobileAgreement was set but before any request is enqueued.
                val user = backend.userLiveData.value!!
                // Send the accepted agreement to the current user's record
                val url = backend.service.callback.name + "/users/me"
                val request = MobileAgreementRequest(
                    url,
                    NoOpStringListener(),
                    ResponseErrorForwarder(callback),
                    accessToken,
                    user,
                    consent
                )
                // The activity is finished right after this call, without waiting for the
                // response.
                HttpClientHolder.getInstance(api.context).enqueue(request)
            }
            // RESULT_OK marks acceptance for the caller; goBack in AgreementFragment reports
            // RESULT_CANCELED instead.
            val finishingHost = owner.host
            if (finishingHost != null) {
                val activity = finishingHost as PortActivity
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }
        }
    }
}
