/*
 * Turns a backend sample-color response into a QRDATA result array and passes it to the consumer
 * held by the owning NorteRaHandler. The viewing conditions are mapped first. Spot colors become
 * ColorSummary entries with an RGB value only when factor, light source and viewing angle all
 * resolve. A failure inside the parsing block is reported as ParseError rather than thrown.
 */
package app.nortera

import app.colorimetry.ColorSummary
import app.measure.ColorProfileRef
import app.measure.ColorQueryParams
import com.epson.port.backend.data.BackendData
import colormodel.ColorModeConverter
import colormodel.ColorValue
import colormodel.ObserverAngle

class SampleColorCallback(
    private val owner: NorteRaHandler,
) : Function1<Any?, Any> {

    override fun invoke(arg: Any?): Any {
        val sampleColor = arg as BackendData.SampleColor
        val uploadType = UploadType.QRDATA
        val items = java.util.ArrayList<ColorSummary>()
        var objectId: String? = null
        var qrData: ColorQueryParams? = null
        var colors: ArrayList<ColorSummary>? = null
        // Any failure while reading the response is reported as ParseError with whatever was parsed so far
        val status = try {
            objectId = sampleColor.objectId
            qrData = ColorQueryParams()
            val cond = sampleColor.conditions!!
            var angle = cond.viewAngle
            // The view angle code is remapped before lookup: 0 becomes 2, 1 becomes 10, and any
            // other value goes to ObserverAngle.fromCode unchanged.
            if (angle == 0) angle = 2 else if (angle == 1) angle = 10
            val illuminant = ResponseParser.mapSettingCode(cond.illuminant)
            qrData.factor = ColorProfileRef.fromCode(cond.mFactor)
            qrData.conditions.lightSource = ColorModeConverter.fromCode(illuminant)
            qrData.conditions.viewingAngle = ObserverAngle.fromCode(angle)
            // If any of the three lookups gives null, colors stays null and the result carries no
            // list, unlike a failure inside the loop.
            if (qrData.factor != null && qrData.conditions.lightSource != null && qrData.conditions.viewingAngle != null) {
                colors = items
                for (spot in sampleColor.spotColors!!) {
                    val id = spot.id
                    val name = spot.name
                    val rgbValues = spot.displayAlternateRgb!!
                    // Each spot needs exactly three alternate RGB entries, each an Int; any other
                    // size or type throws, which makes the whole result a ParseError.
                    if (rgbValues.size != 3) throw IllegalArgumentException()
                    val r = (rgbValues[0] as Int).toDouble()
                    val g = (rgbValues[1] as Int).toDouble()
                    val b = (rgbValues[2] as Int).toDouble()
                    val summary = ColorSummary()
                    summary.id = id
                    summary.name = name
                    summary.rgb = ColorValue(r, g, b)
                    items.add(summary)
                }
            } else {
                throw IllegalArgumentException()
            }
            ParseStatus.NoError
        } catch (e: Exception) {
            ParseStatus.ParseError
        }
        // Uses the same seven-slot layout that SyncCallback sends for a QRDATA communication
        // error, where the last slot carries the error code.
        val result = arrayOf<Any?>(uploadType, status, objectId, qrData, colors, 2, 0)
        owner.selfRef.get()!!.accept(result)
        return kotlin.Unit
    }
}
