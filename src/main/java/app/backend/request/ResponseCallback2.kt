package app.backend.request

import app.dispatch.ErrorListener
import app.dispatch.TimeoutException
import app.json.JsonParser
import app.galrevo.ActionCallback
import com.epson.port.backend.data.BackendData

class ResponseCallback2(
    val onError: ActionCallback,
    val owner: AccountClient,
    val mode: Int
) : ErrorListener {
    /**
     * Mode 0 is used for general API calls; any other mode is for token endpoint calls, which also
     * inspect the response body.
     */
    override fun onResponse(error: TimeoutException) {
        when (mode) {
            0 -> {
                // A null response means nothing came back from the server, so it is reported as no
                // connection rather than as a server error.
                if (error.response != null) {
                    when (error.response.statusCode) {
                        in 400..499 -> {
                            onError.invoke(ErrorKind.InvalidRequest)
                        }

                        in 500..599 -> {
                            onError.invoke(ErrorKind.ServerError)
                        }

                        else -> {
                            onError.invoke(ErrorKind.InvalidResponse)
                        }
                    }
                } else {
                    onError.invoke(ErrorKind.NoNetworkConnection)
                }
            }

            else -> {
                // The body is parsed for every status, including 5xx, even though only a 4xx reads
                // it.
                if (error.response != null) {
                    // Token endpoint errors carry an error code in the JSON body
                    val errJson = JsonParser().fromJson<BackendData.TokenEndpointError?>(
                        BackendData.TokenEndpointError::class.java,
                        String(error.response.data, Charsets.UTF_8)
                    )
                    when (error.response.statusCode) {
                        in 400..499 -> {
                            // errJson may be null when parsing yields nothing; a 4xx is then
                            // reported as an invalid request.
                            if (errJson?.error == "invalid_grant") {
                                onError.invoke(ErrorKind.InvalidAuthenticationCode)
                            } else {
                                onError.invoke(ErrorKind.InvalidRequest)
                            }
                        }

                        in 500..599 -> {
                            onError.invoke(ErrorKind.ServerError)
                        }

                        else -> {
                            onError.invoke(ErrorKind.InvalidResponse)
                        }
                    }
                } else {
                    onError.invoke(ErrorKind.NoNetworkConnection)
                }
            }
        }
    }
}
