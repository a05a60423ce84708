/*
 * Builds a Volley GET string request whose header map holds only x-api-key, with the key read from
 * the app's string resources through context; the two DispatchCallback objects receive the success
 * and error replies.
 */
package com.epson.munsellapplicationkit.popup

import android.content.Context

import app.callback.DispatchCallback

import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import com.epson.spectrometer.R

import app.listeners.SpanHolder

/**
 * 固定APIキーを付与するリクエスト
 */
class ApiKeyRequest(
    url: String,
    success: DispatchCallback,
    error: DispatchCallback,
    spanHolder: SpanHolder,
    val context: Context
) : StringRequest(Request.Method.GET, url, success, error) {

    override fun getHeaders(): MutableMap<String, String> {
        var headers = mutableMapOf<String, String>()
        // The key is looked up each time headers are requested.
        val apiKey = context.resources.getString(R.string.api_key)
        headers = mutableMapOf("x-api-key" to apiKey)
        headers.toString()
        return headers
    }

}
