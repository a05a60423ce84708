/*
 * Continuation steps of the sign-in and device-check flows, with kind fixing how the untyped
 * fields are cast. target is the AccountViewModel or AccountClient, value carries data from the
 * earlier step, and next and handler take success and errors. Kind 0 unpacks an agent key into a
 * server URL and user code and starts a device check. Kind 1 asks for a user's registration state,
 * and kind 2 fetches a user by the id inside sub. The invoke parameter shadows the field, so
 * this.value is the carried data.
 */
package app.backend.request

import android.util.Base64
import com.epson.port.backend.data.BackendData
import app.nortera.SyncCallback
import app.galrevo.ActionCallback
import org.json.JSONException
import org.json.JSONObject
import java.nio.charset.StandardCharsets
import java.util.Arrays

class TokenFlowHandler(
    private val target: Any,
    private val value: Any?,
    private val next: Any,
    private val handler: Any,
    private val kind: Int
) : (Any) -> Unit {

    override fun invoke(value: Any) {
        when (kind) {
            0 -> {

                var serverUrl = ""
                var userCode = ""
                try {
                    val jsonObject = JSONObject(value as String)
                    val bytes = Base64.decode(jsonObject.getString("agent_key"), 0)
                    // The server URL starts at offset 64 and ends at a zero byte; the 32-byte user code follows it.
                    var zeroIndex = -1
                    // If no zero byte follows offset 64, zeroIndex stays -1 and both strings stay
                    // "".
                    var i = 64
                    while (true) {
                        if (i >= bytes.size) break
                        if (bytes[i].toInt() == 0) {
                            zeroIndex = i
                            break
                        }
                        i++
                    }
                    if (zeroIndex > 0) {
                        serverUrl = String(bytes.copyOfRange(64, zeroIndex), StandardCharsets.US_ASCII)
                        // Takes the 32 bytes right after the terminator: a zero at 90 gives bytes
                        // 91 through 122.
                        userCode = String(Arrays.copyOfRange(bytes, zeroIndex + 1, zeroIndex + 33), StandardCharsets.US_ASCII)
                    }
                } catch (e: JSONException) {
                    // A malformed reply or a missing agent_key ends here, and the flow goes on
                    // with an empty URL and code.
                    e.printStackTrace()
                }
                val decode = arrayOf<String>(
                    serverUrl, userCode
                )
                (target as AccountViewModel).gatherServerUrl = decode[0]
                target.userCodeLiveData.setValue(decode[1])
                // The body is a template: {"UserCode":""} becomes {"UserCode":"ABC"} for user code
                // ABC, and only that exact empty form is replaced.
                target.service.checkDeviceStatus(
                    decode[0],
                    (this.value as String).replace("{\"UserCode\":\"\"}", "{\"UserCode\":\"" + decode[1] + "\"}"),
                    target.userLiveData.value as BackendData.User,
                    ResponseHandler(next as SyncCallback, 7),
                    ErrorMessageHandler(handler as SyncCallback, 0),
                )
            }
            1 -> {
                (target as AccountClient).fetchRegistrationState(
                    this.value as BackendData.Token,
                    (value as BackendData.User).id,
                    BooleanResultHandler(handler as TokenUserCallback, this.value, value, next as ActionCallback, 0),
                    next,
                )
            }
            else -> {
                // sub is split on ":" and the second part is used, so "abc:123" gives "123"; a sub
                // without ":" throws at [1].
                val sub = (value as BackendData.UserInfo).sub
                (target as AccountClient).fetchUser(
                    this.value as String,
                    sub.split(":".toRegex(), limit = 0).toTypedArray()[1],
                    next as ActionCallback,
                    handler as CallbackHandler,
                )
            }
        }
    }
}
