package com.epson.munsellapplicationkit.popup

import android.content.Context

import app.callback.DispatchCallback

import J0.g

import app.span.SpanHolder

/**
 * 固定APIキーを付与するリクエスト
 */
class ApiKeyRequest(
    url: String,
    success: DispatchCallback,
    error: DispatchCallback,
    spanHolder: SpanHolder,
    val context: Context
) : g(0, url, success, error) {

    /**
     * Every request sends the x-api-key header, read from the api_key string resource each time
     * the headers are built.
     */
    override fun e(): Map<String, String> {
        var headers = emptyMap<String, String>()
        val apiKey = context.resources.getString(R.string.api_key)
        headers = mapOf("x-api-key" to apiKey)
        headers.toString()
        return headers
    }

}
