/*
 * PUTs a mobile agreement object, serialized to JSON, authorized with a bearer token and tagged
 * with the user's id.
 */
package app.backend.request

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.epson.port.backend.data.BackendData
import com.google.gson.Gson
import java.nio.charset.Charset

/**
 * PUT request sending the mobile agreement as JSON.
 */
internal class MobileAgreementRequest(
    url: String,
    responseListener: Response.Listener<String>,
    errorListener: Response.ErrorListener,
    private val accessToken: String,
    private val user: BackendData.User,
    private val mobileAgreement: BackendData.MobileAgreement
) : StringRequest(
    Request.Method.PUT,
    url,
    responseListener,
    errorListener
) {

    /**
     * The agreement serialized to JSON and encoded as UTF-8.
     */
    override fun getBody(): ByteArray {
        Gson().toJson(this.mobileAgreement)!!
        // The body is serialized with a default Gson, so the JSON keys are the Kotlin property
        // names. Serialization runs again each time Volley asks for the body.
        return Gson()
            .toJson(this.mobileAgreement)!!
            .toByteArray(
                Charset.forName("UTF-8"))
    }

    /**
     * Unlike AuthenticatedBodyRequest, this request sends no API version header.
     */
    override fun getHeaders() =
        mapOf(
            Pair("Content-Type",
                "application/json"),
            Pair("Authorization",
                "Bearer $accessToken"),
            Pair("port-user-id",
                this.user.id)
        )
            .also { it.toString() }

}
