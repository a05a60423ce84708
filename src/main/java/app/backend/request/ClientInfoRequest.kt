/*
 * Sends a caller-described request with app and build version headers. VersionReporter.sendPost
 * fills in the method, URL, body, token and user from a RequestSource.
 */
package app.backend.request

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import java.nio.charset.Charset

/**
 * The method and url are taken as given, so the same class serves any HTTP verb the RequestSource
 * names.
 */
internal class ClientInfoRequest(
    responseListener: Response.Listener<String>,
    errorListener: Response.ErrorListener,
    private val source: RequestSource,
    private val clientAppVersion: String,
    private val clientBuildVersion: String,
    private val reporter: VersionReporter,
    method: Int,
    url: String
) : StringRequest(
    method,
    url,
    responseListener,
    errorListener
) {

    /**
     * The request body of [source] encoded as UTF-8.
     */
    override fun getBody(): ByteArray {
        val bytes = this.source.requestBody.toByteArray(Charset.forName("UTF-8"))
        reporter.TAG
        source.toString()
        return bytes
    }

    /**
     * The Authorization value is "Bearer " followed by the token, so token "abc" gives "Bearer
     * abc". Because of the !!, a null user id throws NullPointerException when Volley asks for the
     * headers. The platform is always "Android" and the API version is always "1".
     */
    override fun getHeaders(): Map<String, String> {
        val map = mapOf(
            Pair("Content-Type", "application/json;charset=utf-8"),
            Pair("Authorization", "Bearer " + source.accessToken),
            Pair("tssd-clientappversion", clientAppVersion),
            Pair("tssd-clientbuildversion", clientBuildVersion),
            Pair("tssd-platform", "Android"),
            Pair("tssd-apiversion", 1.toString()),
            Pair("port-user-id", source.user.id!!)
        )
        reporter.TAG
        map.toString()

        return map
    }

}
