package app.feature.settings

import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.J_2
import androidx.fragment.app.O_2
import androidx.fragment.app.x_2
import androidx.lifecycle.G_2
import androidx.recyclerview.widget.RecyclerView
import app.auth.ColorGroupRecords
import app.codec.BinaryCodec
import app.color.ui.PaletteListFragment
import app.dispatch2.ActionDispatcher
import app.fonts.ErrorCode
import app.nortera.UploadType
import app.sheet.SideSheetSettleTracker
import app.typeface.TypefaceBuilder
import app.ui2.DialogHolder
import app.ui2.SearchFieldHolder
import com.epson.pelronex.PelroNexUtils
import com.epson.mobilephone.common.license.LicenseTopActivity
import com.epson.munselllib.ble.BluetoothScannerAsyncTask
import com.epson.munsellapplicationkit.popup.InformationFetchTask
import com.epson.munsellapplicationkit.popup.InformationManager
import com.epson.spectrometer.activity.BaseActivity
import com.epson.spectrometer.activity.SplashActivity
import com.epson.spectrometer.view.ToolBarView
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import java.util.Objects

/**
 * Runnable that performs one of several deferred actions on [target], selected by [caseId].
 */
class ActionRunnable(val target: Any?, val caseId: Int) : Runnable {
	/**
	 * Each caseId expects its own target type; a target of the wrong type throws
	 * ClassCastException from the cast.
	 */
	override fun run() {
		when (caseId) {
			0 -> {
				(target as AppRegistry).javaClass
			}

			1 -> {
				val view = target as View
				ContextCompat.getSystemService(view.context, InputMethodManager::class.java)!!
					.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
			}

			2 -> {
				val holder = target as SideSheetSettleTracker
				// The flag is cleared before either branch runs, so it never stays set after this
				// run.
				holder.settlingPosted = false
				val behavior = holder.behavior as SideSheetBehavior<*>
				if (behavior.i != null && behavior.i!!.g()) {
					holder.settleToState(holder.targetState)
				} else if (behavior.h == 2) {
					behavior.x(holder.targetState)
				}
			}

			3 -> {
				(target as SearchFieldHolder).animateIcon(true)
			}

			4 -> {
				// The popup state is read once and given to both the icon and the field, so the
				// two always agree.
				val holder = target as DialogHolder
				val showing = holder.dropdown.isPopupShowing
				holder.setIconChecked(showing)
				holder.popupShowing = showing
			}

			5 -> {
				(target as TextInputLayout).d.requestLayout()
			}

			6 -> {
				val taskRunner = target as app.dispatch.TaskRunnable
				@Suppress("UNCHECKED_CAST")
				val holder = taskRunner.holder as Array<Any>
				val handler = taskRunner.payload as app.nortera.NorteRaHandler
				handler.javaClass
				val uploadType = holder[0] as UploadType
				Objects.toString(handler.state)
				Objects.toString(uploadType)
				// UploadType is checked by ordinal, so reordering its constants changes which
				// uploads are forwarded. Ordinal 2 is always forwarded. Ordinal 4 is forwarded
				// only when holder[5] is not 2. Every other ordinal is dropped.
				if (uploadType.ordinal != 2) {
					if (uploadType.ordinal != 4) {
					} else if ((holder[5] as Int) != 2) {
						val callback = handler.selfRef.get()
						@Suppress("UNCHECKED_CAST")
						val sink = callback as app.nortera.ResponseSink
						sink.accept(holder)
					}
				} else {
					val id = handler.selfRef.get()
					@Suppress("UNCHECKED_CAST")
					val sink2 = id as app.nortera.ResponseSink
					sink2.accept(holder)
				}
			}

			7 -> {
				(target as O_2).invalidateMenu()
			}

			8 -> {
				val holder = target as androidx.activity.m_2
				val task = holder.b
				// The task is cleared only after it runs. A later run finds null and does nothing.
				// If run() throws, the task stays set.
				if (task != null) {
					task.run()
					holder.b = null
				}
			}

			9 -> {
				androidx.activity.o.a(target as androidx.activity.o)
			}

			10 -> {
				val owner = target as G_2
				val startedCount = owner.b
				val registry = owner.f
				if (startedCount == 0) {
					owner.c = true
					registry.e(androidx.lifecycle.m_2.ON_PAUSE)
				}
				// c is checked after the pause branch may have set it, so one run can dispatch
				// both events, pause first.
				if (owner.a == 0 && owner.c) {
					registry.e(androidx.lifecycle.m_2.ON_STOP)
					owner.d = true
				}
			}

			11 -> {
				val holder = target as ErrorCode
				// With no callback there is nothing to deliver, so the whole run returns before
				// the font is fetched.
				synchronized(holder.lock) {
					if (holder.callback == null) {
						return
					}
				}
				try {
					val fontRequestResult = holder.fetchFont()
					val statusCode = fontRequestResult.resultCode
					if (statusCode == 2) {
						synchronized(holder.lock) {}
					}
					// A non-zero status is thrown here and caught below, so the callback gets it
					// through onError.
					if (statusCode != 0) {
						throw RuntimeException("fetchFonts result is not OK. (" + statusCode + ")")
					}
					val context = holder.context
					val colorGroups: ColorGroupRecords
					try {
						// Nested trace sections: each endSection sits in a finally, so begin and
						// end stay paired even when a step throws.
						android.os.Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
						val uriStore = holder.uriStore
						uriStore.javaClass
						val typeface = TypefaceBuilder.build(context, arrayOf(fontRequestResult), 0)
						val buffer = PelroNexUtils.mapUriToBuffer(context, fontRequestResult.uri)
						if (buffer == null || typeface == null) {
							throw RuntimeException("Unable to open file.")
						}
						try {
							android.os.Trace.beginSection("EmojiCompat.MetadataRepo.create")
							colorGroups = ColorGroupRecords(
								typeface,
								BinaryCodec.decode(buffer)
							)
						} finally {
							android.os.Trace.endSection()
						}
					} finally {
						android.os.Trace.endSection()
					}
					// The callback is read again under the lock, so a callback cleared during the
					// fetch is skipped.
					synchronized(holder.lock) {
						val callback = holder.callback
						callback?.onResult(colorGroups)
					}
					holder.cleanUp()
				} catch (t: Throwable) {
					synchronized(holder.lock) {
						val finalCallback = holder.callback
						finalCallback?.onError(t)
					}
					holder.cleanUp()
				}
			}

			12 -> {
				val DEFAULT_FLAG2 = BaseActivity.DEFAULT_FLAG
				val list = (target as BaseActivity).supportFragmentManager.c.f()
				var index = 0
				while (index < list.size) {
					// Every fragment tagged "error_connect" is dismissed, not just the first.
					if (TextUtils.equals("error_connect", (list[index] as J_2).tag)) {
						(list[index] as x_2).dismiss()
					}
					index++
				}
			}

			13 -> {
				val actionDispatcher = target as ActionDispatcher
				val target = actionDispatcher.target as SplashActivity
				val versionCheckEnabled = target.applicationContext
					.getSharedPreferences("VersionChecker.SharedPreferences", 0).getBoolean(
						"VersionChecker.BUNDLE_KEY", true
					)
				if (!versionCheckEnabled) {
					InformationManager.getInstance().javaClass
					InformationManager.fetchInformations(false)
				} else {
					target.timeoutHandler.sendEmptyMessage(10000)
				}
			}

			14 -> {
				LicenseTopActivity.runLatestLicenseVersionCheck(target as LicenseTopActivity)
			}

			15 -> {
				val taskRunner = target as app.dispatch.TaskRunnable
				val task = taskRunner.payload as InformationFetchTask
				task.javaClass
			}

			16 -> {
				BluetoothScannerAsyncTask.runDeferred(target as BluetoothScannerAsyncTask)
			}

			17 -> {
				(target as com.google.android.material.timepicker.e_2).n()
			}

			18 -> {
				val callback = (target as app.spectrometer.ui.TaskCallback).target
				(callback as PaletteListFragment).refreshView()
			}

			19 -> {
				val runner =
					(target as app.color.ui.AsyncTaskRunner).owner as app.color.ui.HistoryEditFragment
				val recyclerView = runner.findCachedViewById(2131231463) as RecyclerView
				val adapter = recyclerView.getAdapter()
				// Items are cleared only when the adapter implements both interfaces.
				if (adapter != null && adapter is app.sections.ItemDataAdapter && adapter is app.sections.ItemListAdapter) {
					(recyclerView.getAdapter() as app.sections.ItemListAdapter).clearItems()
				}
			}

			20 -> {
				val deleteTask =
					(target as app.color.ui.ComparisonHistoryDeleteTask).target as app.color.ui.HistoryEditFragment
				deleteTask.reloadPending()
				val holderView = deleteTask.findCachedViewById(2131231710) as ToolBarView
				holderView.setItemCountText(deleteTask.checkedItems.size)
				deleteTask.updateToolbarState()
			}

			21 -> {
				val selectionUpdater =
					(target as app.color.ui.SelectionUpdateTask).owner as app.color.ui.SampleListFragment
				val recyclerView = selectionUpdater.findCachedViewById(2131231453) as RecyclerView
				val adapter =
					recyclerView.adapter as app.color.ui.ColorSwatchAdapter?
				adapter?.notifyDataSetChanged()
				selectionUpdater.updateToolbar()
			}

			22 -> {
				val runner =
					(target as app.color.ui.SelectionUpdateTask).owner as app.color.ui.SampleListFragment
				runner.refreshAdapter()
				runner.updateToolbar()
			}

			23 -> {
				val fragment =
					(target as app.color.ui.PaletteSyncAction).owner as app.color.ui.ScanHistoryPaletteFragment
				fragment.loadSavedColors()
				fragment.updateToolbar()
			}

			24 -> {
				val fragment2 =
					(target as app.color.ui.PaletteSyncAction).owner as app.color.ui.ScanHistoryPaletteFragment
				fragment2.loadSavedColors()
				fragment2.updateToolbar()
			}

			25 -> {
				val taskRunner =
					(target as app.color.ui.AsyncTaskRunner).owner as app.color.ui.NorteRaFragment
				val recyclerView = taskRunner.recyclerView
				val adapter =
					recyclerView.getAdapter() as app.sections.ItemListAdapter?
				adapter?.clearItems()
			}

			26 -> {
				val runner =
					(target as app.color.ui.AsyncTaskRunner).owner as app.color.ui.SpotColorsAndSamplesEditFragment
				val recyclerView = runner.findCachedViewById(2131231573) as androidx.recyclerview.widget.RecyclerView
				(recyclerView.getAdapter() as app.sections.ItemListAdapter).clearItems()
			}

			27 -> {
				val runner =
					(target as app.color.ui.AsyncTaskRunner).owner as app.color.ui.StandardGroupDetailEditFragment
				val recyclerView = runner.recyclerView
				val adapter =
					recyclerView.getAdapter() as app.sections.ItemListAdapter?
				adapter?.clearItems()
			}

			28 -> {
				(target as app.color.ui.PaletteFragment2).onResume()
			}

			else -> {
				// Any caseId not listed above, including negative values, lands here and needs an
				// AsyncTaskRunner target.
				val runner =
					(target as app.color.ui.AsyncTaskRunner).owner as app.color.ui.PaletteFragment2
				if (runner.recyclerView.adapter is app.sections.ItemListAdapter) {
					(runner.recyclerView.adapter as app.sections.ItemListAdapter).clearItems()
				}
			}
		}
	}
}
