/*
 * Handles back presses for three hosts, selected by kind, and is enabled from construction, so the
 * system default back action never runs while it is registered. Kind 0 pops the BaseActivity2 back
 * stack, except for the screens that handle back themselves. Kind 1 closes a NewsActivity unless
 * the current item has type "2". Any other kind passes the press to a QrScanFragment.
 */
package app.galrevo

import androidx.activity.OnBackPressedCallback
import app.color.ui.QrScanFragment
import app.port.fragment.BaseFragment
import app.port.fragment.InfoFragment
import app.port.fragment.LocaleFragment
import com.epson.spectrometer.activity.NewsActivity

class BackPressedHandler(
    val owner: Any,
    val kind: Int
) : OnBackPressedCallback(true) {

    override fun handleOnBackPressed() {
        when (kind) {
            0 -> {
                val activity = owner as BaseActivity2
                val className = activity.className
                val supportFragmentManager = activity.supportFragmentManager
                val fList = supportFragmentManager.fragments
                fList.size
                // Whenever any fragment exists, the container must hold a BaseFragment; the
                // non-null cast throws otherwise.
                val fragment: BaseFragment? = if (fList.size > 0) {
                    supportFragmentManager.findFragmentById(2131230975) as BaseFragment
                } else {
                    null
                }
                // Back stack size
                if (fragment !is InfoFragment && (fragment !is LocaleFragment ||
                        activity.getSupportFragmentManager().backStackEntryCount > 1)
                ) {
                    // This is reached for a null fragment, for any other fragment, or for a
                    // LocaleFragment with at least 2 entries; for example, a LocaleFragment with 2
                    // entries is popped here.
                    fragment?.onBeforePopBackStack()
                    val fragmentManager = activity.getSupportFragmentManager()
                    fragmentManager.popBackStack()
                    return
                }
                // Only an InfoFragment, or a LocaleFragment with at most one back-stack entry,
                // gets here, so fragment is non-null and handles the press instead of the stack.
                fragment!!.onHostReady()
            }

            1 -> {
                val activity = owner as NewsActivity
                // For type "2" the press is consumed and nothing happens, because the enabled
                // callback blocks the default finish.
                if (!activity.informations[activity.currentIndex].information_type.equals("2")) {
                    activity.finish()
                }
            }

            else -> {
                val fragment2 = owner as QrScanFragment
                fragment2.handleBack()
            }
        }
    }
}
