/*
 * Builds a bearer-authorized PUT whose body is a caller-supplied JSON string. The user's id and a
 * fixed platform API version travel as headers.
 */
package app.backend.request

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.epson.port.backend.data.BackendData
import java.nio.charset.Charset

/**
 * PUT request with a JSON body, authorized by a bearer token.
 */
internal class AuthenticatedBodyRequest(
    url: String,
    responseListener: Response.Listener<String>,
    errorListener: Response.ErrorListener,
    private val accessToken: String,
    private val user: BackendData.User,
    private val body: String
) : StringRequest(
    Request.Method.PUT,
    url,
    responseListener,
    errorListener
) {

    /**
     * The body encoded as UTF-8.
     */
    override fun getBody() =
        this.body.toByteArray(
            Charset.forName("UTF-8"))

    /**
     * Volley reads these headers when it sends the request. The user id is passed exactly as
     * stored, and the API version is always "1".
     */
    override fun getHeaders() =
        mapOf(
            Pair("Content-Type",
                "application/json"),
            Pair("Authorization",
                "Bearer $accessToken"),
            Pair("port-pf-apiversion",
                "1"),
            Pair("port-user-id",
                this.user.id)
        )

}
