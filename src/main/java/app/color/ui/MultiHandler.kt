/*
 * One object implements many unrelated callback interfaces, and each callback casts the stored
 * target to the one type it serves, so an instance only works for the callbacks that match what it
 * was built around. Where one callback serves several targets (insets, refresh, toString, search
 * bar action), incr picks the branch. The secondary constructors fix incr and build or wrap the
 * target: a Service gives mode 14 with its application context, and a consent map gives mode 10. A
 * callback whose cast does not fit the target throws ClassCastException. The private extensions at
 * the end read Material fields through getDeclaredField for the swipe and insets callbacks.
 */
package app.color.ui

import android.app.Service
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ListView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import R.ViewPredicate
import app.dialog.DialogUtils
import app.dialog.InputDialogFragment
import app.dialog.SimpleDialog
import app.dialog.TextInputSetting
import app.alnebex.PaletteListFragment
import app.licenses.LicenseListAdapter
import app.rows.ColorGroupRow
import app.rows.ListRow
import app.sections.ItemListAdapter
import app.spectrum.ui.ButtonListener
import app.spectrum.ui.Refreshable
import app.spectrum.ui.ResultTask
import app.spectrum.ui.SearchBarActionListener
import app.spectrum.ui.ToolBarListener
import app.ui2.InsetsCallback
import app.ui2.WindowInsetsCompat
import auth.RecaptchaConfigException
import auth.TokenRefresher
import com.epson.pelronex.PelroNexUtils
import com.epson.spectrometer.view.SearchBarView
import com.epson.spectrometer.view.ToolBarView
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.measurement.zzr
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.behavior.SwipeDismissBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.recaptcha.RecaptchaAction
import com.google.android.recaptcha.RecaptchaTasksClient
import common.CallbackBridge
import components.ServiceComponent
import decode.DecoderThread
import java.io.IOException
import java.lang.ref.SoftReference
import java.util.EnumMap
import java.util.EnumSet
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap
import listeners.ItemClickHandler
import lookup.NamedItem
import measurement.ConsentSource
import measurement.ConsentType
import measurement.EventReporter
import measurement.LogChannel
import measurement.MeasurementService
import measurement.NetworkResponseListener
import measurement.ResponseHandler
import popup.ActionMenu
import popup.PopupCallback
import popup.SubActionMenu
import recycler.BoundsCallback
import recycler.RecyclerLayoutParams
import app.color.ui.RecyclerLayouts
import samples.SampleBrowserFragment
import app.color.ui.SampleListFragment
import sheet.EdgeToEdgeCallback
import sheet.SheetDialog
import state.SearchState
import support.RetryableException
import support.StateLookup
import viewmodel.CreationExtras
import viewmodel.ModelInitializer
import widget.MenuCallback
import widget.OverflowMenuPresenter

/**
 * 多目的ハンドラー。
 * 処理切り替え識別子に応じて、異なる型の対象に対する各メソッドのハンドリングを行う
 */
class MultiHandler private constructor(val incr: Int, val target: Any) :
    SearchBarActionListener,
    ToolBarListener,
    Refreshable,
    ButtonListener,
    androidx.lifecycle.ViewModelProvider.Factory,
    PopupCallback,
    MenuCallback,
    zzr,
    NetworkResponseListener,
    OnCompleteListener<Any>,
    OnFailureListener,
    Continuation<Any, Any>,
    InsetsCallback,
    ViewPredicate,
    BoundsCallback {
    /**
     * コンストラクタ.
     *
     * @param target  対象.
     * @param mode  処理切り替え識別子.
     */
    constructor(target: Any, mode: Int) : this(mode, target)

    /**
     * コンストラクタ.
     *
     * サービスからアプリケーションコンテキストを取得する.
     *
     * @param service サービス.
     */
    constructor(service: Service) : this(
        14,
        Preconditions.checkNotNull(Preconditions.checkNotNull(service).applicationContext)
    )

    /**
     * コンストラクタ.
     *
     * @param vendorConsents 同意.
     */
    constructor(vendorConsents: EnumMap<ConsentType, ConsentSource>) : this(10, EnumMap<ConsentType, ConsentSource>(ConsentType::class.java).apply {
        // The caller's entries are copied into a fresh EnumMap, so later puts through
        // setConsentStatus or putConsent never change the caller's map.
        putAll(vendorConsents)
    })

    /**
     * コンストラクタ.
     *
     * @param layoutBehavior  処理切り替え識別子.
     */
    constructor(layoutBehavior: Int) : this(layoutBehavior, when (layoutBehavior) {
        // Mode 10 starts with an empty consent map, so toString reports every type as UNSET until
        // something is put.
        10 -> EnumMap<ConsentType, ConsentSource>(ConsentType::class.java)
        // Mode 24 gets the concurrent map that getOrCreateResource casts to; any other mode gets
        // an empty SettingFlag set.
        24 -> ConcurrentHashMap<Any, Any>()
        else -> EnumSet.noneOf(SettingFlag::class.java)
    })

    /**
     * コンストラクタ.
     *
     * @param initializers ViewModel の生成処理一覧.
     */
    constructor(initializers: Array<ModelInitializer>) : this(6, initializers)

    /**
     * ポップアップメニュー表示のコールバック.
     */
    override fun onMenuModeChanged(menu: ActionMenu, start: Boolean) {
        // A submenu's change first closes the menu tree from its parent's root, and only then is
        // the presenter's callback told.
        if (menu is SubActionMenu) {
            menu.parentMenu.rootMenu().close(false)
        }
        // When the presenter has no callback, the event is dropped after the submenu handling
        // above.
        val callback = (target as OverflowMenuPresenter).callback
        callback?.onMenuModeChanged(menu, start)
    }

    /**
     * 選択された項目のコールバック.
     */
    override fun onMenuItemSelected(menu: ActionMenu): Boolean {
        val presenter = target as OverflowMenuPresenter
        // The presenter's own top menu is not handled here; any other menu must be a
        // SubActionMenu, or the cast throws.
        if (menu === presenter.menu) return false
        // The submenu's item id is recorded before the callback runs, even when no callback is set
        // and false is returned.
        presenter.openSubMenuId = (menu as SubActionMenu).item.id
        val callback = presenter.callback
        return callback?.onMenuItemSelected(menu) ?: false
    }

    /**
     * スワイプで閉じられるビューをずらして非表示にする.
     *
     * @param view 対象ビュー.
     * @return 処理した場合 true.
     */
    @Suppress("UNCHECKED_CAST")
    override fun perform(view: View): Boolean {
        // Only a view that the behavior allows to be dismissed is moved; any other view is left
        // alone and false is returned.
        val behavior = target as SwipeDismissBehavior<View>
        if (behavior.w(view)) {
            // Layout direction 1 is View.LAYOUT_DIRECTION_RTL.
            val rtl = view.layoutDirection == 1
            val direction = behavior.d
            // The view is pushed one full width left when direction 0 meets RTL or direction 1
            // meets LTR, and one width right otherwise; for example, a 300px LTR view with
            // direction 1 is offset by -300, then made fully transparent.
            view.offsetLeftAndRight(if (direction == 0 && rtl || direction == 1 && !rtl) -view.width else view.width)
            view.alpha = 0.0f
            return true
        }
        return false
    }

    /**
     * ウィンドウインセットを適用する.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        when (incr) {
            23 -> {
                val layout = target as CollapsingToolbarLayout
                // Insets are kept only when the layout fits system windows; otherwise null is
                // stored in their place.
                val newInsets: WindowInsetsCompat? = if (layout.fitsSystemWindows) insets else null
                // Layout is requested only when the kept value actually changes, so identical
                // repeated dispatches do not trigger a new layout pass.
                if (!Objects.equals(layout.B, newInsets)) {
                    layout.B = newInsets
                    layout.requestLayout()
                }
                // The returned insets have their system window part consumed, so views below this
                // layout do not receive it.
                return insets.impl.consumeSystemWindowInsets()
            }
            else -> {
                val dialog = target as SheetDialog
                val previous = dialog.edgeToEdgeCallback
                // The previous edge-to-edge callback is removed from the sheet behavior first, so
                // repeated inset dispatches do not pile up callbacks.
                if (previous != null) {
                    dialog.behavior.W.remove(previous)
                }
                // A fresh callback built from the current container and insets replaces the stored
                // one and is bound to the dialog's window.
                EdgeToEdgeCallback(dialog.container, insets).also { dialog.edgeToEdgeCallback = it }.setWindow(dialog.window)
                val behavior: BottomSheetBehavior<*> = dialog.behavior
                val callback = dialog.edgeToEdgeCallback
                val callbacks = behavior.W
                // The contains check keeps the new callback registered only once.
                if (!callbacks.contains(callback)) {
                    callbacks.add(callback)
                }
                // In the sheet branch the insets are passed on unconsumed.
                return insets
            }
        }
    }

    /**
     * 子ビューを取得.
     *
     * @param index position.
     * @return 取得したView.
     */
    override fun getChildAt(index: Int): View? {
        return (target as RecyclerLayouts).childAt(index)
    }

    /**
     * 右パディングを除いた右端位置を取得.
     *
     * @return 位置.
     */
    override fun getItemCount(): Int {
        val layouts = target as RecyclerLayouts
        // The result is the layouts' width less its right padding, which is the right limit for
        // content; for example, a width of 1080 with padding 24 gives 1056.
        return layouts.width - layouts.rightPadding()
    }

    /**
     * 左パディングを取得.
     *
     * @return 位置.
     */
    override fun getChildCount(): Int {
        // Returns the left padding, which is the left limit that pairs with the right limit from
        // getItemCount.
        return (target as RecyclerLayouts).leftPadding()
    }

    /**
     * 検索バークリア時の処理.
     */
    override fun refresh() {
        when (incr) {
            2 -> {
                val fragment = target as SearchListFragment
                (fragment.findCachedView(2131231507) as SearchBarView).setSearchText("")
                // When no search state is found, only the bar text is cleared and the list is left
                // as it is.
                val state: SearchState? = StateLookup.findSearchState(fragment)
                if (state != null) {
                    // The query is emptied before the reset, the clear and the reload, so the
                    // reload sees the empty query.
                    state.query = ""
                    fragment.resetState()
                    fragment.items.clear()
                    fragment.reloadList()
                }
            }
            else -> {
                val fragment = target as SampleBrowserFragment
                (fragment.findCachedView(2131231507) as SearchBarView).setSearchText("")
                val state: SearchState? = StateLookup.findSearchState(fragment)
                if (state != null) {
                    // Unlike mode 2, this branch keeps the current items and no reset runs; it
                    // only reloads.
                    state.query = ""
                    fragment.reloadList()
                }
            }
        }
    }

    /**
     * 右側の装飾込みの位置を取得.
     *
     * @return 位置.
     */
    override fun getRightDecorationWidth(view: View): Int {
        val params = view.layoutParams as RecyclerLayoutParams
        target as RecyclerLayouts
        // The cast only checks the target's type. The edge is the static decorated right plus the
        // right margin; for example, a decorated right of 500 with margin 16 gives 516.
        return RecyclerLayouts.decoratedRight(view) + params.rightMargin
    }

    /**
     * ネットワークレスポンスのコールバック.
     */
    override fun onNetworkResponse(url: String, status: Int, exception: IOException?, data: ByteArray?, header: Map<String, List<String>>?) {
        (target as ResponseHandler).handleResponse(url, status, exception, data, header)
    }

    /**
     * ツールバーアクション処理.
     *
     * @param view ツールバー.
     * @param id 操作種別.
     */
    override fun onToolAction(view: ToolBarView, id: Int) {
        // Only actions 6 and 7 are handled; any other id does nothing.
        val fragment = target as SelectionFragment
        if (id == 6) {
            // Action 6 empties the selection, then redraws the list before the buttons.
            fragment.selectedIds.clear()
            fragment.updateList()
            fragment.updateButtons()
        } else if (id == 7) {
            // Action 7 walks every adapter row and selects each ColorGroupRow by its group id,
            // used as both key and value; every row must still be a ListRow, or the cast throws.
            val items = ((fragment.findCachedView(2131231453) as RecyclerView).adapter as ItemListAdapter).items
            for (index in 0 until items.size) {
                val row = items[index] as ListRow
                if (row is ColorGroupRow) {
                    val groupId = row.groupId
                    fragment.selectedIds.put(groupId, groupId)
                }
            }
            fragment.updateList()
            fragment.updateButtons()
        }
    }

    /**
     * 左側の装飾込みの位置を取得.
     *
     * @return 位置.
     */
    override fun getLeftDecorationWidth(view: View): Int {
        val params = view.layoutParams as RecyclerLayoutParams
        target as RecyclerLayouts
        // This mirrors the right side: decorated left minus left margin, for example 40 - 16 = 24,
        // so the margin outside the decoration is included.
        return RecyclerLayouts.decoratedLeft(view) - params.leftMargin
    }

    /**
     * ViewModel を作成する.
     *
     * @param c 作成するViewModelクラス.
     * @param extras 作成時に渡される extras.
     * @return 作成したViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : androidx.lifecycle.ViewModel> create(c: Class<T>, extras: CreationExtras): T {
        // The requested class is compared as a Kotlin class against each initializer's model
        // class, and the first match wins when several share a class.
        val kClass = c.kotlin
        val initializers = target as Array<ModelInitializer>
        // The search runs on a copy of the stored array. No match, or a factory that returns null,
        // ends in IllegalArgumentException naming the class.
        val copy = initializers.copyOf()
        // 対象クラスの初期化処理を探し、extras を渡して生成する
        return copy.firstOrNull { it.modelClass == kClass }?.factory?.invoke(extras) as T?
            ?: throw IllegalArgumentException("No initializer set for given class " + PelroNexUtils.displayName(kClass))
    }

    /**
     * ボタンクリック。
     *
     * @param id Button種別。
     */
    override fun onButtonClicked(id: Int) {
        // Only button 4 is handled: a two-button dialog is built on the fragment with 512 and
        // shown through the fragment's parent fragment manager.
        if (id == 4) {
            val fragment: Fragment = target as StandardGroupDetailEditFragment
            val dialog = SimpleDialog.newInstance(fragment, 512, "", fragment.getString(2131820850))
            dialog.setPositiveText(fragment.getString(2131820653))
            dialog.setNegativeText(fragment.getString(2131820630))
            DialogUtils.show(dialog, fragment.parentFragmentManager)
        }
    }

    /**
     * 完了処理.
     *
     * ここではライセンス一覧画面を構築する.
     */
    override fun onComplete(task: Task<Any>) {
        // The license screen is built when the app-name task completes, whatever its outcome.
        val activity = target as OssLicensesMenuActivity
        val packageName = activity.packageName

        // A destroyed or finishing activity gets no content view at all.
        if (activity.isDestroyed) {
            return
        }
        if (!activity.isFinishing) {
            // The package name is the fallback; a successful task's result replaces it, even when
            // that result is null.
            var appName: String? = packageName
            if (task.isSuccessful) {
                appName = task.result as String?
            }
            // This is assigned before the layout and list lookups below, which read it back.
            activity.d = CallbackBridge.createResources(activity, appName)

            // ライセンス一覧のレイアウトを設定する.
            val licenseMenuInflater: LayoutInflater = activity.layoutInflater
            val resourceHolder = activity.d
            val res = resourceHolder.a
            // The layout and the list are found by resource name at runtime; getIdentifier returns
            // 0 for an unknown name, and the following lookups then fail.
            val layoutId =
                res.getIdentifier("libraries_social_licenses_license_menu_activity", "layout", resourceHolder.b)
            activity.setContentView(licenseMenuInflater.inflate(res.getXml(layoutId), null, false))
            val listHolder = activity.d
            val licenseListId: Int = listHolder.a.getIdentifier("license_list", "id", listHolder.b)
            activity.a = activity.findViewById<View>(licenseListId) as ListView
            val adapter = LicenseListAdapter(activity, activity)
            activity.b = adapter
            activity.a.adapter = adapter
            activity.a.onItemClickListener = ItemClickHandler(this, 2)
        }
    }

    /**
     * 失敗時の処理.
     *
     * トークン更新の失敗時に、待機時間を延ばして再更新を予約する.
     */
    override fun onFailure(e: Exception) {
        // Only a RetryableException reschedules a refresh; any other failure is ignored here.
        if (e is RetryableException) {
            val logger = TokenRefresher.logger
            logger.log("Failure to refresh token; scheduling refresh after failure")
            val refresher = (target as ResultTask).refresher as TokenRefresher
            // The backoff works like this: delays of 30 to 480 double (30 becomes 60, 480 becomes
            // 960), 960 stays at 960 as the ceiling, and any other value, such as 0 or 45,
            // restarts at 30.
            val seconds = refresher.retrySeconds.toInt()
            refresher.retrySeconds =
                if (seconds != 30 && seconds != 60 && seconds != 120 && seconds != 240 && seconds != 480) {
                    if (seconds != 960) 30L else 960L
                } else {
                    2L * refresher.retrySeconds
                }
            val currentTimeMillis = System.currentTimeMillis()
            // The absolute time is stored from the same delay that is posted below, so both name
            // the same moment.
            refresher.nextRefreshMillis = refresher.retrySeconds * 1000L + currentTimeMillis
            logger.log("Scheduling refresh for " + refresher.nextRefreshMillis)
            refresher.handler.postDelayed(refresher.refreshRunnable, refresher.retrySeconds * 1000L)
        }
    }

    /**
     * キャッシュから取得し、無ければ作成してキャッシュする.
     */
    @Suppress("UNCHECKED_CAST")
    fun getOrCreateResource(typedArrayResId: String?): Any? {
        // A null id returns null without touching the cache.
        if (typedArrayResId != null) {
            val cache = target as ConcurrentHashMap<String, SoftReference<Any>>
            val reference = cache[typedArrayResId]
            val value: Any?
            if (reference != null && reference.get() != null) {
                value = reference.get()
            } else {
                val item = NamedItem(typedArrayResId)
                cache[typedArrayResId] = SoftReference(item)
                value = item
            }
            return value
        }
        return null
    }

    /**
     * 動作中であればハンドラーにメッセージを送る.
     */
    fun notifyHandler() {
        // The running check and the send both happen while holding the thread's lock.
        synchronized((target as DecoderThread).lock) {
            val thread = target as DecoderThread
            if (thread.running) {
                thread.handler.obtainMessage(2131231804).sendToTarget()
            }
        }
    }

    /**
     * This continues a task that yields a reCAPTCHA client. Success runs the stored action on that
     * client. A config failure becomes an empty-string result so the chain goes on, and any other
     * failure is passed on as a failed task. A failed task must carry an exception, which
     * checkNotNull enforces.
     */
    override fun then(task: Task<Any>): Any {
        if (task.isSuccessful) {
            return (task.result as RecaptchaTasksClient).executeTask(target as RecaptchaAction)
        } else {
            val e = Preconditions.checkNotNull(task.exception)
            if (e is RecaptchaConfigException) {
                // Level 4 is Log.INFO, so the note is written only when that tag allows info
                // output.
                if (Log.isLoggable("RecaptchaHandler", 4)) {
                    Log.i("RecaptchaHandler", "Ignoring error related to fetching recaptcha config - " + e.message)
                }
                return Tasks.forResult("")
            }
            return Tasks.forException<Any>(e)
        }
    }

    /**
     * A numeric code is mapped to a consent source and stored for the type: -30 gives TCF, -20 and
     * 0 give API, -10 gives MANIFEST, 30 gives INITIALIZATION, and anything else gives UNSET.
     * Storing the same type again keeps the last value.
     */
    @Suppress("UNCHECKED_CAST")
    fun setConsentStatus(type: ConsentType, i: Int) {
        var source: ConsentSource = ConsentSource.UNSET
        when (i) {
            -30 -> {
                source = ConsentSource.TCF
            }
            -20 -> {
                source = ConsentSource.API
            }
            -10 -> {
                source = ConsentSource.MANIFEST
            }
            0 -> {
                source = ConsentSource.API
            }
            30 -> {
                source = ConsentSource.INITIALIZATION
            }
        }
        with (target as EnumMap<ConsentType, ConsentSource>) {
            put(type, source)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun toString(): String {
        // Mode 10 prints "1" followed by one code per ConsentType in enum order, using UNSET for
        // types absent from the map; other modes fall back to the default toString.
        when (incr) {
            10 -> {
                val b = StringBuilder("1")
                ConsentType.values().forEach { v ->
                    val source = (target as EnumMap<ConsentType, ConsentSource>)[v] ?: ConsentSource.UNSET
                    b.append(source.code)
                }
                return b.toString()
            }
            else -> {
                return super.toString()
            }
        }
    }

    /**
     * The source is stored as given, replacing any earlier one for the type.
     */
    @Suppress("UNCHECKED_CAST")
    fun putConsent(type: ConsentType, source: ConsentSource) {
        with (target as EnumMap<ConsentType, ConsentSource>) {
            put(type, source)
        }
    }

    /**
     * ログ種別に応じた出力先にメッセージを出力する.
     *
     * @param target ログ種別.
     * @param id メッセージ.
     * @param value 引数.
     */
    override fun zza(target: Int, id: String, value: List<Any?>, v: Boolean, w: Boolean) {
        // The first argument is shifted down by one, so 1 picks verbose, 2 error, 4 debug and 5
        // warning; any other value, 3 included, picks info.
        val level = target - 1
        val component: ServiceComponent = this.target as EventReporter
        val log = (component.service as MeasurementService).log
        // The log is checked before any of its channels is read.
        MeasurementService.checkInitialized(log)
        val x: LogChannel = when (level) {
            0 -> log.verbose
            // For errors and warnings, v picks the monitored channel; otherwise w picks the plain
            // channel over the not-monitored one.
            1 -> if (v) {
                log.errorMonitored
            } else if (!w) {
                log.errorNotMonitored
            } else {
                log.error
            }
            3 -> log.debug
            4 -> if (v) {
                log.warningMonitored
            } else if (!w) {
                log.warningNotMonitored
            } else {
                log.warning
            }
            else -> log.info
        }
        // One to three arguments go through the matching overload, with the single argument passed
        // before the message. No arguments, or more than three, logs the message alone and drops
        // the arguments.
        when (value.size) {
            1 -> x.logWithArg(value[0], id)
            2 -> x.logWithArgs(id, value[0], value[1])
            3 -> x.logWithThreeArgs(id, value[0], value[1], value[2])
            else -> x.log(id)
        }
    }

    /**
     * 検索ダイアログを表示する.
     *
     * @param view 検索バー.
     */
    override fun onSearchBarAction(view: SearchBarView) {
        // Each branch opens the same text-input dialog, seeded with the bar's current text, on a
        // different fragment. Modes 0, 4 and 15 pass 512, and only the fallback branch passes 513.
        when (incr) {
            0 -> {
                val fragment: Fragment = target as ContentsHistory
                val setting = TextInputSetting(view.searchText)
                val dialog: DialogFragment = InputDialogFragment.newInstance(fragment, 512, fragment.getString(2131820660), "", setting)
                dialog.show(fragment.parentFragmentManager, dialog.javaClass.simpleName)
            }
            4 -> {
                val fragment: Fragment = target as StandardGroupRegistFragment
                val setting = TextInputSetting(view.searchText)
                val dialog: DialogFragment = InputDialogFragment.newInstance(fragment, 512, fragment.getString(2131820660), "", setting)
                dialog.show(fragment.parentFragmentManager, dialog.javaClass.simpleName)
            }
            15 -> {
                val fragment: Fragment = target as SampleListFragment
                val setting = TextInputSetting(view.searchText)
                val dialog: DialogFragment = InputDialogFragment.newInstance(fragment, 512, fragment.getString(2131820660), "", setting)
                dialog.show(fragment.parentFragmentManager, dialog.javaClass.simpleName)
            }
            else -> {
                val fragment: Fragment = target as PaletteListFragment
                val setting = TextInputSetting(view.searchText)
                val dialog: DialogFragment = InputDialogFragment.newInstance(fragment, 513, fragment.getString(2131820660), "", setting)
                dialog.show(fragment.parentFragmentManager, dialog.javaClass.simpleName)
            }
        }
    }
}

/** Mode 2's search screen: its reset rebuilds the list, clears the selection and updates the toolbar. */
private typealias SearchListFragment = SampleListFragment

/** Mode 0's search screen, whose search dialog answers with request 512. */
private typealias ContentsHistory = ColorSampleListFragment

/** A field of a Material class that its public API does not expose; the merged code read it directly. */
private fun materialField(owner: Class<*>, name: String) = owner.getDeclaredField(name).apply { isAccessible = true }

/**
 * This wraps the behavior's public check and is used by perform to decide whether the view may be
 * moved.
 */
private fun SwipeDismissBehavior<View>.w(view: View): Boolean = canSwipeDismissView(view)

/** The swipe direction the behavior was set to. */
private val SwipeDismissBehavior<View>.d: Int
    get() = materialField(SwipeDismissBehavior::class.java, "swipeDirection").getInt(this)

/** The insets the layout last kept. */
private var CollapsingToolbarLayout.B: WindowInsetsCompat?
    get() = materialField(CollapsingToolbarLayout::class.java, "lastInsets").get(this) as WindowInsetsCompat?
    set(value) = materialField(CollapsingToolbarLayout::class.java, "lastInsets").set(this, value)

/** The insets themselves: consuming goes through their public call. */
private val WindowInsetsCompat.impl: WindowInsetsCompat
    get() = this

/** The behavior's list of sheet callbacks. */
@Suppress("UNCHECKED_CAST")
private val BottomSheetBehavior<*>.W: ArrayList<BottomSheetBehavior.BottomSheetCallback>
    get() = materialField(BottomSheetBehavior::class.java, "callbacks").get(this) as ArrayList<BottomSheetBehavior.BottomSheetCallback>
