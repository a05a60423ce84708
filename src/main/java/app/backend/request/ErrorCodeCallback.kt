/*
 * Reduces a Volley failure to one integer status code and passes it to the callback.
 */
package app.backend.request

import com.android.volley.Response.ErrorListener
import com.android.volley.VolleyError

// Both modes map errors to codes the same way.
class ErrorCodeCallback(val callback: (Int) -> Any?, val mode: Int) : ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
        // Stays -1 when there is no error or the request never got an HTTP response.
        var errCode = -1
        if (error != null) {
            val response = error.networkResponse
            if (response != null) {
                val e400 = VolleyError(String(response.data, Charsets.UTF_8))
                // A 400 whose body has neither validation marker becomes 461. A 400 with a marker,
                // or any other status such as 503, passes through unchanged.
                if (response.statusCode == 400 && e400.message!!
                        .indexOf("validation_scheme_error") < 0 && e400.message!!
                        .indexOf("validation_data_error") < 0
                ) {
                    errCode = 461
                } else {
                    errCode = response.statusCode
                }
            }
        }
        callback.invoke(errCode)
    }
}
