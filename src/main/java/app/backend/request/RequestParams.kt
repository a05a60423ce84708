/*
 * Input for VersionReporter.sendGet, which appends each entry of params to url as a query string.
 */
package app.backend.request

import com.epson.port.backend.data.BackendData
import java.util.HashMap

internal class RequestParams(
    @JvmField
    val accessToken: String,
    @JvmField
    val user: BackendData.User,
    val params: HashMap<String, *>,
    val url: String
)
