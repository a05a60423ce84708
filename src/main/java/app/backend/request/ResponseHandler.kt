/*
 * Hands a palette backend response to the typed callback it was built for; kind picks both the
 * cast of callback and how value is read. String replies for kinds 0, 4, 5, 6 and 8 are parsed by
 * Gson with UPPER_CAMEL_CASE field naming, so a JSON key "Name" fills a field name. Kinds 1 and 2
 * pass an already-parsed value through. Kinds outside 0 to 8 do nothing.
 */
package app.backend.request

import app.nortera.PaletteDataCallback
import app.nortera.PaletteIdListCallback
import app.nortera.PaletteInfoCallback
import app.nortera.PaletteInfoSyncCallback
import app.nortera.PaletteListCallback
import app.nortera.SampleColorCallback
import app.nortera.SyncCallback
import com.epson.port.backend.data.BackendData
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

class ResponseHandler(
    private val callback: Any,
    private val kind: Int
) : (Any) -> Unit {

    /** The owner (the backend the request goes through) is not kept. */
    constructor(owner: Any?, callback: Any, kind: Int) : this(callback, kind)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any) {
        when (kind) {
            // Kinds 0 and 6 parse the same ColorPaletteInfoResponse and differ only in the
            // callback type.
            0 -> {
                (callback as PaletteInfoCallback).invoke(
                    GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create().fromJson(
                        value as String,
                        BackendData.ColorPaletteInfoResponse::class.java,
                    ) as BackendData.ColorPaletteInfoResponse
                )
            }
            1 -> {
                (callback as SampleColorCallback).invoke(value as BackendData.SampleColor)
            }
            // Kinds 2 and 3 both feed a SyncCallback, one with an Int and one with a String.
            2 -> {
                (callback as SyncCallback).invoke(value as Int)
            }
            3 -> {
                (callback as SyncCallback).invoke(value as String)
            }
            // The reply is a top-level JSON array; the TypeToken keeps the element type so Gson
            // builds an array of ColorPaletteDataList, which is then wrapped in
            // ColorPaletteDataResponses.
            4 -> {
                (callback as PaletteDataCallback).invoke(
                    BackendData.ColorPaletteDataResponses(
                        GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).serializeNulls().create().fromJson(
                            value as String,
                            object : TypeToken<Array<BackendData.ColorPaletteDataList>>() {},
                        ) as Array<BackendData.ColorPaletteDataList>
                    )
                )
            }
            5 -> {
                (callback as PaletteListCallback).invoke(
                    GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).serializeNulls().create().fromJson(
                        value as String,
                        BackendData.ColorPaletteListResponses::class.java,
                    ) as BackendData.ColorPaletteListResponses
                )
            }
            6 -> {
                (callback as PaletteInfoSyncCallback).invoke(
                    GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create().fromJson(
                        value as String,
                        BackendData.ColorPaletteInfoResponse::class.java,
                    ) as BackendData.ColorPaletteInfoResponse
                )
            }
            // The body must be a String, or the cast throws, but its content is not read; the
            // callback gets the fixed text "OKKK".
            7 -> {
                value as String
                (callback as SyncCallback).invoke("OKKK")
            }
            // A JSON array of strings becomes a List<String>, so ["a","b"] gives two entries.
            8 -> {
                (callback as PaletteIdListCallback).invoke(
                    GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create().fromJson(
                        value as String,
                        object : TypeToken<List<String>>() {},
                    ) as List<String>
                )
            }
        }
    }
}
