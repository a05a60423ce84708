package app.port.fragment

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.backend.request.AccountViewModel
import app.galrevo.BaseActivity2
import app.flow.PortActivityRef

/**
 * Common base class for the screen fragments.
 *
 * - [host] is the activity this fragment is attached to.
 * - [setupViews] is invoked after the root view has been created.
 * - [goBack] delegates back navigation to the host.
 */
open class BaseFragment : Fragment() {

    /**
     * Set in onAttach; stays null until the fragment is attached.
     */
    var host: PortActivityRef? = null

    /**
     * Uses the runtime subclass name, for example "Log_LocaleFragment".
     */
    val logTag = "Log_${this::class.java.simpleName}"
    private val model: AccountViewModel by viewModels()

    /** Keeps the attaching activity as the host of the fragment. */
    final override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the activity does not implement PortActivityRef.
        host = context as PortActivityRef
    }

    final override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    /** Builds the fragment view hierarchy through the base implementation. */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /** Saves no instance state. */
    final override fun onSaveInstanceState(outState: Bundle) {
    }

    /** Called once the fragment view is created. This is the main setup hook. */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // setupViews runs after the view exists, so bindings made in onCreateView are ready.
        // Subclasses that call super first get setupViews before their own onViewCreated code.
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    /** Fragment-specific UI wiring. Subclasses override this instead of intercepting [onViewCreated]. */
    open fun setupViews() = Unit

    /** Hook for subclasses; does nothing by default. */
    open fun onHostReady() = Unit

    /** Called before the host pops this fragment off the back stack; does nothing by default. */
    open fun onBeforePopBackStack() = Unit

    /** Delegates logical back navigation to the host activity. */
    open fun goBack() {
        (host as BaseActivity2?)?.finishActivity()
    }
}
