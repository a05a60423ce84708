/*
 * Shows a progress indicator screen. onCreateView inflates the progress layout and wraps its root
 * and progress bar in an ActionDispatcher held as binding. setupViews hides the app bar and
 * overlay and makes the bar visible, so it depends on onCreateView having set the lateinit binding
 * first.
 */
package app.port.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import app.dispatch2.ActionDispatcher
import app.galrevo.BaseActivity2
import app.util2.CommonUtils
import com.epson.port.R
import com.epson.port.activity.PortActivity

class ProgressFragment : app.port.fragment.BaseFragment() {

    lateinit var binding: ActionDispatcher

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.progress, container, false)
        val progressBar = CommonUtils.findViewByIdRecursive(view, R.id.progress_show) as ProgressBar?
        if (progressBar == null) {
            val resourceName = view.resources.getResourceName(R.id.progress_show)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        val root = view as ConstraintLayout
        binding = ActionDispatcher(root, progressBar)
        return root
    }

    override fun setupViews() {
        (this.host as BaseActivity2?)?.hideAppBar()
        (this.host as PortActivity?)?.setOverlayVisible(false)
        (binding.target as ProgressBar).visibility = 0
    }
}
