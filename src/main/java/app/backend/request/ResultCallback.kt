package app.backend.request

import app.network.ResponseListener
import com.epson.port.backend.data.BackendData

/**
 * The private constructor ties each kind to its callback type, so the unchecked casts agree with
 * what onResponse passes.
 */
class ResultCallback private constructor(private val kind: Int, private val callback: (Any?) -> Unit) : ResponseListener {
    @Suppress("UNCHECKED_CAST")
    constructor(callback: (Boolean?) -> Unit) : this(0, callback as (Any?) -> Unit)
    @Suppress("UNCHECKED_CAST")
    constructor(client: AccountClient, callback: (BackendData.UserOld) -> Unit) : this(1, callback as (Any?) -> Unit)

    override fun onResponse(response: String) {
        when (kind) {
            0 -> {
                val state = H3.n_2().b(
                    BackendData.RegistrationState::class.java,
                    response,
                ) as BackendData.RegistrationState
                // registrationState may be null, which the Boolean? callback allows.
                callback(state.registrationState)
            }
            else -> {
                val user = H3.n_2().b(
                    BackendData.UserOld::class.java,
                    response,
                )
                // A null parse result throws here, not inside the callback.
                callback(user!!)
            }
        }
    }
}
