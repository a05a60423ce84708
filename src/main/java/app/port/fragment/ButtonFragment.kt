/*
 * Inflates a layout with one clickable payload view, hides the app bar and shows the host overlay
 * during setup, and on the first resume asks a PortActivity host to fetch countries, passing this
 * fragment. The overlay is re-shown on every resume, while the registered flag limits the fetch to
 * one call per fragment instance.
 */
package app.port.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.colordata.ColorStoreAdapter
import app.galrevo.BaseActivity2
import app.ui2.ClickRouter
import com.epson.port.activity.PortActivity
import com.epson.port.R

/**
 * Screen with a single button.
 *
 * On its first resume inside a [PortActivity] it registers itself with that activity.
 */
class ButtonFragment : BaseFragment() {

    lateinit var binding: ColorStoreAdapter
    var registered: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.layout_site, container, false)
        binding = ColorStoreAdapter.bind(view)

        return view
    }

    override fun onResume() {
        super.onResume()

        (host as PortActivity?)?.setOverlayVisible(true)

        // registered is set even when the activity is not a PortActivity, so this check runs at
        // most once; the flag is not saved in instance state.
        if (!registered) {
            if (requireActivity() is PortActivity) {
                (host as PortActivity?)?.fetchCountries(this)
            }
            registered = true
        }
    }

    override fun setupViews() {
        (host as BaseActivity2?)?.hideAppBar()
        (host as PortActivity?)?.setOverlayVisible(true)

        (binding.payload as android.view.View).setOnClickListener(ClickRouter(this, 4))
    }

    override fun goBack() {
        (host as BaseActivity2?)?.finishActivity()
    }
}
