/*
 * POSTs a JSON string with only the content type and the user's id as headers.
 * ContextHolder.checkDeviceStatus uses it to send device status.
 */
package app.backend.request

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.epson.port.backend.data.BackendData
import java.nio.charset.Charset

/**
 * POST request with a JSON body for the given user.
 */
internal class UserBodyRequest(
    url: String,
    responseListener: Response.Listener<String>,
    errorListener: Response.ErrorListener,
    private val user: BackendData.User,
    private val body: String
) : StringRequest(
    Request.Method.POST,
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
     * No Authorization header is sent, so the target must accept requests without a token. The
     * user id is passed as stored.
     */
    override fun getHeaders() =
        mapOf(
            Pair("Content-Type",
                "application/json;charset=utf-8"),
            Pair("port-user-id",
                this.user.id)
        )
            .also { it.toString() }

}
