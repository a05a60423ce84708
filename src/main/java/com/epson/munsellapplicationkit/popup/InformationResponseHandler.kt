package com.epson.munsellapplicationkit.popup

import H3.n_2

class InformationResponseHandler(
    private val target: InformationFetchTask,
    private val mode: Int
) : (Any?) -> Unit {
    /**
     * Mode 0 parses the String body and delivers its informations with NoError; any other mode
     * delivers null with ServerError.
     */
    override fun invoke(arg: Any?) {
        when (mode) {
            0 -> {
                val response = arg as String
                val parsed = n_2().b(informations::class.java, response) as informations
                target.selfRef.get()!!.deliverResult(arrayOf<Any?>(parsed.informations, FetchResult.NoError))
            }
            else -> {
                arg.toString()
                target.selfRef.get()!!.deliverResult(arrayOf<Any?>(null, FetchResult.ServerError))
            }
        }
    }
}
