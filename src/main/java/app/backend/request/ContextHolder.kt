package app.backend.request

import android.content.Context
import com.android.volley.Response
import com.epson.port.backend.data.BackendData
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder

/**
 * Pairs a context with the service settings (callback.name is the base URL of the user and
 * production-flow API) and sends the production-flow requests.
 */
class ContextHolder(
    val context: Context,
    val callback: LibraryVersionInfo
) {
    /**
     * Asks whether the user may use the production flow; the answer goes to [onResult] as a
     * ProductionFlowConfirmation.
     */
    fun fetchProductionConfirmation(
        accessToken: String,
        user: BackendData.User,
        onResult: (Any) -> Unit,
        errorListener: Response.ErrorListener
    ) {
        HttpClientHolder.getInstance(context).enqueue(
            UserTokenRequest(
                callback.name + "/production-flow/confirmation", accessToken, user,
                {
                    onResult(
                        GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create()
                            .fromJson(it, BackendData.ProductionFlowConfirmation::class.java)
                    )
                },
                errorListener
            )
        )
    }

    /**
     * Sends the device status to the gather server named by the agent key.
     */
    fun checkDeviceStatus(
        url: String,
        body: String,
        user: BackendData.User,
        onSent: ResponseHandler,
        onError: ErrorMessageHandler
    ) {
        HttpClientHolder.getInstance(context).enqueue(
            UserBodyRequest(url, StringSuccessNotifier(onSent), ResponseErrorNotifier(onError), user, body)
        )
    }
}
