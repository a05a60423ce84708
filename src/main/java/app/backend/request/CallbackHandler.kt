/*
 * One callable stands in for several AccountViewModel callbacks, chosen by kind at construction;
 * invoke casts the value to the type that kind expects, so a wrong pairing throws
 * ClassCastException. Kinds 0 to 2 take the users/me reply, its error and the production-flow
 * confirmation. Kind 3 and any unknown kind pass an AuthError to onError, and kind 4 reacts to
 * connectivity. Kind 5 takes a new token and either fetches user info or decodes the ID token into
 * a user for storeSession.
 */
package app.backend.request

import android.util.Base64
import app.galrevo.ActionCallback
import com.epson.port.backend.data.BackendData
import com.google.gson.Gson

class CallbackHandler(
    private val viewModel: AccountViewModel,
    private val kind: Int
) : (Any) -> Unit {

    override fun invoke(value: Any) {
        when (kind) {
            0 -> {
                val response = value as BackendData.UsersMe
                viewModel.mobileAgreement = BackendData.MobileAgreement(
                    response.privacyStatementCheckedFlag,
                    response.termsOfUseCheckedFlag,
                    response.dataTransferOverseasCheckedFlag,
                )
                viewModel.groupId = response.groupId
                // true marks users/me as done, which keeps storeSession from requesting it again.
                viewModel.loadingLiveData.setValue(true)
            }
            1 -> {
                viewModel.loadingLiveData.setValue(false)
                (value as AuthError).toString()
            }
            2 -> {
                val confirmation = value as BackendData.ProductionFlowConfirmation
                viewModel.confirmationLiveData.setValue(confirmation)
            }
            3 -> {
                viewModel.onError(value as AuthError)
            }
            4 -> {
                if (value as Boolean) {
                    viewModel.scheduleRefresh()
                } else {
                    // On network loss the queued refresh is dropped; on true, scheduleRefresh
                    // re-checks its own conditions.
                    viewModel.handler.removeCallbacks(viewModel.refreshRunnable)
                }
            }
            5 -> {
                val token = value as BackendData.Token
                // Outside the worldwide region the user comes from a user-info request;
                // ActionCallback continues with the token, and failures go to kind 3.
                if (!AppStrings.isWorldWideRegion) {
                    viewModel.repository.fetchUserInfo(
                        token.accessToken,
                        ActionCallback(1, viewModel, token),
                        CallbackHandler(viewModel, 3),
                    )
                    return
                }
                // The ID token is dot-separated and index 1 is its payload segment, base64url
                // without padding; a token without a dot makes split return one element, so [1]
                // throws.
                val idToken = token.idToken.split(".")[1]
                val byteArray = Base64.decode(idToken, Base64.URL_SAFE or Base64.NO_PADDING)
                val payload = Gson().fromJson(
                    String(byteArray, Charsets.UTF_8),
                    BackendData.JwsPayload::class.java,
                ) as BackendData.JwsPayload
                // A null language becomes "", and the other payload fields pass as parsed.
                viewModel.storeSession(
                    token,
                    BackendData.User(
                        payload.userId,
                        payload.language.orEmpty(),
                        payload.country,
                        payload.email,
                    ),
                )
            }
            else -> {
                val code = value as AuthError
                code.toString()
                viewModel.onError(code)
            }
        }
    }
}
