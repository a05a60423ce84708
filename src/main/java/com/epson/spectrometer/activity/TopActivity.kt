/*
 * Hosts the app's main pages in a swipe-disabled ViewPager2 driven by a bottom navigation bar.
 * Launch intent extras choose the starting page, comparison mode, standard color and a
 * need-request-scan flag, and these are handed to MeasurementPagerAdapter. onPause writes the
 * current page back into the intent, so getCurrentSelection and onNewIntent resume from it. Dialog
 * results come back through onPositive and onNegative by request code, which usually stop and
 * reset the running scan session before switching pages or opening a feature. Menu-open requests
 * are not system broadcasts: they are intents posted on TopViewModel.primaryData, a ViewModel
 * shared through the application instance.
 */
package com.epson.spectrometer.activity

import app.ui2.ClickRouter
import app.color.ui.BaseFragment
import app.color.ui.ComparisonMode
import app.color.ui.TabbedColorSampleBookFragment
import app.colorimetry.ColorEntry
import app.core.BackendHolder
import app.dialog.BaseDialogFragment
import app.dialog.DialogResultListener
import app.dialog.LoginDialogFragment
import app.dialog.SettingsDialogFragment
import app.dialog.SimpleDialog
import app.codec.ColorCodec
import app.rows.MenuEntry
import app.alnebex.PaletteTabsFragment
import app.nortera.PortComError
import app.nortera.PortService
import app.events.PortModeManager
import app.device.cache.ScanSession
import app.elraren.ComparisonController
import app.spectrum.ui.SpectrumClickHandler
import app.spectrometer.ui.BackPressCallback
import app.spectrometer.ui.LogoutObserver
import app.spectrometer.ui.MeasurementPagerAdapter
import app.spectrometer.ui.MainPage as SettingItem
import app.callback.InsetsListener
import app.callback.MunsellUtils
import app.callback.DispatchCallback
import com.epson.munsellapplicationkit.portoperation.PortWorkActivity
import com.epson.spectrometer.AppApplication
import com.epson.spectrometer.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView
import com.google.android.material.navigation.NavigationBarMenuView
import com.google.android.material.tabs.TabLayout
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.ViewModelInitializer
import androidx.viewpager2.widget.ViewPager2
import java.io.File
import java.util.HashMap
import java.util.Objects
import port.PortErrorCode
import app.spectrum.ui.SearchBarActionListener

class TopActivity : BaseActivity(), DialogResultListener, NavigationBarView.OnItemSelectedListener {
    /**
     * Assigned in onCreate; the dialog callbacks, handleTabShortcut and sendMenuOpenBroadcast all
     * dereference it, so they must not run before onCreate.
     */
    lateinit var viewModel: TopViewModel

    /**
     * Registered in a field initializer because the Activity Result API only accepts registration
     * before the activity reaches STARTED. startPortProcess launches through it, and results go to
     * DispatchCallback with code 21.
     */
    val activityResultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        DispatchCallback(this, 21) as ActivityResultCallback<ActivityResult>
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.app_activity_top)

        // マージン設定
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.top), InsetsListener(this, false))

        // Returns the same TopViewModel instance each time, because it is keyed to the
        // application's ViewModelStore rather than to this activity.
        viewModel = TopViewModel.getViewModel()

        LogoutObserver(this)

        // 設定ボタンクリックイベント
        val settingsBtn = findViewById<ImageButton>(R.id.app_settings_btn)
        val clickRouter = ClickRouter(this, 5)
        settingsBtn.setOnClickListener(clickRouter)

        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
        }

        setupBottomNavigation()

        val viewPager = findViewById<ViewPager2>(R.id.page)
        // With swiping off, pages change only through setCurrentItem calls from navigation, dialog
        // results and new intents.
        viewPager.isUserInputEnabled = false
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {})

        val adapter = MeasurementPagerAdapter(this, null)
        // The SINGLE default applies only when there is no intent at all. With an intent, whatever
        // the extra lookup returns, null included, goes to the adapter as is.
        val mode = if (intent != null) MunsellUtils.getSerializableExtraCompat(intent, INTENT_KEY_COMPARISON_MODE, ComparisonMode::class.java) as ComparisonMode? else ComparisonMode.SINGLE
        val color = if (intent != null) MunsellUtils.getSerializableExtraCompat(intent, INTENT_KEY_STANDARD_COLOR, ColorEntry::class.java) as ColorEntry? else null
        val isRequestScan = intent?.getBooleanExtra(INTENT_KEY_NEED_REQUEST_SCAN, false) ?: false
        adapter.mode = mode
        adapter.standardColor = color
        adapter.needRequestScan = isRequestScan

        viewPager.adapter = adapter

        // Only these two pages hide the settings button at start. Any other page keeps the
        // layout's visibility until onNavigationItemSelected applies its own rule.
        val current = getCurrentSelection()
        if (current == SettingItem.COLOR_SCAN_HISTORY || current == SettingItem.COLOR_SAMPLE_BOOK) {
            settingsBtn.visibility = View.GONE
        }

        // Passing false jumps straight to the page without a scroll animation; the same pattern is
        // used on every page change below.
        viewPager.setCurrentItem(current!!.position, false)

        // The CSV directory and the export cache are cleared on each creation. The second argument
        // differs between the two calls, and its effect is decided inside
        // MunsellUtils.deleteDirectory.
        val csvDir = File(getExternalFilesDir(null), "munsell_csv")
        MunsellUtils.deleteDirectory(csvDir, true)

        val cacheDir = File(externalCacheDir, "munsell_export")
        MunsellUtils.deleteDirectory(cacheDir, false)

        startPortProcess()

        val shouldShowProgress = intent.getBooleanExtra(KEY_SHOW_PROGRESS_ON_CREATE, false)
        // Any progress dialog already showing is dismissed first, so only one progress dialog is
        // up while calibration data is shared.
        if (shouldShowProgress) {
            dismissProgressDialog()
            showProgress(getString(R.string.app_label_share_calibration_data))
        }

        // onBackPressed代替の設定
        val callback = BackPressCallback(1, true)
        onBackPressedDispatcher.addCallback(callback)
    }

    /**
     * The listener is attached before selectedItemId is set, so the initial selection also runs
     * through onNavigationItemSelected.
     */
    private fun setupBottomNavigation() {
        val navView = findViewById<BottomNavigationView>(R.id.nav_view)
        val targetId = getCurrentSelection()!!.getMenuItemId()
        navView.setOnItemSelectedListener(this)
        navView.selectedItemId = targetId

        // Walks the bar's direct children to reach the NavigationBarMenuView. For each item view,
        // both the small and the large label get two lines and centered gravity, so long titles
        // wrap instead of being cut off.
        val count = navView.childCount
        if (count != 0) {
            for (i in 0 until count) {
                val child = navView.getChildAt(i)
                if (child is NavigationBarMenuView) {
                    val menuView = child as ViewGroup
                    val viewCount = menuView.childCount

                    for (k in 0 until viewCount) {
                        val itemView = menuView.getChildAt(k)
                        val smallTitle = itemView.findViewById<TextView>(R.id.navigation_bar_item_small_label_view)
                        smallTitle.setLines(2)
                        smallTitle.gravity = Gravity.CENTER
                        val largeTitle = itemView.findViewById<TextView>(R.id.navigation_bar_item_large_label_view)
                        largeTitle.setLines(2)
                        largeTitle.gravity = Gravity.CENTER
                    }
                }
            }
        }
    }

    /**
     * Bottom navigation: shows the chosen page. While a comparison scan runs on a visible page
     * that is not SINGLE, leaving for another page than comparison asks first (request 512,
     * handled in onPositive); the item is then not highlighted.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // An id that matches no page returns false, which leaves the navigation bar unchanged.
        val selection = SettingItem.values().firstOrNull { it.getMenuItemId() == item.itemId } ?: return false
        val scanSession: ComparisonController? = ScanSession.INSTANCE.scanResult
        // The guard applies only when a measurement is running and the target is not the
        // comparison page; moving to comparison never asks.
        if (selection != SettingItem.COLOR_COMPARISON && scanSession != null && scanSession.measuring) {
            for (frag in supportFragmentManager.fragments) {
                if (frag is BaseFragment && frag.getComparisonMode() != ComparisonMode.SINGLE && frag.isVisible) {
                    // The target page rides on the dialog as its any-object, so the request 512
                    // branch of onPositive can finish the switch after the user confirms.
                    showMessageDialog(getString(R.string.dialog_connected_device_other_message), 512, selection)
                    return false
                }
            }
        }
        val settingsBtn = findViewById<ImageButton>(R.id.app_settings_btn)
        // The settings button is visible only on the measurement and comparison pages, and hidden
        // on every other page.
        settingsBtn.visibility =
            if (selection == SettingItem.COLOR_MEASUREMENT || selection == SettingItem.COLOR_COMPARISON) View.VISIBLE else View.GONE
        findViewById<ViewPager2>(R.id.page).setCurrentItem(selection.position, false)
        return true
    }

    /**
     * When there is no intent, returns DEFAULT. Otherwise returns the page stored under the
     * view-pager key, which onPause keeps current. For example, pausing on the comparison page
     * makes later calls return COLOR_COMPARISON.
     */
    fun getCurrentSelection(): SettingItem? {
        if (intent != null) {
            return MunsellUtils.getSerializableExtraCompat(intent, INTENT_KEY_VIEW_PAGER_SELECT, SettingItem::class.java) as SettingItem?
        }

        return SettingItem.DEFAULT
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.app_top_menu, menu)
        for (i in 0 until menu.size()) {
            val item = menu.getItem(i)
            if (item.itemId == R.id.action_spec_library) {
                val view = item.actionView
                if (view != null) {
                    view.setOnClickListener(SpectrumClickHandler(this, 4))
                }
            }
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Builds an OK/Cancel SimpleDialog with an empty title. Both requestCode and argument travel
     * with the dialog, so onPositive and onNegative receive the code and can read the argument
     * back through getAnyObject.
     */
    fun showMessageDialog(message: String,
                          requestCode: Int,
                          argument: SettingItem?) {
        val dialog = SimpleDialog.newInstance(null, requestCode, "", message)
        dialog.setPositiveTitle(getString(R.string.app_label_ok))
        dialog.setNegativeTitle(getString(R.string.app_label_cancel))
        dialog.setAnyObject(argument)
        ColorCodec.showDialog(dialog, supportFragmentManager)
    }

    /**
     * A cancelled SimpleDialog does nothing, so declining request 512 leaves both the page and the
     * highlighted item as they were.
     */
    override fun onNegative(dialog: BaseDialogFragment, requestCode: Int) {
        val tag = dialog.tag
        if (dialog is SimpleDialog) {
        } else if (requestCode == 256) {
            val fragment = dialog as SettingsDialogFragment
            val menuId = fragment.selectedPage
            if (menuId == MenuEntry.USAGE_STATUS) {
                val intent = Intent("TopActivityReceiver.LiveData.ACTION_OPEN_MENU")
                intent.putExtra(
                    "TopActivityReceiver.LiveData.KEY_MENU_ID",
                    menuId
                )
                intent.putExtra(
                    "TopActivityReceiver.LiveData.KEY_USAGE_ENABLE",
                    false
                )
                viewModel.primaryData.setValue(intent)
            }
            fragment.dismiss()
        } else if (requestCode == 1024 || requestCode == 1026 || Objects.equals(tag, "Login")) {
            val err: PortComError? = (dialog as LoginDialogFragment).getPortServiceError()
            // NoError and Cancel stay silent. Any other port error is turned into a label and
            // shown in an OK-only dialog under request 1025, which no branch of onPositive
            // handles, so OK only closes it.
            if (!(err === PortComError.NoError || err === PortComError.Cancel)) {
                val dialog = SimpleDialog.newInstance(null,
                    1025,
                    "",
                    MunsellUtils.getPropertyLabel(applicationContext, err)
                )
                dialog.setPositiveTitle(getString(R.string.app_label_ok))
                ColorCodec.showDialog(dialog, supportFragmentManager)
            }
        }
    }

    override fun onPositive(dialog: BaseDialogFragment, requestCode: Int) {
        // For usage status, positive posts the same intent as onNegative but with usage enable
        // true. Any other page goes through sendMenuOpenBroadcast.
        if (requestCode == 256) {
            val fragment = dialog as SettingsDialogFragment
            val menuId = fragment.selectedPage
            if (menuId == MenuEntry.USAGE_STATUS) {
                val intent = Intent("TopActivityReceiver.LiveData.ACTION_OPEN_MENU")
                intent.putExtra(
                    "TopActivityReceiver.LiveData.KEY_MENU_ID",
                    menuId
                )
                intent.putExtra(
                    "TopActivityReceiver.LiveData.KEY_USAGE_ENABLE",
                    true
                )
                viewModel.primaryData.setValue(intent)
            } else {
                sendMenuOpenBroadcast(menuId)
            }

            fragment.dismiss()
        } else if (requestCode == 512) {
            val scanSession: ComparisonController? = ScanSession.INSTANCE.scanResult
            if (scanSession != null) {
                scanSession.stopMeasuring()
                scanSession.reset()
            }

            val selection =
                (dialog as SimpleDialog).getAnyObject() as SettingItem

            val settingsBtn = findViewById<ImageButton>(R.id.app_settings_btn)
            if (selection == SettingItem.COLOR_MEASUREMENT || selection == SettingItem.COLOR_COMPARISON) {
                settingsBtn.visibility = View.VISIBLE
            } else {
                settingsBtn.visibility = View.GONE
            }

            val viewPager = findViewById<ViewPager2>(R.id.page)
            viewPager.setCurrentItem(selection.position, false)

            val navView = findViewById<BottomNavigationView>(R.id.nav_view)
            val item = navView.menu.findItem(selection.getMenuItemId())
            // Setting isChecked directly updates the highlight without firing the selected
            // listener again. setCurrentItem alone leaves the navigation bar unchanged.
            item.isChecked = true
        } else if (requestCode == 768) {
            val scanSession: ComparisonController? = ScanSession.INSTANCE.scanResult
            if (scanSession != null) {
                scanSession.stopMeasuring()
                scanSession.reset()
            }
        } else if (requestCode == 769) {
            val scanSession: ComparisonController? = ScanSession.INSTANCE.scanResult
            if (scanSession != null) {
                scanSession.stopMeasuring()
                scanSession.reset()
            }

            if (PortModeManager.isSessionValid()) {
                val context: Context? = applicationContext
                val intent = Intent(context, PortModeActivity::class.java)
                startActivity(intent)
            } else {
                sendMenuOpenBroadcast(MenuEntry.SPOT_COLOR_ADJUSTMENT)
            }
        } else if (requestCode == 770) {
            val scanSession: ComparisonController? = ScanSession.INSTANCE.scanResult
            if (scanSession != null) {
                scanSession.stopMeasuring()
                scanSession.reset()
            }
            handleTabShortcut()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // The page comes from the new intent. When that is null, getCurrentSelection still reads
        // the old intent at this point, so the fallback is the page that onPause saved.
        var setting: SettingItem? = MunsellUtils.getSerializableExtraCompat(
            intent,
            INTENT_KEY_VIEW_PAGER_SELECT,
            SettingItem::class.java
        ) as SettingItem?
        if (setting == null) {
            setting = getCurrentSelection()
        }

        // This must come after the fallback above and before the getIntent reads below, so that
        // the new intent's mode, color and scan flag build the adapter.
        setIntent(intent)

        val viewPager = findViewById<ViewPager2>(R.id.page)

        // The adapter is rebuilt only when the old one is a MeasurementPagerAdapter. Each cached
        // fragment's arguments are collected per page and handed to the new adapter.
        val oldAdapter = viewPager.adapter
        if (oldAdapter is MeasurementPagerAdapter) {
            val states = HashMap<SettingItem, Bundle?>()

            for (item in SettingItem.values()) {
                // The fragment cache is keyed by page position as a Long, so position 2, for
                // example, is looked up as 2L.
                val fragment = oldAdapter.fragmentCache.get(item.position.toLong())
                if (fragment != null) {
                    states[item] = fragment.arguments
                }
            }

            val newAdapter = MeasurementPagerAdapter(this, states)
            val currentMode =
                if (getIntent() != null) MunsellUtils.getSerializableExtraCompat(
                    getIntent(),
                    INTENT_KEY_COMPARISON_MODE,
                    ComparisonMode::class.java
                ) as ComparisonMode? else ComparisonMode.SINGLE
            val currentColor =
                if (getIntent() != null) MunsellUtils.getSerializableExtraCompat(
                    getIntent(),
                    INTENT_KEY_STANDARD_COLOR,
                    ColorEntry::class.java
                ) as ColorEntry? else null
            val isRequestScan =
                if (getIntent() != null) getIntent().getBooleanExtra(
                    INTENT_KEY_NEED_REQUEST_SCAN,
                    false
                ) else false

            newAdapter.mode = currentMode
            newAdapter.standardColor = currentColor
            newAdapter.needRequestScan = isRequestScan

            viewPager.adapter = newAdapter
        }

        // Assigning selectedItemId also runs onNavigationItemSelected, which updates the settings
        // button and can raise the measuring-conflict dialog.
        viewPager.setCurrentItem(setting!!.position, false)

        val targetId = setting.getMenuItemId()
        val navView = findViewById<BottomNavigationView>(R.id.nav_view)
        navView.selectedItemId = targetId
    }

    /**
     * Saves the visible page into the activity's own intent object, so that getCurrentSelection
     * and the onNewIntent fallback resume from it.
     */
    override fun onPause() {
        super.onPause()
        val pager = findViewById<ViewPager2>(R.id.page)
        val position = pager.currentItem
        val selection = SettingItem.fromPosition(position)

        if (getIntent() != null) {
            getIntent().putExtra(INTENT_KEY_VIEW_PAGER_SELECT, selection)
        }
    }

    /**
     * Opens the settings dialog with empty arguments and request 256. Its result comes back to the
     * 256 branches of onPositive and onNegative.
     */
    override fun navigateBack() {
        val fragmentManager = supportFragmentManager
        val dialogFragment = SettingsDialogFragment()
        val args = Bundle()
        dialogFragment.arguments = args
        dialogFragment.setTarget(null, 256)
        dialogFragment.show(fragmentManager, SettingsDialogFragment::class.java.simpleName)
    }

    private fun startPortProcess() {
        PortService.getInstance()

        // Only checked once after launch; opens the port screen without UI when not connected
        if (BackendHolder.initialized) {
            if (!PortModeManager.isSessionValid()) {
                val intent = Intent(this, PortWorkActivity::class.java).apply {
                    putExtra("showUI", false)
                }
                // The result of this headless port screen is delivered to the DispatchCallback
                // registered in activityResultLauncher.
                activityResultLauncher.launch(intent)
            }
            // The flag is cleared whether or not the screen was launched, so a later onCreate
            // skips the check.
            BackendHolder.initialized = false
        }
    }

    /**
     * With no valid port session, this only opens the upload-color-palette menu. With a valid
     * session, it first finds the page for the highlighted item, falling back to DEFAULT when no
     * id matches.
     */
    fun handleTabShortcut() {
        if (PortModeManager.isSessionValid()) {
            val navView: BottomNavigationView = findViewById(R.id.nav_view)
            val selectedId = navView.selectedItemId
            var currentItem: SettingItem = SettingItem.DEFAULT
            val allItems = SettingItem.values()
            val count = allItems.size
            for (i in 0 until count) {
                val item = allItems[i]
                if (item.getMenuItemId() == selectedId) {
                    currentItem = item
                    break
                }
            }

            // On the sample-book page, this toggles between tabs. ViewPager2 tags its fragments
            // "f" plus the item id, so "f3" is the fragment for item id 3 and "f0" is the inner
            // fragment for item id 0. If any fragment, view or tab is missing, nothing happens.
            if (currentItem.name == "COLOR_SAMPLE_BOOK") {
                val sampleBookFragment = supportFragmentManager.findFragmentByTag("f3") as TabbedColorSampleBookFragment?
                if (sampleBookFragment != null) {
                    val sampleBookView = sampleBookFragment.view
                    if (sampleBookView != null) {
                        val sampleBookTabs = sampleBookView.findViewById<TabLayout>(R.id.tabs)
                        if (sampleBookTabs != null) {
                            // Outer tab 1 goes back to tab 0. Otherwise, inner palette tab 0 moves
                            // to tab 1. In both cases secondaryData is set to true before
                            // select(), and setValue reaches active observers before the tab
                            // changes.
                            if (sampleBookTabs.selectedTabPosition == 1) {
                                val firstTab = sampleBookTabs.getTabAt(0)
                                if (firstTab != null) {
                                    viewModel.secondaryData.setValue(true)
                                    firstTab.select()
                                }
                            } else {
                                val paletteTabsFragment = sampleBookFragment.childFragmentManager.findFragmentByTag("f0") as PaletteTabsFragment?
                                if (paletteTabsFragment != null) {
                                    val paletteTabsView = paletteTabsFragment.view
                                    if (paletteTabsView != null) {
                                        val paletteTabs =
                                            paletteTabsView.findViewById<TabLayout>(R.id.tabLayout)
                                        if (paletteTabs != null && paletteTabs.selectedTabPosition == 0) {
                                            val secondTab = paletteTabs.getTabAt(1)
                                            if (secondTab != null) {
                                                viewModel.secondaryData.setValue(true)
                                                secondTab.select()
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // On any other page, BottomNavigationSelector is posted to the bar's message
                // queue, so it runs after the current work on the main thread.
                navView.post(BottomNavigationSelector(this, navView))
            }
        } else {
            sendMenuOpenBroadcast(MenuEntry.UPLOAD_COLOR_PALETTE)
        }
    }

    /**
     * Posts the menu intent on primaryData instead of sending a system broadcast. menuId may be
     * null and is stored as is. LiveData.setValue must be called on the main thread.
     */
    fun sendMenuOpenBroadcast(menuId: MenuEntry?) {
        val intent = Intent("TopActivityReceiver.LiveData.ACTION_OPEN_MENU")
        intent.putExtra("TopActivityReceiver.LiveData.KEY_MENU_ID", menuId)
        viewModel.primaryData.setValue(intent)
    }

    /**
     * primaryData carries open-menu intents from the dialog callbacks and sendMenuOpenBroadcast.
     * secondaryData carries true from handleTabShortcut. Both are typed Any, so observers must
     * cast what they receive.
     */
    class TopViewModel : ViewModel() {
        @JvmField
        val primaryData = MutableLiveData<Any>()
        @JvmField
        val secondaryData = MutableLiveData<Any>()

        companion object {
            @JvmField
            val FACTORY: ViewModelInitializer<TopViewModel> =
                ViewModelInitializer(TopViewModel::class.java) { TopViewModel() }

            @JvmStatic
            fun getViewModel(): TopViewModel {
                val owner = AppApplication.instance
                // FACTORY builds a plain TopViewModel. The provider reuses the one stored under
                // the application instance, so every activity calling this shares the same
                // LiveData.
                val factory = ViewModelProvider.Factory.from(FACTORY)
                return ViewModelProvider(owner, factory).get(TopViewModel::class.java)
            }
        }
    }

    companion object {
        @JvmField
        val UNSET_CODE = 0
        private const val KEY_SHOW_PROGRESS_ON_CREATE = "showProgress"
        private const val INTENT_KEY_VIEW_PAGER_SELECT = "TopActivity.BundleKey.VIEW_PAGER_SELECT"
        private const val INTENT_KEY_COMPARISON_MODE = "TopActivity.BundleKey.COMPARISON_MODE"
        private const val INTENT_KEY_STANDARD_COLOR = "TopActivity.BundleKey.STANDARD_COLOR"
        private const val INTENT_KEY_NEED_REQUEST_SCAN = "TopActivity.BundleKey.NEED_REQUEST_SCAN"

        /**
         * Returns true and shows a cannot-start dialog with the caller's request code and a null
         * argument when a measurement is running and a visible BaseFragment is in a mode other
         * than SINGLE. It returns at the first match, so only one dialog is shown; otherwise it
         * returns false.
         */
        @JvmStatic
        fun showConflictDialog(activity: TopActivity, argument: Int): Boolean {
            val scanSession: ComparisonController? = ScanSession.INSTANCE.scanResult
            var needConflict = false
            if (scanSession != null && scanSession.measuring) {
                needConflict = true
            }
            if (needConflict) {
                val fragment: FragmentManager = activity.supportFragmentManager

                // フラグメント内に機能が動作中か確認
                for (frag in fragment.fragments) {
                    if (frag is BaseFragment) {
                        if (frag.getComparisonMode() != ComparisonMode.SINGLE &&
                            frag.isVisible) {
                            activity.showMessageDialog(
                                activity.getString(R.string.app_msg_can_not_start),
                                argument, null
                            )
                            return true
                        }
                    }
                }
            }
            return false
        }

        @JvmStatic
        fun createColorMeasurementIntent(context: Context?): Intent {
            val intent = Intent(context, TopActivity::class.java)
            intent.putExtra(INTENT_KEY_VIEW_PAGER_SELECT, SettingItem.COLOR_MEASUREMENT)
            intent.putExtra(INTENT_KEY_COMPARISON_MODE, ComparisonMode.SINGLE)

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            return intent
        }

        @JvmStatic
        fun createComparisonIntent(context: Context?, mode: ComparisonMode?): Intent {
            val intent = Intent(context, TopActivity::class.java)
            intent.putExtra(INTENT_KEY_VIEW_PAGER_SELECT, SettingItem.COLOR_COMPARISON)
            intent.putExtra(INTENT_KEY_COMPARISON_MODE, mode)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            return intent
        }
    }
}
