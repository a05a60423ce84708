/*
 * Runs one of a fixed set of deferred actions when posted. It picks the action by an integer case
 * id and casts the single stored target to the type that case expects. Each branch reaches through
 * its target to an owning activity, fragment, handler or task and calls that object. Typical calls
 * dismiss a dialog, refresh or clear a list adapter, or pass a result array to a response sink.
 * The caller must pair each case id with a target of the matching type, because every branch casts
 * without checking and a mismatch throws ClassCastException at run time.
 */
package app.feature.settings

import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.color.ui.PaletteListFragment
import app.core2.AppRegistry
import app.dispatch2.ActionDispatcher
import app.nortera.UploadType
import com.epson.mobilephone.common.license.LicenseTopActivity
import com.epson.munselllib.ble.BluetoothScannerAsyncTask
import com.epson.munsellapplicationkit.popup.InformationFetchTask
import com.epson.munsellapplicationkit.popup.InformationManager
import com.epson.spectrometer.activity.BaseActivity
import com.epson.spectrometer.activity.SplashActivity
import com.epson.spectrometer.view.ToolBarView
import java.util.Objects
import app.auth.ColorGroupRecords
import app.codec.BinaryCodec
import com.epson.pelronex.PelroNexUtils
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.textfield.TextInputLayout

/**
 * Runnable that performs one of several deferred actions on [target], selected by [caseId].
 */
class ActionRunnable(val target: Any?, val caseId: Int) : Runnable {
	override fun run() {
		// Case ids with no branch of their own fall to the else branch. These include 2 to 5, 8 to
		// 11, 17, negatives and anything above 28, so their target must be an AsyncTaskRunner
		// owned by PaletteFragment2.
		when (caseId) {
			0 -> {
				(target as AppRegistry).javaClass
			}

			1 -> {
				val view = target as View
				// SHOW_IMPLICIT asks for the soft keyboard for this view without forcing it; the
				// !! makes a missing InputMethodManager throw instead of silently skipping.
				ContextCompat.getSystemService(view.context, InputMethodManager::class.java)!!
					.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
			}

			6 -> {
				val taskRunner = target as app.dispatch.TaskRunnable
				@Suppress("UNCHECKED_CAST")
				val holder = taskRunner.targetData as Array<Any>
				val handler = taskRunner.workQueue as app.nortera.NorteRaHandler
				handler.javaClass
				val uploadType = holder[0] as UploadType
				Objects.toString(handler.state)
				Objects.toString(uploadType)
				// Ordinal 2 always forwards, and ordinal 4 forwards only when holder[5] is not 2.
				// For example, ordinal 4 with holder[5] = 3 forwards, ordinal 4 with holder[5] = 2
				// does nothing, and any other ordinal does nothing.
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
				(target as FragmentActivity).invalidateMenu()
			}

			12 -> {
				val DEFAULT_FLAG2 = BaseActivity.DEFAULT_FLAG
				val list = (target as BaseActivity).supportFragmentManager.fragments
				var index = 0
				// Every fragment tagged error_connect is dismissed, so duplicates are all closed;
				// TextUtils.equals also accepts a null tag without throwing.
				while (index < list.size) {
					if (TextUtils.equals("error_connect", list[index].tag)) {
						(list[index] as DialogFragment).dismiss()
					}
					index++
				}
			}

			13 -> {
				val actionDispatcher = target as ActionDispatcher
				val target = actionDispatcher.target as SplashActivity
				// The preference defaults to true when it was never written, so version checking
				// runs unless it was explicitly turned off. In that case message 10000 goes to the
				// splash timeout handler; otherwise information is fetched directly.
				val versionCheckEnabled = target.applicationContext
					.getSharedPreferences("VersionChecker.SharedPreferences", 0).getBoolean(
						"VersionChecker.BUNDLE_KEY", true
					)
				if (!versionCheckEnabled) {
					InformationManager.getInstance().javaClass
					InformationManager.fetchInformations(false)
				} else {
					target.mTimeoutHandler.sendEmptyMessage(10000)
				}
			}

			14 -> {
				LicenseTopActivity.runLatestLicenseVersionCheck(target as LicenseTopActivity)
			}

			15 -> {
				val taskRunner = target as app.dispatch.TaskRunnable
				val task = taskRunner.workQueue as InformationFetchTask
				task.javaClass
			}

			16 -> {
				BluetoothScannerAsyncTask.finishTask(target as BluetoothScannerAsyncTask)
			}

			18 -> {
				val callback = (target as app.spectrometer.ui.TaskCallback).obj
				(callback as PaletteListFragment).refreshView()
			}

			19 -> {
				val runner =
					(target as app.color.ui.AsyncTaskRunner).owner as app.color.ui.HistoryEditFragment
				val recyclerView = runner.findViewById(2131231463) as RecyclerView
				val adapter = recyclerView.getAdapter()
				// The adapter is cleared only when it implements both item interfaces; a missing
				// adapter, or one of any other type, is left untouched.
				if (adapter != null && adapter is app.sections.ItemDataAdapter && adapter is app.sections.ItemListAdapter) {
					(recyclerView.getAdapter() as app.sections.ItemListAdapter).clearItems()
				}
			}

			20 -> {
				val deleteTask =
					(target as app.color.ui.ComparisonHistoryDeleteTask).target as app.color.ui.HistoryEditFragment
				deleteTask.reloadList()
				// The toolbar count is set after reloadList, so it shows the size of checkedItems
				// as it stands after the reload.
				val holderView = deleteTask.findViewById(2131231710) as ToolBarView
				holderView.setItemCountText(deleteTask.checkedItems.size)
				deleteTask.updateToolbarState()
			}

			21 -> {
				val selectionUpdater =
					(target as app.color.ui.SelectionUpdateTask).owner as app.color.ui.SampleListFragment
				val recyclerView = selectionUpdater.findViewById(2131231453) as RecyclerView
				// The nullable cast and safe call let this case run with no adapter set, unlike
				// case 26, which requires one.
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

			// Performs the same steps as case 23 on the same owner type.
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
				val recyclerView = runner.findViewById(2131231573) as androidx.recyclerview.widget.RecyclerView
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
				// The is check is false for a null adapter, so a list with no adapter, or with a
				// different adapter type, is skipped.
				val runner =
					(target as app.color.ui.AsyncTaskRunner).owner as app.color.ui.PaletteFragment2
				if (runner.recyclerView.adapter is app.sections.ItemListAdapter) {
					(runner.recyclerView.adapter as app.sections.ItemListAdapter).clearItems()
				}
			}
		}
	}
}
