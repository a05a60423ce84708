package app.backend.request

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import com.android.volley.Response

internal class VersionReporter(
    context: Context,
    private val httpClientMgr: HttpClientHolder) {

    companion object {

        /**
         * Gets package information for the current app
         */
        @Throws(
            PackageManager.NameNotFoundException::class)
        /**
         * API 33 and later take the PackageInfoFlags overload; older versions use the int-flags
         * overload.
         */
        fun getPackageInfo2(
            context: Context
        ): PackageInfo =
            if (
                Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.TIRAMISU)
                context.packageManager.getPackageInfo(
                    context.packageName,
                    PackageManager.PackageInfoFlags.of(
                        PackageManager.GET_META_DATA.toLong()))!!
            else context.packageManager.getPackageInfo(
                context.packageName,
                PackageManager.GET_META_DATA)!!

        /** Same as [getPackageInfo2]. */
        fun packageInfo(context: Context): PackageInfo = getPackageInfo2(context)

    }

    val context: Context

    val TAG = "Log_" + VersionReporter::class.java.simpleName

    /** [TAG] as a field for Java callers. */
    @JvmField
    val tag = TAG

    /** [sendGet] for a listener that also takes a null body. */
    fun sendJson(requestBody: RequestParams, responseCallback: Response.Listener<String?>, errorCallback: Response.ErrorListener) =
        sendGet(requestBody, { responseCallback.onResponse(it) }, errorCallback)

    /** [sendPost] for a listener that also takes a null body. */
    fun sendBody(requestBody: RequestSource, responseCallback: Response.Listener<String?>, errorCallback: Response.ErrorListener) =
        sendPost(requestBody, { responseCallback.onResponse(it) }, errorCallback)

    init {
        this.context = context
    }

    /** Where the palette requests go: the service base URL, the server of the production-flow API. */
    val endpoint: Endpoint get() = Endpoint(AppStrings.flowBaseUrl())

    class Endpoint(val url: Any)

    /**
     * @param requestBody data containing url, parameters, access token, etc
     * @param responseCallback a callback to receive the response body
     * @param errorCallback an object to notify of error
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun sendGet(requestBody: RequestParams, responseCallback: Response.Listener<String>, errorCallback: Response.ErrorListener) {
        // A null versionName becomes an empty string, so a version string is always passed on.
        val appVersion = getPackageInfo2(context).versionName
            ?: ""
        val bVersion = AppStrings.buildFlavor
        var params = ""
        // The first key is prefixed with "?" and the rest with "&"; for example {a=1, b=2} gives
        // "?a=1&b=2", in the map's iteration order, with values appended as given.
        var delimiter = "?"
        for (key in requestBody.params.keys) {
            params += delimiter + key + "=" + requestBody.params.get(key)
            delimiter = "&"
        }
        val request = AppVersionRequestWithListener(
            responseCallback,
            errorCallback,
            requestBody,
            appVersion,
            bVersion,
            this,
            requestBody.url + params)

        // queue the request
        val requestQ = HttpClientHolder.getInstance(context)
        // The shared holder sets a 60 second timeout before adding the request to the queue.
        requestQ.enqueue(request)

    }


    /**
     * Sends the request described by [requestBody] together with the app version information.
     *
     * @param requestBody data containing url, method, body, access token and user
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun sendPost(requestBody: RequestSource, responseCallback: Response.Listener<String>, errorCallback: Response.ErrorListener) {

        // get bundle version and build info
        val appVersion = getPackageInfo2(context).versionName
            ?: ""
        // The build flavor goes out as the client build version header.
        val bVersion = AppStrings.buildFlavor

        // make request with listener
        val request = ClientInfoRequest(
            responseCallback,
            errorCallback,
            requestBody,
            appVersion,
            bVersion,
            this,
            requestBody.method,
            requestBody.url)

        // queue the request
        val requestQ = HttpClientHolder.getInstance(context)
        requestQ.enqueue(request)

    }


}
