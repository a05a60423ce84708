/*
 * Builds the JSON payloads sent to a backend: agent and OS identity, device identity, spectrometer
 * settings, firmware history, usage counters, status history, measured spectra and a full color
 * palette. Most builders read fixed slots of one string array of device info, so each depends on
 * that array's layout rather than on names. Only agentInfoJson needs an Android context, which the
 * PortUtils constructor stores in a shared companion reference, so a PortUtils must be created
 * before that call. The spectrum and palette builders return strings: the first from org.json
 * objects, the second from backend data classes serialized with Gson.
 */
package app.nortera

import android.content.Context
import android.content.pm.PackageManager
import android.icu.text.SimpleDateFormat
import android.icu.util.TimeZone
import android.os.Build
import android.content.pm.PackageManager.PackageInfoFlags
import app.codec.ColorCodec
import colormodel.ColorModeConverter
import colormodel.ObserverAngle
import app.scan.ScanData
import app.colorimetry.ColorInfo
import app.colorimetry.ColorSummary
import app.database.model.Device
import com.google.gson.GsonBuilder
import app.measure.ColorProfileRef
import app.measure.ColorQueryParams
import com.epson.port.backend.data.BackendData.Color
import com.epson.port.backend.data.BackendData.ColorDifferenceInfo
import com.epson.port.backend.data.BackendData.ColorPaletteInfo
import com.epson.port.backend.data.BackendData.ColorParameter
import com.epson.port.backend.data.BackendData.DeviceInfo
import com.epson.port.backend.data.BackendData.Location
import com.epson.port.backend.data.BackendData.MeasurementCondition
import com.epson.port.backend.data.BackendData.MeasurementInfo
import com.epson.port.backend.data.BackendData.Spectrum
import com.epson.port.backend.data.BackendData.ThumbnailRgbColor
import com.epson.port.backend.data.BackendData.UploadColorInfo
import java.io.File
import java.lang.ref.WeakReference
import java.util.Date
import java.util.UUID
import kotlin.math.min
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Instances hold no state of their own; constructing one only swaps the context that every
 * companion builder shares.
 */
class PortUtils(context: Context?) {
    init {
        // A weak reference lets the context be collected while this holder lives; each new
        // instance replaces the previous reference for all callers.
        contextRef = WeakReference(context)
    }

    companion object {
        /**
         * Uninitialized until a PortUtils is constructed, so reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var contextRef: WeakReference<Context>

        /**
         * Describes the running app and OS; throws from the !! calls if the stored context was
         * null or has since been collected.
         */
        fun agentInfoJson(): JSONObject {
            val result = JSONObject()

            result.put("AgentCode", "Spectrometer")
            result.put("AgentTypeID", 19)
            val packageManager = contextRef.get()!!.packageManager
            var version: String?
            try {
                // API 33 and later take the PackageInfoFlags overload, and older releases take the
                // int-flags form.
                val info = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    packageManager.getPackageInfo(
                        contextRef.get()!!.packageName,
                        PackageInfoFlags.of(0),
                    )
                } else {
                    packageManager.getPackageInfo(contextRef.get()!!.packageName, 0)
                }

                // versionName can be null, and org.json's put with a null value removes the key,
                // so AgentVersion is then absent from the result.
                version = info.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                version = ""
            }
            // On NameNotFoundException the version falls back to an empty string, so the key is
            // still written.
            result.put("AgentVersion", version)

            val osInfo = JSONObject()
            osInfo.put("OSTypeID", 3)
            osInfo.put("Version", Build.VERSION.RELEASE)

            result.put("OSInfo", osInfo)

            return result
        }

        /**
         * Slot 0 of infoAry supplies the serial number; names come from the stored Device.
         */
        fun deviceInfoJson(
            infoAry: Array<String>,
            colorInfo: Device
        ): JSONObject {
            val res = JSONObject()

            val deviceInfo = JSONObject()
            deviceInfo.put("SerialNumber", infoAry[0])
            deviceInfo.put("ProductName", colorInfo.productName)
            // DeviceID is derived from the product name, e.g. productName "X1" gives "X1 Series".
            deviceInfo.put("DeviceID", colorInfo.productName + " Series")
            deviceInfo.put("DeviceNickName", colorInfo.nickName)

            return deviceInfo
        }

        /**
         * Two top-level sections: a one-entry volume list and a settings object whose codes come
         * from the query parameters.
         */
        fun spectrometerSettingsJson(
            volume: Int,
            mFactor: Int,
            params: ColorQueryParams
        ): JSONObject {
            val res = JSONObject()

            val commonVolume = JSONArray()
            val volumeJson = JSONObject()
            volumeJson.put("TYPE", 3)
            volumeJson.put("VOL", volume)
            commonVolume.put(volumeJson)

            res.put("CommonVolume", commonVolume)

            val spectrometerSettings = JSONObject()

            // Each setting is the code of an enum-like value in params, not its display name.
            spectrometerSettings.put("Illuminant", params.conditions.lightSource.code)
            spectrometerSettings.put("Mfactor", params.factor.code)
            spectrometerSettings.put("DEMethod", params.conditions.colorDiffFormula.code)
            spectrometerSettings.put("Observer", params.conditions.viewingAngle.code)
            spectrometerSettings.put("DeviceAttitude", mFactor)

            res.put("SpectrometerSettings", spectrometerSettings)


            return res
        }

        /**
         * Reads slot 1 for the initial filling time and slots 25 through 28 for four firmware
         * history entries.
         */
        fun fwVersionHistoryJson(infoAry: Array<String>): JSONObject {
            val res = JSONObject()

            res.put("InitialFillingDateTime", infoAry[1])

            val fwVersionHistory = JSONArray()

            // The loop index is one ahead of the array slot, so i = 26 reads infoAry[25].
            for (i in 26..<30) { // 26 - 29 index
                val history = JSONObject()
                // Each slot must hold "DateTime,Version"; a slot without a comma makes values[1]
                // throw IndexOutOfBoundsException.
                val values = infoAry[i - 1].split(",")
                history.put("Version", values[1])
                history.put("DateTime", values[0])

                fwVersionHistory.put(history)
            }

            res.put("FWVersionHistory", fwVersionHistory)

            return res
        }

        /**
         * Reads slots 2 through 14 in a fixed order; the numeric ones are parsed with toInt, so
         * any non-integer text there throws NumberFormatException.
         */
        fun usageCountersJson(infoAry: Array<String>): JSONObject {
            val res = JSONObject()

            // Time-of-day fields (slots 8 and 10) and the battery date and serial (13, 14) are
            // kept as raw strings.
            res.put("TotalMeasurementCount", infoAry[2].toInt())
            res.put("TotalCalibrationCount", infoAry[3].toInt())
            res.put("TotalUSBConnectionCount", infoAry[4].toInt())
            res.put("TotalShutterOpenCloseCount", infoAry[5].toInt())
            res.put("TotalLEDOnTime", infoAry[6].toInt())
            res.put("PowerOnMaxTemp", infoAry[7].toInt())
            res.put("TimeOfPowerOnMaxTemperature", infoAry[8])
            res.put("PowerOnMinTemperature", infoAry[9].toInt())
            res.put("TimeOfPowerOnMinTemperature", infoAry[10])
            res.put("TotalStatusBattInfoCycleCount", infoAry[11].toInt())
            res.put("TotalBatteryPoweredTime", infoAry[12].toInt())
            res.put("StatusBattInfoManufactureDate", infoAry[13])
            res.put("StatusBattInfoSerialNumber", infoAry[14])

            return res
        }

        /**
         * Produces one shared header entry with IDX 1 and five history entries that all point back
         * to it.
         */
        fun statusHistoryJson(infoAry: Array<String>): JSONObject {

            val obj = JSONObject()

            // The header object is built but not added; only the header array goes under
            // StatusHistoryCommon.
            val commonObj = JSONObject()
            val commonAry = JSONArray()
            val commonAry1 = JSONObject()
            commonAry1.put("IDX", 1)
            commonAry1.put("TYPE", 4002)
            commonAry.put(commonAry1)

            obj.put("StatusHistoryCommon", commonAry)

            val statusHistoryAry = JSONArray()

            var count = 1
            // Slots 20 through 24 map to IDX 1 through 5, e.g. i = 21 reads infoAry[20] and gets
            // IDX 1.
            for (i in 21..25) {
                val obj1 = JSONObject()
                // Each slot must hold "CODE,TIME", split on the first comma-separated fields.
                val their = infoAry[i - 1].split(",")
                obj1.put("IDX", count)
                count++
                obj1.put("StatusHistoryCommonIDX", 1)
                obj1.put("CODE", their[0])
                obj1.put("TIME", their[1])

                statusHistoryAry.put(obj1)
            }

            obj.put("StatusHistory", statusHistoryAry)

            return obj
        }

        /**
         * Every scan becomes one spot color carrying its raw values; the shared wavelength grid is
         * described once from the first scan. Needs at least one scan with at least two
         * components, otherwise indexing throws an exception that is not a JSONException and so
         * escapes the catch below.
         */
        @JvmStatic
        fun spectrumJson(
            spectrums: Array<ScanData>,
            colorProfile: ColorProfileRef,
            serialNumber: String?,
            summaryArray: Array<ColorSummary>?
        ): String {

            val obj = JSONObject()
            val conditionsObj = JSONObject()
            val spotColorsAry = JSONArray()

            try {
                conditionsObj.put("serial_number", serialNumber)
                // Finds the smallest wavelength by a linear scan, so component order does not
                // affect the lower bound.
                var lambda = spectrums[0].components[0].wavelength
                for (i in 1..<spectrums[0].components.size) {
                    if (lambda > spectrums[0].components[i].wavelength) {
                        lambda = spectrums[0].components[i].wavelength
                    }
                }
                conditionsObj.put("lower_wave_length", lambda) // start wave lambda
                // The step assumes evenly spaced components taken from the first two, e.g. 400
                // then 410 gives step 10 and lower bound 400.
                val lambdaStep =
                    spectrums[0].components[1].wavelength - spectrums[0].components[0].wavelength
                conditionsObj.put("wave_length_step", lambdaStep) // wave lambda step

                conditionsObj.put("m_factor", colorProfile.code)

                // Measuring time
                val inputFormat = SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'")
                // The stamp is written in UTC to match the literal Z in the pattern.
                inputFormat.timeZone = TimeZone.getTimeZone("UTC")
                conditionsObj.put("datetime", inputFormat.format(Date()))

                obj.put("conditions", conditionsObj)

                // idIdx advances in step with i, so summaryArray must be at least as long as
                // spectrums or indexing throws.
                var idIdx = 0
                for (i in spectrums.indices) {
                    val scanData = spectrums[i]
                    val spectrumAry = JSONArray()
                    for (j in scanData.components.indices) {
                        spectrumAry.put(scanData.components[j].value) // spectral distribution
                    }

                    val spectrumObj = JSONObject()
                    spectrumObj.put("spectrum", spectrumAry)
                    spotColorsAry.put(spectrumObj)

                    // The id is added after the object is already in the array; JSONArray keeps
                    // the same object reference, so the id still appears in the output.
                    if (summaryArray != null) {
                        spectrumObj.put("id", summaryArray[idIdx].id)
                        idIdx++
                    }
                }

                obj.put("spot_colors", spotColorsAry)
            } catch (e: JSONException) {
                e.printStackTrace()

                // Any JSON failure yields an empty string, so callers must treat "" as failure.
                return ""
            }

            // The compact form is what gets returned; the indented call that follows does not
            // change it.
            val spectrumJson = obj.toString()
            try {
                obj.toString(4)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return spectrumJson
        }

        /**
         * Converts a palette and its colors into backend data classes and serializes them with
         * Gson. When removeFilePath is true, image names are blanked and all locations become (0,
         * 0).
         */
        fun colorPaletteJson(targetColorPalette: ColorInfo, removeFilePath: Boolean): String {
            var thumbnailRgb= arrayOfNulls<ThumbnailRgbColor>(0)

            var colorInfo=  arrayOfNulls<UploadColorInfo>(0)
            var colors = targetColorPalette.loadColors()
            if(!colors.isNullOrEmpty()) {
                // At most the first four colors get sRGB thumbnails; with six colors, len is 4 and
                // colorInfo has 6 slots.
                val len = min(colors.size, 4)
                thumbnailRgb =  arrayOfNulls<ThumbnailRgbColor>(len)
                colorInfo =  arrayOfNulls<UploadColorInfo>(colors.size)
                for (i in colors.indices) {
                    val color = colors[i]
                    // A missing note gets a fresh UUID without dashes (32 hex characters), so ids
                    // for such colors differ on every call.
                    val id = if(color.note.isNullOrEmpty()) UUID.randomUUID().toString().replace("-","") else color.note
                    var location : Location
                    var deviceInfo : DeviceInfo
                    if(i < len){
                        // sRGB components are truncated toward zero by toInt, not rounded.
                        val (r,g,b)	= color.toSrgb()
                        thumbnailRgb[i] =  ThumbnailRgbColor(r.toInt(), g.toInt(), b.toInt())
                    }

                    // picture info
                    var title = ""
                    var shortName = ""
                    var imageName = ""
                    var picture = color.picture
                    if(picture != null){
                        // Names are cut to 32 characters and titles to 64; an empty or null name
                        // becomes "".
                        shortName = (if (picture.shortName.isNullOrEmpty()) "" else picture.shortName?.take(32))!!
                        title = (if (picture.longName.isNullOrEmpty()) "" else picture.longName?.take(64))!!
                        // Only the file's last path segment is sent, never its directory.
                        imageName = (if (picture.file == null || removeFilePath) "" else File(picture.file!!.path).name)
                        if(removeFilePath){
                            location =  Location(0, 0)
                        }
                        else{
                            val xy =picture.location
                            // A location counts as unset if either coordinate is exactly 0.0, and
                            // then (0, 0) is used.
                            location = if(xy != null && xy.lightness != 0.0 && xy.chroma != 0.0) Location(xy.lightness, xy.chroma) else Location(0, 0)
                        }
                        deviceInfo =  DeviceInfo(picture.deviceName)
                    }else{
                        location =  Location(0, 0)
                        deviceInfo =  DeviceInfo("")
                    }

                    // spectrum info
                    var spectrum = color.spectrum
                    // Colors without spectrum components send material 0 and an empty spectrum
                    // list.
                    var measurementInfo = MeasurementInfo(0, emptyArray())
                    if(spectrum != null){
                        val components = spectrum.components
                        if(components.isNotEmpty()){
                            val materialIndex = color.material.code
                            // Each component becomes one wavelength/value pair in its original
                            // order.
                            val spectrums = Array(components.size) { spectrumIndex -> Spectrum(components[spectrumIndex].wavelength, components[spectrumIndex].value) }
                            measurementInfo = MeasurementInfo(materialIndex, spectrums)
                        }
                    }

                    // time
                    val inputFormat = java.text.SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'")
                    inputFormat.timeZone = java.util.TimeZone.getTimeZone("UTC")
                    // A new formatter is created per color and pinned to UTC so the stamp matches
                    // its literal Z.
                    val s = inputFormat.format(color.createdDate)

                    val xyz = color.getLabColor()
                    val palType = ColorCodec.sourceCode(color.sourceKind)
                    val pqColor = Color(palType, xyz.x, xyz.y, xyz.z)
                    // The loop index is stored as the color's position in the palette.
                    colorInfo[i] = UploadColorInfo(id, shortName, i , title, imageName, location, pqColor, measurementInfo, deviceInfo, s)
                }
            }

            val image = if(removeFilePath) "" else
                if (targetColorPalette.image == null) "" else File(targetColorPalette.image!!.path).name

            // The same 32 and 64 character limits apply to the palette's own name and title.
            val name = if (targetColorPalette.name.isNullOrEmpty()) "" else targetColorPalette.name?.let { if(it.length > 32) it.substring(0, 32) else it }
            var palName = if (targetColorPalette.title.isNullOrEmpty()) "" else targetColorPalette.title?.let { if(it.length > 64) it.substring(0, 64) else it }
            var paletteLocation =
                    if(removeFilePath){
                        Location(0, 0)
                    }
                    else{
                        val coordinates = targetColorPalette.coordinates
                        // As with colors, a zero in either coordinate replaces the palette
                        // location with (0, 0).
                        if (coordinates == null || coordinates.chroma == 0.0 || coordinates.lightness == 0.0) Location(
                            0,
                            0
                        ) else Location(coordinates.lightness, coordinates.chroma)
                    }
            val elraRenInfo = ColorDifferenceInfo(
                targetColorPalette.formula.code,
                targetColorPalette.threshold)
            val measureCondition = MeasurementCondition(targetColorPalette.spectrumMode.code)
            // Maps the illuminant to a numeric code, e.g. F7 gives 87; any illuminant not listed
            // gets 48, the same code as D50.
            var lightSourceCode = when(targetColorPalette.illuminant){
                ColorModeConverter.A -> {
                    0
                }
                ColorModeConverter.F1 -> {
                    81
                }
                ColorModeConverter.F2 -> {
                    82
                }
                ColorModeConverter.F3 -> {
                    83
                }
                ColorModeConverter.D50 -> {
                    48
                }
                ColorModeConverter.F7 -> {
                    87
                }
                ColorModeConverter.F8 -> {
                    88
                }
                ColorModeConverter.F9 -> {
                    89
                }
                ColorModeConverter.D65 -> {
                    50
                }
                ColorModeConverter.F10 -> {
                    90
                }
                ColorModeConverter.F11 -> {
                    91
                }
                ColorModeConverter.F12 -> {
                    92
                }
                else -> 48
            }
            // The 2 degree observer maps to 0 and the 10 degree observer to 1; anything else also
            // gives 0.
            val angle = when(targetColorPalette.observer){
                ObserverAngle.Angle2Deg -> { 0}
                ObserverAngle.Angle10Deg -> { 1}
                else -> 0
            }
            val colorParameter =  ColorParameter(lightSourceCode, angle)
            // requireNoNulls throws IllegalArgumentException on a null slot; every slot is filled
            // by the loop above, and empty colors give empty arrays.
            val pal = ColorPaletteInfo(
                name?:"",
                palName?: "",
                image,
                thumbnailRgb.requireNoNulls(),
                paletteLocation,
                elraRenInfo,
                measureCondition,
                colorParameter,
                colorInfo.requireNoNulls())
            // Output is pretty-printed, so it contains newlines and indentation, unlike the
            // compact string from spectrumJson.
            var json = GsonBuilder().apply {
                setPrettyPrinting()
            }.create().toJson(pal)
            return json
        }
    }
}
