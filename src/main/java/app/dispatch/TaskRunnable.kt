/*
 * Runs one of three background jobs, chosen by taskType, and hands the outcome back through a
 * Handler. Type 1 calls a Callable and passes its result to a Consumer on the Handler's thread.
 * Type 2 drives a NorteRaHandler: for an upload it first builds a JSON device report, then it may
 * wait, then, by the handler's state and request code, it sends a backend request, parses QR bytes
 * or fetches palettes, and stores its result array in targetData. Type 3 builds an information
 * query URL and queues it. Types 2 and 3 both finish by posting a ResultPoster to the main looper
 * and shutting down the task's executor. Backend replies arrive later through the callback objects
 * built here, not through the array that run() posts.
 */
package app.dispatch

import app.backend.request.AuthSettings
import android.content.Context
import android.content.pm.PackageManager
import android.icu.text.SimpleDateFormat
import android.icu.util.TimeZone
import android.os.Build
import android.os.Handler
import android.os.Looper



import app.backend.request.ResponseErrorHandler as AgentKeyErrorListener
import app.backend.request.TokenFlowHandler as AgentKeyHandler
import app.backend.request.StringSuccessHandler as AgentKeyListener
import app.backend.request.AuthorizedMapRequest as AgentKeyRequest
import app.backend.request.HttpClientHolder as ApiQueue
import app.backend.request.TokenRequestData as AuthRequest
import app.backend.request.UserTokenRequest as EndpointRequest
import app.backend.request.AppStrings as Endpoints
import app.backend.request.ErrorCodeCallback as ErrorAdapter
import app.backend.request.IntegerCallbackAdapter as ErrorHandler
import app.backend.request.ErrorMessageHandler as FailureHandler
import app.backend.request.RequestSource as JsonBodyRequest
import app.backend.request.RequestParams as JsonMapRequest
import app.backend.request.AuthenticatedBodyRequest as JsonPostRequest
import app.backend.request.StringSuccessForwarder as JsonResponseListener
import app.backend.request.VersionReporter as PaletteApi
import app.backend.request.ResponseHandler
import app.backend.request.StringCallbackAdapter as SuccessHandler
import app.backend.request.AppVersionRequest as VersionedRequest

import android.content.pm.PackageManager.PackageInfoFlags
import app.callback.DispatchCallback as CallbackBridge
import app.codec.NvramCodec as BinaryCodec
import app.database.model.Device
import app.database.model.ColorInfoIdsAndPhotos
import app.colorimetry.ColorInfo
import app.feature.settings.ActionRunnable as ResultPoster
import app.measure.ColorQueryParams
import app.listeners.SpanHolder

import app.nortera.PortService as BackendAccess
import app.nortera.PaletteDataCallback as PaletteCreateCallback
import app.nortera.PaletteListCallback
import app.nortera.PaletteInfoCallback as PaletteUploadCallback
import app.nortera.ParseStatus
import app.nortera.PortUtils
import app.nortera.PortDataType
import app.nortera.NorteRaHandler
import app.nortera.SampleColorCallback as QrCallback
import app.nortera.ResponseParser
import app.nortera.ResponseSink
import app.nortera.SyncCallback
import app.nortera.UploadType

import com.epson.munsellapplicationkit.popup.ApiKeyRequest
import com.epson.munsellapplicationkit.popup.InformationFetchTask
import com.epson.munsellapplicationkit.popup.InformationResponseHandler
import com.epson.munselllib.EPSPMNvramData
import com.epson.port.backend.data.BackendData

import java.net.URI
import java.net.URISyntaxException
import java.net.URLEncoder
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.Arrays
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Locale
import java.util.Objects
import java.util.StringJoiner

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.spectrum.ui.ResultTask
import com.google.android.gms.common.api.internal.LifecycleCallback
import com.google.android.material.appbar.AppBarLayout

class TaskRunnable : Runnable {
    /**
     * Picks the branch of run(): 1, 2 and 3 are handled and any other value does nothing. It is a
     * val, so it is fixed at construction.
     */
    @JvmField
    val taskType: Int

    /**
     * Holds a different object for each task type: a Handler for type 1, a NorteRaHandler for type
     * 2 and an InformationFetchTask for type 3. run() casts it without checking, so a mismatched
     * object throws ClassCastException.
     */
    @JvmField
    var workQueue: Any? = null

    /**
     * For type 1 this is the Callable to run. For types 2 and 3, run() replaces the placeholder
     * array set by the constructor with its own result array before posting ResultPoster.
     */
    @JvmField
    var targetData: Any? = null

    /**
     * For type 1 this is the Consumer that receives the result. For types 2 and 3 it is the
     * Handler that ResultPoster is posted to.
     */
    @JvmField
    var responseListener: Any? = null

    /**
     * Leaves all three fields null. They must be assigned before run(), because the cast of
     * responseListener in the type 1 branch throws on null.
     */
    constructor() {
        taskType = 1
    }

    /**
     * General constructor. Arguments come in the order targetData, responseListener, workQueue,
     * then the type.
     */
    constructor(targetData: Any?, responseListener: Any?, workQueue: Any?, taskType: Int) {
        this.taskType = taskType
        this.targetData = targetData
        this.responseListener = responseListener
        this.workQueue = workQueue
    }

    /**
     * Sets the same four fields as the constructor above, but takes workQueue as its first
     * argument.
     */
    constructor(workQueue: Any?, targetData: Any?, responseListener: Any?, taskType: Int, reordered: Boolean) {
        this.taskType = taskType
        this.targetData = targetData
        this.responseListener = responseListener
        this.workQueue = workQueue
    }

    /**
     * Sets up a type 3 task. The Handler is bound to the main looper, so the ResultPoster posted
     * at the end of run() executes on the UI thread.
     */
    constructor(task: InformationFetchTask) {
        taskType = 3
        workQueue = task
        targetData = arrayOf<Any?>(0)
        responseListener = Handler(Looper.getMainLooper())
    }

    /**
     * Sets up a type 2 task with a four-slot placeholder, which run() replaces with its six-slot
     * result array.
     */
    constructor(handler: NorteRaHandler) {
        taskType = 2
        workQueue = handler
        targetData = arrayOf<Any?>(0, 0, 0, 0)
        responseListener = Handler(Looper.getMainLooper())
    }

    // Checks that a URL built on the base URL keeps its scheme, authority and path prefix
    private fun isWithinBase(baseUrl: String?, url: String): Boolean {
        // A missing base rejects every URL.
        if (baseUrl == null) return false
        return try {
            val base = URI(baseUrl)
            val target = URI(url)
            // Opaque URIs such as "mailto:x" have no path, so they are rejected here.
            val targetPath = target.rawPath ?: return false
            val decodedPath = target.path ?: return false
            target.scheme.equals(base.scheme, ignoreCase = true) &&
                Objects.equals(target.rawAuthority, base.rawAuthority) &&
                targetPath.startsWith(base.rawPath ?: "") &&
                decodedPath.split("/").none { it == "." || it == ".." }
        } catch (e: URISyntaxException) {
            // A URL that fails to parse on either side counts as outside the base.
            false
        }
    }

    override fun run() {
        // The branches share nothing except the fields, which each branch interprets in its own
        // way.
        when (taskType) {
            1 -> {
                var result: Any? = null
                try {
                    // Any exception from call() is swallowed and result stays null, so the
                    // consumer cannot tell a failed call from one that returned null.
                    result = (targetData as java.util.concurrent.Callable<*>).call()
                } catch (e: Exception) {
                    // Ignore
                }

                @Suppress("UNCHECKED_CAST")
                val listener = responseListener as androidx.core.util.Consumer<Any?>
                val handler = workQueue as Handler
                // The consumer runs on the Handler's thread, not on the thread executing run().
                handler.post { listener.accept(result) }
            }

            2 -> {
                val handler = workQueue as NorteRaHandler

                // This pre-step runs only for an UPLOAD with request code 3. It writes the JSON
                // report into stringArgs[0], which the ordinal-3 branch with request code 3 below
                // then sends. dataMap must hold NVRAMDATA, DEVICE_DATA, DIRECTION, VOLUME and
                // SCAN_SETTINGS, or the casts below throw.
                if (handler.state == UploadType.UPLOAD && handler.requestCode == 3) {
                    val nvramData = handler.dataMap.get(PortDataType.NVRAMDATA) as EPSPMNvramData?
                    Objects.requireNonNull(nvramData)
                    val rawData = nvramData!!.nvramData
                    // Built-in NVRAM record used when the device supplied none
                    val parsedLabels = if (rawData == null) {
                        BinaryCodec.decode(byteArrayOf(
                            1, 10, 49, 55, 49, 49, 69, 49, 48, 48, 51, 51, 2, 4, 0, 6, 4,
                            21, 3, 4, 60, 36, 0, 0, 4, 4, -60, 1, 0, 0, 5, 2, -106, 1, 6, 4, 78, 5, 0, 0, 7,
                            4, 30, -10, -77, 0, 8, 1, 35, 9, 4, 16, 11, 6, 21, 10, 1, 20, 11, 4, 9, 22, 12,
                            21, 12, 2, 10, 0, 13, 4, 100, 95, 0, 0, 14, 2, -120, 81, 15, 2, 36, 10, 16, 6,
                            35, 78, 13, 17, 5, 21, 17, 6, 35, 78, 9, 14, 5, 21, 18, 6, 35, 78, 10, 12, 5,
                            21, 19, 6, 35, 78, 9, 12, 5, 21, 20, 6, 35, 78, 16, 11, 5, 21, 21, 6, 41, -96,
                            17, 22, 12, 21, 22, 6, 45, -96, 17, 22, 12, 21, 23, 6, 69, 117, 17, 22, 12, 21,
                            24, 6, 69, 117, 9, 22, 12, 21, 25, 6, 69, 117, 17, 21, 12, 21, 26, 12, 4, 1, 1,
                            21, 109, 108, 49, 54, 76, 55, 0, 0, 27, 12, 9, 30, 6, 21, 109, 108, 49, 54, 76,
                            54, 0, 0, 28, 12, 9, 30, 6, 21, 109, 108, 50, 53, 76, 53, 0, 0, 29, 12, 10, 18,
                            6, 21, 109, 108, 49, 54, 76, 54, 0, 0
                        ))
                    } else {
                        BinaryCodec.decode(rawData)
                    }

                    // Element 0 of the decoded strings becomes the handler's accessToken, so an
                    // empty decode result throws here. The whole array is stored and read back a
                    // few lines below as semanticLabels.
                    handler.accessToken = parsedLabels[0]
                    handler.dataMap.put(PortDataType.NVRAMDATA_STRING, parsedLabels)

                    // The array whose slot 0 receives the finished payload.
                    val titles = handler.stringArgs
                    val context = NorteRaHandler.contextRef.get() as Context?
                    val builder = PortUtils(context)

                    val semanticLabels = handler.dataMap.get(PortDataType.NVRAMDATA_STRING) as Array<String>
                    val deviceInfo = handler.dataMap.get(PortDataType.DEVICE_DATA) as Device
                    val direction = handler.dataMap.get(PortDataType.DIRECTION) as Int
                    val volume = handler.dataMap.get(PortDataType.VOLUME) as Int
                    val sensorSettings = handler.dataMap.get(PortDataType.SCAN_SETTINGS) as ColorQueryParams

                    var payload: String? = null
                    try {
                        val payloadRoot = JSONObject()
                        val headerObj = JSONObject()
                        // The 'T' and 'Z' are quoted literals. The zone is set to UTC on the next
                        // line so that the trailing Z matches the time that is formatted; without
                        // it, local time would be written under a Z label.
                        val dateFormatter = SimpleDateFormat("yyyyMMdd\'T\'HHmmss\'Z\'", Locale.US)
                        dateFormatter.timeZone = TimeZone.getTimeZone("UTC")
                        headerObj.put("SendDateTime", dateFormatter.format(Date()))
                        payloadRoot.put("Header", headerObj)

                        val serviceObj = JSONObject()
                        // The user code is the LiveData's current value. If it is null,
                        // JSONObject.put removes the key, so "UserCode" is simply absent.
                        serviceObj.put("UserCode", BackendAccess.instance.client().userCode.current() as String?)
                        payloadRoot.put("ServiceInfo", serviceObj)

                        // The agent info is built by PortUtils and is the same for every device in
                        // the report.
                        payloadRoot.put("AgentInfo", PortUtils.agentInfoJson())

                        val deviceObj = JSONObject()
                        Objects.requireNonNull(semanticLabels)
                        Objects.requireNonNull(deviceInfo)
                        // The device object gets five sections: four are derived from the decoded
                        // NVRAM strings, and SettingInfo comes from volume, direction and scan
                        // settings.
                        deviceObj.put("DeviceSpecificInfo", PortUtils.deviceInfoJson(semanticLabels, deviceInfo))
                        deviceObj.put("MaintenanceInfo", PortUtils.fwVersionHistoryJson(semanticLabels))
                        deviceObj.put("UsageInfo", PortUtils.usageCountersJson(semanticLabels))
                        deviceObj.put("StatusInfo", PortUtils.statusHistoryJson(semanticLabels))

                        Objects.requireNonNull(sensorSettings)
                        deviceObj.put("SettingInfo", PortUtils.spectrometerSettingsJson(volume, direction, sensorSettings))

                        // The report always carries a Devices array with exactly one entry.
                        val devicesArray = JSONArray()
                        devicesArray.put(deviceObj)
                        payloadRoot.put("Devices", devicesArray)

                        // payload is assigned only if every put succeeded. After a JSONException
                        // it stays null.
                        payload = payloadRoot.toString()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    // Slot 0 is overwritten even when payload is null, so a failed build makes the
                    // later upload send null.
                    titles[0] = payload
                }

                // Everything from here on applies to every state, including uploads that went
                // through the pre-step.
                val syncHandler = workQueue as NorteRaHandler
                Objects.toString(syncHandler.requestType)
                // Result slots as used below: [0] is the result type, [1] a status or value, [2]
                // an error code or the QR endpoint, and [5] the QR format version.
                var extra = arrayOfNulls<Any>(6)

                val delay = syncHandler.delayMillis
                // The delay runs before any request. An interrupt does not abort the task; it only
                // records -2 in slot 2, which later branches may overwrite.
                if (delay > 0) {
                    try {
                        Thread.sleep(delay.toLong())
                    } catch (e: InterruptedException) {
                        extra[2] = -2
                    }
                }

                // The branch is chosen by the enum ordinal, not by the constant, so reordering
                // UploadType changes which branch runs. Ordinals without a branch post an array
                // holding no more than the -2 interrupt marker.
                when (syncHandler.state!!.ordinal) {
                    2 -> {
                        extra[0] = UploadType.GETSTATUS
                        // This branch alone checks for a missing backend instance, reporting false
                        // in slot 1.
                        if (BackendAccess.instance != null) {
                            extra[1] = BackendAccess.instance.status()
                        } else {
                            extra[1] = false
                        }
                    }
                    3 -> {
                        // Request code 3 sends the upload payload prepared above to the agent-key
                        // endpoint. Its success and error are routed to SyncCallback with codes 2
                        // and 3.
                        if (syncHandler.requestCode == 3) {
                            extra[0] = syncHandler.state
                            extra[1] = 2
                            extra[2] = -1
                            val titles = (syncHandler.stringArgs)[0]

                            val apiProvider = BackendAccess.instance.client()
                            val onSuccess = SyncCallback(syncHandler, 2)
                            val onError = SyncCallback(syncHandler, 3)

                            val config = apiProvider.flowApi
                            val userId = apiProvider.accessToken
                            val prefs = apiProvider.user.current() as BackendData.User
                            val callbacks = AgentKeyHandler(apiProvider, titles, onSuccess, onError, 0)
                            val listener = FailureHandler(onError, 1)

                            // The URL is built from the flow API's callback name plus
                            // "/agent-key/", not from the flow base URL used by the other
                            // branches.
                            val url = config.callback.name + "/agent-key/"
                            val authHeader = AgentKeyListener(callbacks)
                            val responseData = AgentKeyErrorListener(listener)
                            val request = AgentKeyRequest(url, authHeader, responseData, userId, prefs)
                            // The request is queued asynchronously, so slots 0–2 set above are
                            // posted long before any reply arrives.
                            ApiQueue.shared.obtain(config.context).add(request)
                        } else if (syncHandler.requestCode == 1) {
                            extra[0] = syncHandler.state
                            extra[1] = 1
                            val titles = (syncHandler.stringArgs)[0]
                            val sensorData = (syncHandler.stringArgs)[1]!!

                            val apiProvider = BackendAccess.instance.client()
                            val onSuccess = SyncCallback(syncHandler, 4)
                            val onError = SyncCallback(syncHandler, 5)

                            val config = apiProvider.flowApi
                            val userId = apiProvider.accessToken
                            val prefs = apiProvider.user.current() as BackendData.User
                            val callbacks = SuccessHandler(onSuccess, 0)
                            val listener = ErrorHandler(onError, 0)

                            // URLEncoder uses form encoding, so "a b/c" becomes "a+b%2Fc", and a
                            // slash in the name cannot add a path segment.
                            val url = Endpoints.flowBaseUrl() + "/flow/api/chart/" + URLEncoder.encode(titles, "UTF-8")
                            val authHeader = JsonResponseListener(callbacks)
                            val responseData = ErrorAdapter(listener, 0)
                            val request = JsonPostRequest(url, authHeader, responseData, userId, prefs, sensorData)
                            ApiQueue.shared.obtain(config.context).add(request)
                        } else if (syncHandler.requestCode == 2) {
                            extra[0] = syncHandler.state
                            extra[1] = 1
                            val titles = (syncHandler.stringArgs)[0]
                            val sensorData = (syncHandler.stringArgs)[1]!!

                            val apiProvider = BackendAccess.instance.client()
                            val onSuccess = SyncCallback(syncHandler, 4)
                            val onError = SyncCallback(syncHandler, 5)

                            val config = apiProvider.flowApi
                            val userId = apiProvider.accessToken
                            val prefs = apiProvider.user.current() as BackendData.User
                            val callbacks = SuccessHandler(onSuccess, 1)
                            val listener = ErrorHandler(onError, 1)

                            val encodedName = URLEncoder.encode(titles, "UTF-8")
                            val url = Endpoints.flowBaseUrl() + "/flow/api/objects/" + encodedName + "/targetcolor"
                            val authHeader = JsonResponseListener(callbacks)
                            val responseData = ErrorAdapter(listener, 0)
                            val request = JsonPostRequest(url, authHeader, responseData, userId, prefs, sensorData)
                            ApiQueue.shared.obtain(config.context).add(request)
                        }
                    }
                    4 -> {
                        // QR branch: reads a two-byte version header and hands the bytes to the
                        // matching parser.
                        val qrData = syncHandler.qrData
                        val noError = ParseStatus.NoError
                        // The array is replaced, which drops any -2 interrupt marker written
                        // during the delay.
                        extra = arrayOfNulls(6)
                        // Rejected data reports FormatError; any other failure reports ParseError
                        var status = noError
                        try {
                            val length = qrData.size
                            // Data shorter than 4 bytes is rejected before the header is read, and
                            // slot 5 is set to 0 so none of the version-2 steps below run.
                            if (length < 4) {
                                status = ParseStatus.FormatError
                                extra[5] = 0
                                throw IllegalArgumentException()
                            }
                            // The first two bytes are read big-endian (ByteBuffer's default) as an
                            // unsigned value, so bytes 0x00 0x02 give version 2.
                            val version = ByteBuffer.wrap(qrData).getShort(0).toInt() and 0xffff
                            extra[5] = version
                            when (version) {
                                // The parsers fill the array themselves. A version-2 parse is
                                // expected to leave the endpoint string in slot 2, which the
                                // checks below use.
                                1 -> ResponseParser.parseFullResponse(qrData, extra)
                                2 -> ResponseParser.parseStringResponse(qrData, extra)
                                else -> {
                                    status = ParseStatus.FormatError
                                    throw IllegalArgumentException()
                                }
                            }
                        } catch (e: Exception) {
                            // If status is still NoError, the parser threw, so ParseError is
                            // reported. Otherwise the FormatError set earlier is kept. On success
                            // slot 1 is left as the parser set it.
                            extra[1] = if (status == noError) ParseStatus.ParseError else status
                        }
                        extra[0] = UploadType.QRDATA
                        // A base URL exists only for version 2. Version 1 results are only posted
                        // at the end, with no request.
                        val qrBaseUrl = if (extra[5] == 2) Endpoints.flowBaseUrl() else null
                        if (extra[5] == 2 && extra[2] == null) {
                            // A version-2 body that did not parse leaves slot 2 empty, so its parse
                            // status is answered here without a request.
                            syncHandler.accept(arrayOf(UploadType.QRDATA, extra[1], null, null, null, 2, 0))
                        } else if (extra[5] == 2 && !isWithinBase(qrBaseUrl, qrBaseUrl + (extra[2] as String))) {
                            extra[1] = ParseStatus.FormatError
                            // No request follows, so the error is answered here as a version-2 result.
                            syncHandler.accept(arrayOf(UploadType.QRDATA, extra[1], extra[2], null, null, 2, 0))
                        } else if (extra[5] == 2) {
                            // Only a version-2 endpoint that passed the check reaches the network.
                            // Success goes to QrCallback and errors to SyncCallback code 6.
                            val endpoint = extra[2] as String
                            val apiProvider = BackendAccess.instance.client()
                            val onSuccess = QrCallback(syncHandler)
                            val onError = SyncCallback(syncHandler, 6)

                            val config = apiProvider.flowApi
                            val userId = apiProvider.accessToken
                            val prefs = apiProvider.user.current() as BackendData.User
                            val successHandler = ResponseHandler(onSuccess, 1)
                            val errorHandler = ResponseHandler(onError, 2)

                            val url = qrBaseUrl + endpoint
                            val queue = ApiQueue.shared.obtain(config.context)
                            val listener = CallbackBridge(14, successHandler, config)
                            val errorListener = ErrorAdapter(errorHandler, 0)
                            queue.add(EndpointRequest(url, userId, prefs, listener, errorListener))
                        }
                    }
                    // Palette operations keyed by request code. The ifs are independent, but only
                    // one can match a single code.
                    5 -> {
                        extra[0] = syncHandler.state

                        if (syncHandler.requestCode == 4) {
                            // Lists palettes from id 0 and update time 0, capped at 1000 entries
                            // per call.
                            val params = HashMap<String, Any?>()
                            params["id_from"] = 0
                            params["update_time_from"] = 0
                            params["limit"] = 1000

                            val apiProvider = BackendAccess.instance.client()
                            val requestParams = PaletteListCallback(syncHandler)
                            val onSuccess = SyncCallback(syncHandler, 1)

                            val cloudProvider = apiProvider.paletteApi
                            val userId = apiProvider.accessToken
                            val prefs = apiProvider.user.current() as BackendData.User
                            // Each palette request pairs a parsing callback with a
                            // ResponseHandler; the code passed to ResponseHandler differs per
                            // request.
                            val callbacks = ResponseHandler(apiProvider, requestParams, 5)

                            val cloudConfig = cloudProvider.endpoint
                            val url = (cloudConfig.url as String) + "/mobile/api/sm/colorpalettes/list"
                            val request = JsonMapRequest(userId, prefs, params, url)
                            val json = CallbackBridge(callbacks, 20)
                            val responseData = ErrorAdapter(onSuccess, 1)
                            cloudProvider.sendJson(request, json, responseData)
                        }

                        if (syncHandler.requestCode == 5) {
                            // Codes 5 and 6 hand off to the handler's own file fetch, so no
                            // request is built here.
                            syncHandler.fetchColorPaletteFiles()
                        }
                        if (syncHandler.requestCode == 6) {
                            syncHandler.fetchColorPaletteFiles()
                        }
                        if (syncHandler.requestCode == 7) {
                            val params = HashMap<String, Any?>()
                            params["id"] = "6464654516964994,498749494894949"
                            params["colors"] = 0

                            val apiProvider = BackendAccess.instance.client()
                            val requestParams = PaletteCreateCallback(syncHandler)
                            val onSuccess = SyncCallback(syncHandler, 1)

                            val cloudProvider = apiProvider.paletteApi
                            val userId = apiProvider.accessToken
                            val prefs = apiProvider.user.current() as BackendData.User
                            val callbacks = ResponseHandler(apiProvider, requestParams, 4)

                            val cloudConfig = cloudProvider.endpoint
                            val url = (cloudConfig.url as String) + "/mobile/api/sm/colorpalettes"
                            val request = JsonMapRequest(userId, prefs, params, url)
                            val json = CallbackBridge(callbacks, 15)
                            val responseData = ErrorAdapter(onSuccess, 1)
                            cloudProvider.sendJson(request, json, responseData)
                        }
                        if (syncHandler.requestCode == 8) {
                            // objectArgs[0] must be a ColorInfo. It is serialised by
                            // colorPaletteJson and sent as a body through sendBody, not through
                            // sendJson's parameter map.
                            val params = syncHandler.objectArgs[0] as ColorInfo
                            val context = NorteRaHandler.contextRef.get() as Context?
                            val builder = PortUtils(context)
                            val payload = PortUtils.colorPaletteJson(params, false)

                            val apiProvider = BackendAccess.instance.client()
                            val requestParams = PaletteUploadCallback(syncHandler)
                            val onSuccess = SyncCallback(syncHandler, 1)

                            val cloudProvider = apiProvider.paletteApi
                            val userId = apiProvider.accessToken
                            val prefs = apiProvider.user.current() as BackendData.User
                            val callbacks = ResponseHandler(apiProvider, requestParams, 0)

                            val cloudConfig = cloudProvider.endpoint
                            val url = (cloudConfig.url as String) + "/mobile/api/sm/colorpalettes"
                            val request = JsonBodyRequest(userId, prefs, payload, 1, url)
                            val json = CallbackBridge(callbacks, 19)
                            val responseData = ErrorAdapter(onSuccess, 1)
                            cloudProvider.sendBody(request, json, responseData)
                        }
                        if (syncHandler.requestCode == 9) {
                            // Codes 9 and 10 delegate to the handler's info fetch.
                            syncHandler.fetchColorPaletteInfo()
                        }
                        if (syncHandler.requestCode == 10) {
                            syncHandler.fetchColorPaletteInfo()
                        }
                        if (syncHandler.requestCode == 11) {
                            // Only the first palette in the list is requested. An empty list is
                            // answered straight to the callback sink with a fixed four-slot array,
                            // and no request is made.
                            val params = syncHandler.objectArgs
                            val colorInfoList = params[0] as ArrayList<ColorInfo>
                            val colorInfoListSize = colorInfoList.size

                            if (colorInfoList.isEmpty()) {
                                val response = arrayOf<Any?>(UploadType.NORTERA, 1, 0, 0)
                                val sink = syncHandler.callbackRef.get() as ResponseSink
                                sink.deliver(response)
                            } else {
                                val colorInfo = colorInfoList[0]
                                val apiProvider = BackendAccess.instance.client()
                                // sortIndex goes into the path as it is, without URL encoding.
                                val formattedName = colorInfo.sortIndex
                                val requestParams = SyncCallback(syncHandler, 0)
                                val onSuccess = SyncCallback(syncHandler, 1)

                                val cloudProvider = apiProvider.paletteApi
                                val userId = apiProvider.accessToken
                                val prefs = apiProvider.user.current() as BackendData.User
                                val callbacks = ResponseHandler(apiProvider, requestParams, 3)

                                val cloudConfig = cloudProvider.endpoint
                                val url = (cloudConfig.url as String) + "/mobile/api/sm/colorpalettes/" + formattedName
                                val requestApiKey = AuthRequest(userId, prefs, url)
                                val json = CallbackBridge(callbacks, 18)
                                val responseData = ErrorAdapter(onSuccess, 1)

                                val context = cloudProvider.context
                                // A null versionName becomes an empty string before it is sent
                                // along with the "Prod" label.
                                val packageVersionName = PaletteApi.packageInfo(context).versionName
                                val version = packageVersionName ?: ""

                                val apiResponseListener = VersionedRequest(json, responseData, requestApiKey, version, "Prod", cloudProvider, url)
                                // This request is queued directly on the shared queue instead of
                                // through the palette API's send methods.
                                ApiQueue.shared.obtain(context).add(apiResponseListener)
                            }
                        }
                    }
                    else -> {}
                }

                // The result array is stored before the post so that ResultPoster, running on the
                // main thread, reads the final values. shutdownNow comes last because it
                // interrupts that executor's running threads, which may include the one running
                // this method.
                targetData = extra
                (responseListener as Handler).post(ResultPoster(this, 6))
                (workQueue as NorteRaHandler).executor.shutdownNow()
            }

            3 -> {
                // Type 3: builds the information query from the app, locale and device details,
                // and queues it.
                val task = workQueue as InformationFetchTask
                val extra = arrayOfNulls<Any>(1)
                // The context reference must still be set, because this non-null cast throws if
                // the reference has been cleared.
                val context = InformationFetchTask.contextRef.get() as Context

                val deviceId = task.deviceId
                val firmwareVersion = task.firmwareVersion

                val params = ColorInfoIdsAndPhotos()
                // The languages the information service is asked for. A device language outside
                // this list falls back to "en" below.
                params.supportedLanguages = arrayOf("en", "de", "es", "fr", "it", "ja", "ko", "nl", "pt", "ru", "tr", "zh")

                val packageName = context.packageManager
                var appVersion: String? = ""

                try {
                    // From API 33 the PackageInfoFlags overload is used; older releases take the
                    // int flags form.
                    val version = (if (Build.VERSION.SDK_INT >= 33) {
                        packageName.getPackageInfo(context.packageName, PackageInfoFlags.of(0))
                    } else {
                        packageName.getPackageInfo(context.packageName, 0)
                    }).versionName

                    appVersion = version
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                    appVersion = ""
                }

                params.appVersion = appVersion

                val locale = Locale.getDefault()
                val language = locale.language

                // Only the language is checked against the list: a device set to "sv" sends "en",
                // while "ja" is kept. The language tag and country are sent unchanged.
                params.language = if (!Arrays.asList(*(params.supportedLanguages as Array<String>)).contains(language)) "en" else language
                params.languageTag = locale.toLanguageTag()
                params.country = locale.country
                params.osVersion = Build.VERSION.RELEASE

                val activityContext = InformationFetchTask.contextRef.get() as Context
                val listener = SpanHolder(0x0E)
                val onSuccess = InformationResponseHandler(task, 0)
                val onError = InformationResponseHandler(task, 1)
                // An "informationBaseUrl" setting overrides the base URL; otherwise it comes from
                // the app's string resource.
                val baseUrl = AuthSettings.setting("informationBaseUrl", activityContext.resources.getString(2131821263))
                val endpointPath = "/1.0/informations"

                // LinkedHashMap keeps insertion order, so the query parameters appear exactly in
                // the order they are put here.
                val paramsMap = LinkedHashMap<String, String?>()
                paramsMap["application_id"] = "Spectrometer"
                paramsMap["application_ver"] = params.appVersion as String?
                paramsMap["language"] = params.language as String?
                paramsMap["language_tag"] = params.languageTag as String?
                paramsMap["destination"] = params.country as String?
                paramsMap["client_os"] = "Android"
                paramsMap["client_os_ver"] = params.osVersion as String?
                paramsMap["device_id"] = deviceId
                paramsMap["device_firm_ver"] = firmwareVersion

                // The prefix ends in "?" and the pairs are joined with "&", giving base +
                // "/1.0/informations?application_id=Spectrometer&application_ver=…". Values are
                // inserted as they are, without encoding.
                val joiner = StringJoiner("&", baseUrl + endpointPath + "?", "")
                for ((key, value) in paramsMap) {
                    joiner.add("$key=$value")
                }
                val formedUrl = joiner.toString()

                val callback1 = CallbackBridge(onSuccess, 23)
                val callback2 = CallbackBridge(onError, 24)

                // Success and error both return to the task through InformationResponseHandler,
                // with 0 and 1 respectively.
                val request = ApiKeyRequest(formedUrl, callback1, callback2, listener, activityContext)
                ApiQueue.shared.obtain(activityContext).add(request)

                // The posted array has a single null slot. The actual information arrives later
                // through the request callbacks, and the executor is shut down last, as in type 2.
                targetData = extra
                (responseListener as Handler).post(ResultPoster(this, 15))
                task.executor.shutdownNow()
            }
        }
    }
}

/** The current value of a LiveData, as the port requests read the user and user code. */
private fun <T> androidx.lifecycle.LiveData<T>.current(): T? = value
