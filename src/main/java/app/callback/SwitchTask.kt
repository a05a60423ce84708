/*
 * Runs one of several unrelated jobs chosen by an integer opcode, reading that job's inputs from
 * three untyped slots that each branch casts to the types it expects. The jobs are: adding a black
 * bar over a container's bottom inset, decoding a downsampled and EXIF-rotated image from a file
 * path, appending entries to a palette, building a colour scan request, refreshing comparison
 * group or line views from the scan session's page results, and binding a dialog's positive button
 * and text field to an input model. Several branches do slow work, such as file decoding or a
 * location lookup, then hand the result back through a Handler or runOnUi. The caller must pair
 * each opcode with matching argument types, or the casts fail when the task runs.
 */
package app.callback

import app.feature.settings.ActionRunnable
import app.insets.InsetsFactory
import app.scan.ScanData
import app.colorimetry.ColorDifference
import app.colorimetry.ColorEntry
import app.colorimetry.LightnessChroma
import app.measure.ColorQueryParams
import app.core.AppContext
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.location.Location
import android.media.ExifInterface
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import app.analytics.AnalyticsTracker
import app.colordata.ColorStoreAdapter
import app.color.ui.PaletteFragment2
import app.color.ui.ScanResultListener
import app.device.ColorComparisonGroupFragment
import app.device.ColorComparisonLineFragment
import app.device.ColorComparisonSingleFragment
import app.device.cache.DeviceController
import app.device.cache.ScanSession
import app.dialog.InputViewModel
import app.measure.ColorMeasurementConditions
import app.measure.DeviceInfo
import app.sections.ItemListAdapter
import com.epson.spectrometer.R
import com.epson.spectrometer.view.ColorInformationComparisonGroupView
import com.epson.spectrometer.view.ColorInformationLineView
import app.task.DispatchRunnable
import com.epson.munsellapplicationkit.popup.ColorDatabaseHelper
import com.epson.spectrometer.AppApplication
import java.io.IOException
import java.util.Collections
import java.util.Enumeration
import java.util.concurrent.ExecutorService
import androidx.fragment.app.Fragment
import com.epson.pelronex.PelroNexUtils

// Runnable whose work is selected by opcode; the three fields carry that work's arguments.
class SwitchTask : Runnable {
    /**
     * The three slots are untyped, so a mismatch between opcode and argument types is only found
     * when run() casts them, as a ClassCastException.
     */
    val first: Any?
    val second: Any?
    val third: Any?
    val opcode: Int

    /**
     * Stores the arguments and does no work, so building a task is cheap and the job happens only
     * when run() is called.
     */
    constructor(first: Any?, second: Any?, third: Any?, opcode: Int) {
        this.opcode = opcode
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * Any opcode other than 0, 1, 5, 6, 7, 8 or 9 falls through to the last branch, which treats
     * the slots as a dialog, an input model and a text field.
     */
    override fun run() {
        when (opcode) {
            0 -> {
                // Black bar covering the bottom inset of the container
                val view = View(first as Activity)
                // 0xFF000000 is opaque black in ARGB.
                view.setBackgroundColor(0xFF000000.toInt())
                val params = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (second as InsetsFactory).height
                )
                // Puts the bar's top one inset height above the container's bottom coordinate, so
                // the bar ends at that edge; a bottom of 1920 and a height of 48 give a top margin
                // of 1872.
                params.topMargin = (third as ViewGroup).bottom - (second as InsetsFactory).height
                view.layoutParams = params
                (third as ViewGroup).addView(view)
            }
            // A null path or a failed decode still posts, with a null bitmap, so the adapter
            // always gets a callback.
            1 -> {
                val colorStoreAdapter = first as ColorStoreAdapter
                val str = second as String?
                var bitmap: android.graphics.Bitmap? = null
                if (str != null) {
                    val options: BitmapFactory.Options?
                    val maxDimension: Float
                    val ratio: Float
                    val sampleSize: Int
                    val exifOrientation: Int
                    val rotationAngle: Int
                    val originalBitmap: android.graphics.Bitmap?
                    var finalBitmap: android.graphics.Bitmap? = null
                    val exif: ExifInterface?

                    // Decode the image bounds
                    options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                    // This first pass only fills outWidth and outHeight and allocates no pixels;
                    // if the file can't be read those values stay below 250, so the sample size
                    // below becomes 1.
                    BitmapFactory.decodeFile(str, options)

                    // Define max display dimensions
                    maxDimension = 250.0f

                    // Calculate the downsampling factor
                    sampleSize = if (options.outWidth < maxDimension && options.outHeight < maxDimension) {
                        1
                    } else {
                        // maxOf keeps the factor at least 1 when only one side reaches 250; a
                        // 300x200 image gives min(1.2, 0.8) = 0.8, raised to 1, so it is decoded
                        // at full size.
                        ratio = maxOf(Math.min(options.outWidth / maxDimension, options.outHeight / maxDimension), 1.0f)
                        Math.floor(ratio.toDouble()).toInt()
                    }

                    options.inSampleSize = sampleSize
                    // The bounds-only flag must be cleared, or the second decode would again
                    // return no bitmap.
                    options.inJustDecodeBounds = false

                    // Decode the actual bitmap with the calculated options
                    originalBitmap = BitmapFactory.decodeFile(str, options)

                    // Check for rotation orientation
                    if (originalBitmap != null) {
                        // Only the three plain rotations are applied; flipped or transposed
                        // orientations, and a missing tag (default NORMAL), give 0.
                        rotationAngle = try {
                            exif = ExifInterface(str)
                            exifOrientation = exif.getAttributeInt(
                                ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_NORMAL
                            )
                            when (exifOrientation) {
                                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                                else -> 0
                            }
                        } catch (e: IOException) {
                            0
                        }

                        // Twist the bitmap to the correct orientation
                        finalBitmap = if (rotationAngle == 0) {
                            originalBitmap
                        } else {
                            val matrix = Matrix().apply {
                                postRotate(rotationAngle.toFloat())
                            }
                            Bitmap.createBitmap(
                                originalBitmap,
                                0, 0,
                                originalBitmap.width,
                                originalBitmap.height,
                                matrix,
                                true
                            )
                        }
                    }
                    // Stays null when the pixel decode returned null.
                    bitmap = finalBitmap
                }

                // Post the result to the UI handler
                val dispatchRunnable = DispatchRunnable(5, colorStoreAdapter, bitmap)
                (third as Handler).post(dispatchRunnable)
            }
            // The new entries are appended before persistPalette, so the saved palette includes
            // them. The executor passed in is shut down last, because shutdownNow interrupts
            // whatever still runs on it.
            5 -> {
                val enumerator: Enumeration<ColorEntry> = Collections.enumeration(second as ArrayList<ColorEntry>)
                while (enumerator.hasMoreElements()) {
                    (first as PaletteFragment2).palette.add(enumerator.nextElement())
                }
                ((first as PaletteFragment2).persistPalette((first as PaletteFragment2).palette))
                (first as PaletteFragment2).loadPending = false
                (first as PaletteFragment2).runOnUi(ActionRunnable(first as PaletteFragment2, 28))
                (third as ExecutorService).shutdownNow()
            }
            // The location lookup is blocking, so this branch belongs off the UI thread. The
            // finished request goes back to the UI only at the end.
            6 -> {
                val owner = (first as ScanResultListener).owner2 as PaletteFragment2

                val appContext: AppContext = AppContext.getInstance()

                val provider: DeviceInfo? = DeviceController.INSTANCE.getDeviceSpec()

                // The profile is null when location is disabled or no fix is returned, and
                // createRequest receives that null.
                val colorProfile: LightnessChroma? = if (appContext.locationEnabled) {
                    var location: Location? = MunsellUtils.getLocationBlocking(second as Context)
                    if (location != null) LightnessChroma(
                        location.latitude,
                        location.longitude
                    ) else null
                } else {
                    null
                }

                val request: ColorEntry = ScanSession.createRequest(
                    (third as ScanData),
                    appContext.queryParams,
                    provider,
                    colorProfile
                )

                // Exactly one set of three counters is bumped per scan: the prod set when the
                // owner has no pending request, the spec set otherwise.
                if (owner.pendingRequest == null) {
                    var analytics: AnalyticsTracker = AppApplication.deviceCallback
                    analytics.incrementCounter("colorimetry_prod_library")

                    var analytics2: AnalyticsTracker = AppApplication.deviceCallback
                    analytics2.incrementCounter("colorimetry_prod_library_w")

                    var analytics3: AnalyticsTracker = AppApplication.deviceCallback
                    analytics3.incrementCounter("colorimetry_prod_library_m")
                } else {
                    var analytics4: AnalyticsTracker = AppApplication.deviceCallback
                    analytics4.incrementCounter("colorimetry_spec_library")

                    var analytics5: AnalyticsTracker = AppApplication.deviceCallback
                    analytics5.incrementCounter("colorimetry_spec_library_w")

                    var analytics6: AnalyticsTracker = AppApplication.deviceCallback
                    analytics6.incrementCounter("colorimetry_spec_library_m")
                }

                val tracker: AnalyticsTracker = AppApplication.deviceCallback
                val accessor = request.getLabColor()
                val lab = accessor.lightness

                // Logs the request's Lab lightness together with the current query factor, light
                // source and viewing angle.
                tracker.logColorimetry(lab, appContext.queryParams.factor, appContext.queryParams.conditions.lightSource, appContext.queryParams.conditions.viewingAngle)

                // If the fragment is not resumed, the request is dropped after the analytics have
                // already been recorded.
                if (owner.isResumed()) {
                    val dispatchRunnable = DispatchRunnable(15, first as ScanResultListener, request)
                    owner.runOnUi(dispatchRunnable)
                }
            }
            // A null entry only refreshes the fragment's contents. A real entry updates the view
            // only when a session result exists and the cell at that index is in group 1.
            7 -> {
                val owner = (first as ScanResultListener).owner2 as ColorComparisonGroupFragment

                val entry = second as ColorEntry?
                if (entry == null) {
                    owner.updateContents()
                } else {
                    val cellIndex = third as Int
                    val sessionBatcher = ScanSession.INSTANCE.scanResult
                    if (sessionBatcher != null) {
                        val cell = owner.getCellItemAt(cellIndex)
                        if (cell != null) {
                            val section = cell.section
                            if (cell.groupId == 1) {
                                val child = owner.findViewById2(R.id.resultInformationView)
                                val SpectrumView = child as ColorInformationComparisonGroupView
                                SpectrumView.setScanResultColor(entry)
                                SpectrumView.setSelectCellItem(cellIndex)

                                // Pages are one less than the cell index, so cell 3 writes page 2.
                                // The single entry is stored there, then read back to get the
                                // difference for the section.
                                sessionBatcher.currentPage = cellIndex - 1
                                val pageEntries = ArrayList<ColorEntry>()
                                pageEntries.add(entry)
                                sessionBatcher.storePageResults(pageEntries)

                                val luminance = sessionBatcher.history.sample.luminance
                                val results = sessionBatcher.getPageResults()
                                // The first stored result is read as a ColorDifference; its
                                // sampleB becomes the section's sample.
                                val difference = results.get(0) as ColorDifference
                                val b = difference.sampleB
                                section.sample = b
                                val e = difference.deltaE()
                                // The section value is derived from the history sample's luminance
                                // and the difference's deltaE.
                                section.value = ColorDatabaseHelper.isBelowNonZero(luminance, e)

                                val recyclerView = SpectrumView.recyclerView
                                val adapter = recyclerView.getAdapter() as ItemListAdapter?
                                if (adapter != null) {
                                    adapter.notifyDataChanged()
                                }

                                // The header is refreshed only after the adapter has been told the
                                // data changed.
                                owner.updateHeader()

                                // The scroll target is one past the cell index.
                                SpectrumView.scrollToItem(cellIndex + 1)
                            }
                        }
                    }
                }
            }
            // The entries list may be null and goes to storePageResults unchanged. Only sections
            // whose chartId is 1 are updated.
            8 -> {
                val owner = (first as ScanResultListener).owner2 as ColorComparisonLineFragment
                val entries = second as List<ColorEntry>?
                val cellIndex = third as Int

                val sessionBatcher = ScanSession.INSTANCE.scanResult
                if (sessionBatcher != null) {
                    val section = owner.getSectionAt(cellIndex)
                    if (section != null && section.chartId == 1) {
                        val child = owner.findViewById2(R.id.colorInformationLineView)
                        val lineView = child as ColorInformationLineView
                        lineView.setSelectCellItem(cellIndex)

                        sessionBatcher.currentPage = cellIndex - 1
                        sessionBatcher.storePageResults(entries)

                        var pageResults = sessionBatcher.getPageResults()
                        var lineData = section.chartData

                        // Each chart point takes sampleB from the page result at the same index,
                        // and points past the end are cleared. With 5 points and 3 results, points
                        // 3 and 4 get null.
                        var i = 0
                        while (i < lineData.points.size) {
                            var point = lineData.points.get(i)
                            var difference = point as ColorDifference
                            if (pageResults.size > i) {
                                var item = pageResults.get(i)
                                var diff = item as ColorDifference
                                difference.sampleB = diff.sampleB
                            } else {
                                difference.sampleB = null
                            }
                            i++
                        }

                        var recyclerView = lineView.recyclerView
                        var listAdapter = recyclerView.getAdapter() as ItemListAdapter?
                        if (listAdapter != null) {
                            listAdapter.notifyDataChanged()
                        }

                        // The summary is recomputed after every point has its new sample, so it
                        // sees the whole page.
                        owner.updateSummary()
                        lineView.scrollToPosition(cellIndex + 1)
                    }
                }
            }
            // This branch follows the same path as opcode 6, but the counter set depends on the
            // owner's comparisonType. A multi-mode selection can also replace the request with a
            // batched one.
            9 -> {
                val owner = (first as ScanResultListener).owner2 as ColorComparisonSingleFragment

                val ctx: AppContext = AppContext.getInstance()

                val provider: DeviceInfo? = DeviceController.INSTANCE.getDeviceSpec()

                var colorProfile: LightnessChroma? = null
                if (ctx.locationEnabled) {
                    var location: Location? = MunsellUtils.getLocationBlocking(second as Context)
                    if (location != null) {
                        colorProfile = LightnessChroma(
                            location.latitude,
                            location.longitude
                        )
                    }
                }

                val sessionBatcher = ScanSession.INSTANCE
                var request: ColorEntry = ScanSession.createRequest(
                    third as ScanData,
                    ctx.queryParams,
                    provider,
                    colorProfile
                )

                // comparisonType null selects the prod comparison counters, and any other value
                // selects the spec counters.
                if (owner.comparisonType == null) {
                    var analyticsCallback = AppApplication.deviceCallback
                    analyticsCallback.incrementCounter("colorimetry_prod_comparison")

                    var callback2 = AppApplication.deviceCallback
                    callback2.incrementCounter("colorimetry_prod_comparison_w")

                    var callback3 = AppApplication.deviceCallback
                    callback3.incrementCounter("colorimetry_prod_comparison_m")
                } else {
                    var callback4 = AppApplication.deviceCallback
                    callback4.incrementCounter("colorimetry_spec_comparison")

                    var callback5 = AppApplication.deviceCallback
                    callback5.incrementCounter("colorimetry_spec_comparison_w")

                    var callback6 = AppApplication.deviceCallback
                    callback6.incrementCounter("colorimetry_spec_comparison_m")
                }

                var callbackRef = AppApplication.deviceCallback
                var labColor = request.getLabColor()
                var lightness = labColor.lightness
                var queryParams: ColorQueryParams = ctx.queryParams
                var profile = queryParams.factor
                var conditions: ColorMeasurementConditions = ctx.queryParams.conditions
                // The log uses the request from before batching, so the lightness here comes from
                // the single measurement.
                callbackRef.logColorimetry(
                    lightness,
                    profile,
                    conditions.lightSource,
                    ctx.queryParams.conditions.viewingAngle
                )

                // Modes 0 and 1 keep the single request; higher modes pass everything, including
                // the mode, to addToBatch and forward its result instead.
                if (ctx.selectedMode > 1) {
                    request = sessionBatcher.addToBatch(request, ctx.queryParams, provider, colorProfile, ctx.selectedMode)
                }

                // As in opcode 6, a request made while the fragment is not resumed is not
                // delivered.
                if (owner.isResumed()) {
                    val dispatchRunnable =
                        DispatchRunnable(16, first as ScanResultListener, request)
                    owner.runOnUi(dispatchRunnable)
                }
            }
            else -> {
                // Gives the input model the dialog's positive button and the text field, so the
                // model can react to the field's input.
                val button: Button =
                    (first as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)
                (second as InputViewModel).bindButton(button)
                (second as InputViewModel).bindInput(third as EditText)
            }
        }
    }
}
