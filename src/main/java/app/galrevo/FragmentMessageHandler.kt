/*
 * Turns main-looper messages into fragment replace transactions on one container. Message what 1
 * replaces plainly, what 2 replaces with enter and exit animations taken from arg1 and arg2, and
 * what 3 replaces and adds a back-stack entry; other values are ignored. While paused is true,
 * copies of incoming messages pile up in pendingMessages, and BaseActivity2 later replays them
 * through sendMessage.
 */
package app.galrevo

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import java.util.Vector

class FragmentMessageHandler(
    val fragmentManager: FragmentManager
) : Handler(Looper.getMainLooper()) {

    val pendingMessages: Vector<Message>
    var paused: Boolean = false

    init {
        paused = false
        pendingMessages = Vector()
    }

    fun showFragment(
        bundle: Bundle,
        animate: Boolean,
        enterAnim: Int,
        exitAnim: Int,
        addToBackStack: Boolean
    ) {
        // The bundle carries the fragment class under KEY_FRAGMENT_NAME and also becomes that
        // fragment's arguments.
        val fragmentClass = bundle.getSerializable("KEY_FRAGMENT_NAME") as Class<*>?
        if (fragmentClass != null) {
            val backFragment = try {
                // Reflection needs a public no-argument constructor; on failure the trace is
                // printed and nothing is shown.
                fragmentClass.newInstance() as Fragment
            } catch (e: InstantiationException) {
                e.printStackTrace()
                null
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
                null
            }

            if (backFragment != null) {
                backFragment.setArguments(bundle)
                val fm = fragmentManager.beginTransaction()
                if (animate) {
                    // Pop animations of 0 mean no animation when this entry is later popped.
                    fm.setCustomAnimations(enterAnim, exitAnim, 0, 0)
                }

                if (addToBackStack) {
                    fm.addToBackStack("")
                }

                // This is the same container id that BackPressedHandler reads its current fragment
                // from.
                fm.replace(2131230975, backFragment, null)
                fm.commit()
            }
        }
    }

    override fun handleMessage(message: Message) {
        if (paused) {
            // Queued while paused, replayed on resume
            val msg = Message()
            // A copy is kept because the Looper recycles the original message once handleMessage
            // returns.
            msg.copyFrom(message)
            pendingMessages.add(msg)
        } else {
            val type = message.what
            if (type == 1) {
                showFragment(message.obj as Bundle, false, 0, 0, false)
            } else if (type == 2) {
                showFragment(message.obj as Bundle, true, message.arg1, message.arg2, false)
            } else if (type == 3) {
                showFragment(message.obj as Bundle, false, 0, 0, true)
            }
        }
    }
}
