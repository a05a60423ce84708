/*
 * Reacts to login outcomes on a PortActivity, with kind selecting the branch, and always returns
 * Unit. Kind 0 clears loginPromptKey and finishes with a result code chosen by the error's
 * position in AuthError: position 3 gives 1, position 10 gives 2, and any other gives 3. Kind 1 on
 * true sets the key and then shows AgreementFragment or finishes with RESULT_OK; false or null
 * does nothing. Kind 2 clears fromDeepLink for any non-null error except position 0. Other kinds
 * finish with code 2.
 */
package app.galrevo

import app.backend.request.AuthError
import app.port.fragment.AgreementFragment
import com.epson.port.activity.PortActivity

class PortCallback(
    private val activity: PortActivity,
    private val kind: Int
) : (Any?) -> Any {

    override fun invoke(p1: Any?): Any {
        when (kind) {
            0 -> {
                val j = PortActivity.DEFAULT_FLAG
                val obj = p1 as AuthError
                obj.toString()
                // getPreferences(0) opens the activity's own private preferences file.
                val sharedPreferences = activity.getPreferences(0)
                val editor = sharedPreferences.edit()
                editor.putBoolean(activity.loginPromptKey, false)
                editor.apply()
                val backendError = obj
                // The branches rely on AuthError's declaration order, so reordering that enum
                // changes which result code is returned.
                when (backendError.ordinal) {
                    3 -> {
                        activity.setResult(1)
                        activity.finish()
                    }

                    10 -> {
                        activity.setResult(2)
                        activity.finish()
                    }

                    else -> {
                        activity.setResult(3)
                        activity.finish()
                    }
                }
            }

            1 -> {
                val j = PortActivity.DEFAULT_FLAG
                val flag = p1 as Boolean?
                if (flag != null) {
                    when (flag) {
                        true -> {
                            val sharedPreferences = activity.getPreferences(0)
                            val editor = sharedPreferences.edit()
                            editor.putBoolean(activity.loginPromptKey, true)
                            editor.apply()
                            if (activity.mBackend.isMobileAgreementIncomplete) {
                                activity.replaceFragment(AgreementFragment::class.java)
                            } else {
                                // -1 is Activity.RESULT_OK.
                                activity.setResult(-1)
                                activity.finish()
                            }
                        }

                        false -> {}
                    }
                }
            }

            2 -> {
                val j = PortActivity.DEFAULT_FLAG
                val error = p1 as AuthError?
                val logTag = activity.className
                if (error != null) {
                    // A null error, or one at position 0, leaves fromDeepLink unchanged.
                    when (error.ordinal) {
                        0 -> {}
                        else -> activity.fromDeepLink = false
                    }
                }
            }

            else -> {
                val j = PortActivity.DEFAULT_FLAG
                val result = p1 as AuthError
                activity.setResult(2)
                activity.finish()
            }
        }
        return Unit
    }
}
