/*
 * Volley success listener that parses the response body into BackendData.UsersMe with a default
 * Gson and hands the result to responseCallback. Malformed JSON makes Gson throw inside
 * onResponse, so the callback never runs.
 */
package app.backend.request

import com.android.volley.Response
import com.epson.port.backend.data.BackendData
import com.google.gson.Gson

internal class UsersMeResponseHandler(
    val responseCallback:
            (callback: BackendData.UsersMe)->Unit
) : Response.Listener<String> {

    override fun onResponse(
        responseBody: String
    ) {
        responseCallback(
            Gson()
                .fromJson(responseBody,
                    BackendData.UsersMe::class.java))
    }

}
