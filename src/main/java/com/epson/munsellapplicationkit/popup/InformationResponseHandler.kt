/*
 * Turns a fetch reply into a two-element result of payload and FetchResult, delivered to the task
 * reached through target.selfRef.
 */
package com.epson.munsellapplicationkit.popup

import com.google.gson.Gson

class InformationResponseHandler(
    private val target: InformationFetchTask,
    private val mode: Int
) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (mode) {
            0 -> {
                // Mode 0 expects a String body; any other type makes this cast throw.
                val response = arg as String
                val parsed = Gson().fromJson(response, informations::class.java)
                // selfRef must still hold the task, or !! throws.
                target.selfRef.get()!!.deliverResult(arrayOf<Any?>(parsed.informations, FetchResult.NoError))
            }
            else -> {
                arg.toString()
                target.selfRef.get()!!.deliverResult(arrayOf<Any?>(null, FetchResult.ServerError))
            }
        }
    }
}
