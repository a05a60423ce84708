/*
 * Base activity that inflates a drawer layout and sends every fragment change as a message to a
 * FragmentMessageHandler. That handler holds messages while the activity is paused and replays
 * them in order on resume. onCreate casts this to PortActivity, so any subclass must be one. Back
 * presses go to a BackPressedHandler of kind 0, registered after the first fragment request.
 */
package app.galrevo

import android.content.res.Configuration
import android.os.Bundle
import android.os.PersistableBundle
import android.view.KeyEvent
import android.view.MenuItem
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.drawerlayout.widget.DrawerLayout
import app.callback.DispatchCallback
import app.flow.PortActivityRef
import app.port.fragment.ProgressFragment
import app.wrapper.MultiTypeHolder
import com.epson.port.activity.PortActivity
import com.google.android.material.appbar.AppBarLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

abstract class BaseActivity2() : AppCompatActivity(), PortActivityRef {

    /**
     * Holds the runtime subclass's simple name, not "BaseActivity2".
     */
    val className: String?
    val backPressedCallback: BackPressedHandler
    /**
     * Stays null until onCreate, so fragment requests made before then are silently dropped.
     */
    var handler: FragmentMessageHandler? = null

    lateinit var binding: MultiTypeHolder

    init {
        className = javaClass.simpleName
        backPressedCallback = BackPressedHandler(this, 0)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
    }

    /**
     * Message what 1 replaces the container without a back-stack entry; arg1 and arg2 go unused.
     */
    override fun replaceFragment(fragmentClass: Class<*>) {
        val bundle = Bundle()
        bundle.putSerializable("KEY_FRAGMENT_NAME", fragmentClass)
        handler?.let { it.sendMessage(it.obtainMessage(1, 0, 0, bundle)) }
    }

    /**
     * Message what 3 also replaces, but records a back-stack entry that a later back press can
     * pop.
     */
    override fun addFragment(fragmentClass: Class<*>) {
        val bundle = Bundle()
        bundle.putSerializable("KEY_FRAGMENT_NAME", fragmentClass)
        handler?.let { it.sendMessage(it.obtainMessage(3, 0, 0, bundle)) }
    }

    override fun finishActivity() {
        super.finish()
    }

    override fun hideAppBar() {
        val bg = getResources().getColor(2131034149, null)
        val barLayout = (binding.data as DrawerLayout).findViewById<AppBarLayout>(2131230826)
        if (barLayout != null) {
            // Visibility 4 is View.INVISIBLE, so the bar keeps its layout space.
            barLayout.setVisibility(4)
        }
        val container = (binding.data as DrawerLayout).findViewById<CoordinatorLayout>(2131231403)
        if (container != null) {
            container.setBackgroundColor(bg)
        }
        (binding.data as DrawerLayout).findViewById<CoordinatorLayout>(2131231403)?.invalidate()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Value 1 is SCREEN_ORIENTATION_PORTRAIT.
        setRequestedOrientation(1)
        val fm = this.getSupportFragmentManager()
        // The handler must exist before replaceFragment below, or the initial ProgressFragment
        // request would be lost.
        handler = FragmentMessageHandler(fm)

        (this as PortActivity).apply {
            val layId = 2131427373
            val view = layoutInflater.inflate(layId, null, false)
            if (view == null) {
                throw NullPointerException("rootView")
            }
            val typedView = view as DrawerLayout
            val holder = MultiTypeHolder(15, typedView, typedView)
            // binding has to be set here before hideAppBar can read binding.data.
            binding = holder
            setContentView(binding.data as DrawerLayout)
            val root = binding.data as DrawerLayout
            val listener = DispatchCallback(this, 7)
            val insetsViewMap = WindowInsetsCompat.CONSUMED
            ViewCompat.setOnApplyWindowInsetsListener(root, listener)
            setTitle(null as CharSequence?)
            replaceFragment(ProgressFragment::class.java)
        }
        val dispatcher = onBackPressedDispatcher
        // Binding the callback to this lifecycle owner makes it active only while started and
        // removes it on destroy.
        dispatcher.addCallback(this, backPressedCallback)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar home button acts like a back press and so reaches backPressedCallback.
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // While paused, messages are queued, which avoids fragment commits after the state is
        // saved; those commits would throw IllegalStateException.
        handler?.paused = true
    }

    override fun onRestart() {
        super.onRestart()
    }

    override fun onResume() {
        super.onResume()
        handler?.apply {
            // The flag is cleared before draining, so resent messages are handled rather than
            // queued again; the oldest message is removed and sent first, keeping FIFO order.
            paused = false
            val pending = pendingMessages
            while (pending.size > 0) {
                val msg = pending.elementAt(0)
                pending.removeElementAt(0)
                sendMessage(msg)
            }
        }
    }
}
