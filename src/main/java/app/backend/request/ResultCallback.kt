/*
 * A Volley listener for string responses whose kind is fixed by the public constructor used. The
 * Boolean? callback gives kind 0, which parses a RegistrationState and passes on its
 * registrationState value. The AccountClient constructor gives kind 1, which parses a UserOld; the
 * client only selects the kind and is not kept.
 */
package app.backend.request

import com.android.volley.Response.Listener
import com.google.gson.Gson
import com.epson.port.backend.data.BackendData

class ResultCallback private constructor(private val kind: Int, private val callback: (Any?) -> Unit) : Listener<String> {
    @Suppress("UNCHECKED_CAST")
    constructor(callback: (Boolean?) -> Unit) : this(0, callback as (Any?) -> Unit)
    @Suppress("UNCHECKED_CAST")
    constructor(client: AccountClient, callback: (BackendData.UserOld) -> Unit) : this(1, callback as (Any?) -> Unit)

    override fun onResponse(response: String) {
        when (kind) {
            0 -> {
                val state = Gson().fromJson(
                    response,
                    BackendData.RegistrationState::class.java,
                ) as BackendData.RegistrationState
                callback(state.registrationState)
            }
            else -> {
                val user = Gson().fromJson(
                    response,
                    BackendData.UserOld::class.java,
                )
                // Gson returns null for an empty body, so the !! throws there instead of calling
                // back.
                callback(user!!)
            }
        }
    }
}
