package app.backend.request

import app.callbacks.Callback
import app.dispatch.ErrorListener
import app.dispatch.TimeoutException

// Both modes map errors to codes the same way.
class ErrorCodeCallback(val callback: Callback, val mode: Int) : ErrorListener {
    override fun onResponse(error: TimeoutException?) {
        // -1 is passed on when there is no error or no response.
        var errCode = -1
        if (error != null) {
            val response = error.response
            if (response != null) {
                val e400 = TimeoutException(String(response.data, Charsets.UTF_8))
                // Example: a 400 with body "{}" gives 461, a 400 whose body contains
                // validation_data_error stays 400, and a 503 stays 503.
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
