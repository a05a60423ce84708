/*
 * Sends colour-palette sync requests to a backend and turns their results, login status and QR
 * scan results into app broadcasts or Handler messages. startRequest records the request kind and
 * arguments in this object's fields, then submits a TaskRunnable to a fresh thread pool; that task
 * reads the fields through the getters named after TaskRunnable's parameters. Results come back
 * through accept, which picks a branch from the UploadType ordinal in message[0]. For sync
 * results, the requestType stored earlier picks the broadcast. accept therefore relies on
 * requestType and args still holding the values of the request that produced the result.
 */
package app.nortera

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.icu.text.SimpleDateFormat
import android.os.Bundle
import android.os.Handler
import app.backend.request.StringSuccessNotifier
import app.backend.request.RequestSource
import app.backend.request.ErrorCodeCallback
import app.backend.request.RequestParams
import app.backend.request.ResponseHandler
import app.colorimetry.BaseRecord
import app.colorimetry.ColorEntry
import app.colorimetry.ColorInfo
import app.colorimetry.ColorSummary
import app.core.BackendHolder
import app.dispatch.TaskRunnable
import app.events.DeviceSessionState
import app.events.IntentDispatcher
import app.events.ListedResponse
import app.events.PortModeManager
import app.measure.ColorQueryParams
import app.palette.PaletteInfoMessage
import com.epson.port.backend.data.BackendData
import java.lang.ref.WeakReference
import java.util.Date
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import nortera.PortServiceListener

/**
 * One instance carries a single request's state at a time, because each startRequest call
 * overwrites requestType, args and timeoutMillis.
 */
class NorteRaHandler : ResponseSink {
 /**
  * startRequest sets this to UploadType.NORTERA; elsewhere in this class it is only passed to
  * toString.
  */
 @JvmField var state: UploadType? = null
 /**
  * Selects the branch for an ordinal-5 result in accept; the values 4 to 11 are handled there and
  * any other value broadcasts nothing.
  */
 @JvmField var requestType: Int = 0
 lateinit var executor: ExecutorService
 @JvmField var responseData: ByteArray? = null
 lateinit var stringArgs: Array<String?>
 /**
  * Slot meanings depend on requestType: args[0] is a ColorInfo or a list of them, args[1] a
  * Handler and args[2] its message what code for types 6 and 10.
  */
 @JvmField var args: Array<Any?>? = null
 var accessToken: String? = null

 var extras: HashMap<Any, Any?>? = null
 /**
  * Defaults to 5000, but startRequest sets it to 0, so requests started that way are sent without
  * a wait.
  */
 @JvmField var timeoutMillis: Int = 5000
 /**
  * Set only by the PortModeManager constructor. accept's QR branch dereferences it with !!, so
  * that branch needs an instance built from a manager.
  */
 var listenerRef: WeakReference<Any>? = null

 @JvmField val selfRef = WeakReference(this)

 /** TaskRunnable's name for [requestType], the kind of port sync request. */
 val requestCode: Int get() = requestType

 /** TaskRunnable's name for [extras], the upload's data by PortDataType. */
 val dataMap: HashMap<Any, Any?> get() = extras!!

 /** TaskRunnable's name for [args]. */
 val objectArgs: Array<Any?> get() = args!!

 /** TaskRunnable's name for [timeoutMillis], the wait before the request is sent. */
 val delayMillis: Int get() = timeoutMillis

 /** TaskRunnable's name for [responseData], the scanned QR code bytes. */
 val qrData: ByteArray get() = responseData!!

 /** TaskRunnable's name for [selfRef], the sink the responses go to. */
 val callbackRef: WeakReference<NorteRaHandler> get() = selfRef

 /**
  * Writes the shared companion contextRef, so the most recent Context-built instance supplies the
  * context that every instance uses, including in fetchColorPaletteInfo.
  */
 constructor(context: Context?) {
     contextRef = WeakReference<Context>(context)
 }

 constructor(manager: PortModeManager) {
     listenerRef = WeakReference<Any>(manager)
 }

 companion object {
     /**
      * lateinit, so reading it before any instance has been built from a Context throws
      * UninitializedPropertyAccessException.
      */
     lateinit var contextRef: WeakReference<Context>

     /**
      * Exact codes map first; other 4xx and 5xx codes become ServerError, and anything else
      * becomes DeviceComError. For example, 429 gives ServerError and 302 gives DeviceComError.
      */
     fun mapHttpStatus(statusCode: Int): PortComError {
         return when (statusCode) {
             400 -> PortComError.ParameterError
             401 -> PortComError.AuthFailure
             403 -> PortComError.HighLimitError
             404 -> PortComError.JobNotExist
             500 -> PortComError.ServerError
             else -> if (statusCode in 500..599 || statusCode in 400..499) {
                 PortComError.ServerError
             } else {
                 PortComError.DeviceComError
             }
         }
     }
 }

 /**
  * Cleared by startRequest so that a new request does not carry items over from the previous one.
  */
 var pendingItems: ArrayList<Any?>? = null

 /**
  * message[0] must be an UploadType. The other slots depend on the command. Nothing is done
  * while there is no connection.
  */
 override fun accept(message: Array<Any?>) {
        // A message whose first slot is not an UploadType throws ClassCastException here, before
        // the connection is checked.
        val action = message[0] as UploadType
        action.toString()

        val appCtx = PortService.getInstance().connection
        state.toString()
        action.toString()
        // Every branch broadcasts through this connection, so without one the result is dropped
        // and not queued.
        if (appCtx == null) return

        // The branch is picked by the enum ordinal, not by the constant, so reordering or
        // inserting UploadType constants changes which branch handles a message.
        when (action.ordinal) {
            // login status result
            2 -> {
                // message[1] carries the login flag, which is broadcast with NoError whatever the
                // flag's value.
                val statusFlag = message[1] as Boolean
                val status = PortComError.NoError
                val extras = Bundle()
                extras.putBoolean("PortModeProvider.Broadcast.EXTRA_LOGIN_STATUS", statusFlag)
                appCtx.broadcast("PortModeProvider.Broadcast.ACTION_DID_RECEIVE_GET_PORT_LOGIN_STATUS", status, extras)
            }
            // operation 1 reports its status, operation 2 stores today's date under the given key
            3 -> {
                // The message layout here is [type, operation, error code, extra]; extra is an
                // HTTP status on failure of operation 1 and a preference key for operation 2.
                val operation = message[1] as Int
                val errCode = message[2] as Int
                if (operation == 1) {
                    if (errCode >= 0) {
                        val status = PortComError.NoError
                        status.toString()
                        appCtx.broadcastUploadDone(status)
                    } else {
                        // A negative error code uses message[3] as the HTTP status, so -1 with 401
                        // reports AuthFailure.
                        appCtx.broadcastUploadDone(mapHttpStatus(message[3] as Int))
                    }
                } else if (operation == 2 && errCode >= 0) {
                    val keyName = message[3] as String
                    val now = Date()
                    // The date is formatted in the device's default locale as year/month/day, with
                    // slashes between the parts.
                    val dateStr = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(now)
                    // Mode 0 is Context.MODE_PRIVATE. apply writes the value in the background, so
                    // the call does not wait for the disk write.
                    val prefs = BackendHolder.appContext.getSharedPreferences("portService", 0)
                    val editor = prefs.edit()
                    editor.putString(keyName, dateStr)
                    editor.apply()
                }
            }
            // QR code parse result
            4 -> {
                // A code that failed to parse or to load carries no name and no conditions; both
                // are read as empty so the error reaches the scanner.
                message[2] = message[2] ?: ""
                message[3] = message[3] ?: ColorQueryParams()
                // If the manager has been garbage-collected, the scan result is discarded with no
                // broadcast.
                if (listenerRef!!.get() != null) {
                    val cbType = message[5] as Int
                    // A callback type of 2 is the sample-colour scan, which also carries an HTTP
                    // error in message[6]; any other type produces a plain QR-parse result.
                    if (cbType == 2) {
                        val errCode = message[6] as Int
                        val status = mapHttpStatus(errCode)
                        val manager = listenerRef!!.get() as PortServiceListener
                        val serialStr = message[2] as String
                        val params = message[3] as ColorQueryParams
                        val colorSummaries = message[4] as List<ColorSummary>?
                        val qrError = message[1] as ParseStatus
                        val portModeMgr = manager as PortModeManager
                        // Locking the manager makes clearing busy and storing the result one step,
                        // so a reader holding the same lock never sees busy false with the old
                        // result.
                        synchronized(portModeMgr) {
                            portModeMgr.busy = false
                            val entries = ArrayList<ColorEntry>()
                            if (colorSummaries != null) {
                                for (summary in colorSummaries) {
                                    // Each summary contributes one ColorEntry built from its rgb
                                    // value; a null summary list leaves the entry list empty,
                                    // while ListedResponse still receives the null list.
                                    entries.add(ColorEntry(summary.rgb))
                                }
                            }
                            portModeMgr.scanResult = ListedResponse(serialStr, params, entries, colorSummaries)
                            val intent = Intent("PortModeProvider.Broadcast.ACTION_DID_PARSE_QR_CODE_SAMPLE_COLOR")
                            intent.putExtra("PortModeProvider.Broadcast.EXTRA_QR_ERROR", qrError)
                            intent.putExtra("PortModeProvider.Broadcast.EXTRA_PORT_SERVICE_ERROR", status)
                            // The intent is dispatched through the manager's mainHandler, so
                            // receivers run on that handler's thread rather than on the thread
                            // that called accept.
                            portModeMgr.mainHandler.post(IntentDispatcher(portModeMgr, intent, 2))
                        }
                    } else {
                        val manager = listenerRef!!.get() as PortServiceListener
                        val serialStr = message[2] as String
                        val params = message[3] as ColorQueryParams
                        val colorSummaries = message[4] as List<ColorSummary>?
                        val qrError = message[1] as ParseStatus
                        val portModeMgr = manager as PortModeManager
                        synchronized(portModeMgr) {
                            portModeMgr.busy = false
                            // The new session starts at 0 and replaces the previous one; unlike
                            // the sample-colour path, no ColorEntry list is built.
                            portModeMgr.session = DeviceSessionState(serialStr, params, colorSummaries, 0)
                            val intent = Intent("PortModeProvider.Broadcast.ACTION_DID_PARSE_QR_CODE")
                            intent.putExtra("PortModeProvider.Broadcast.EXTRA_QR_ERROR", qrError)
                            portModeMgr.mainHandler.post(IntentDispatcher(portModeMgr, intent, 1))
                        }
                    }
                }
            }
            // result of the port sync request started by startRequest
            5 -> {
             // This reads the requestType stored by the most recent startRequest, so a later
             // request started before this result arrives changes which branch runs.
             val reqType = requestType
             when (reqType) {
                 4 -> {
                     val payload = message[3]
                     val status: PortComError
                     // The status follows one rule in every typed branch: the expected response
                     // type or any other object gives NoError, and an Int gives NoError when it is
                     // 0 and its mapped HTTP status otherwise. For example, 404 gives JobNotExist.
                     if (payload is BackendData.ColorPaletteListResponses) {
                         status = PortComError.NoError
                     } else if (payload is Int) {
                         status = if (payload != 0) mapHttpStatus(payload) else PortComError.NoError
                     } else {
                         status = PortComError.NoError
                     }
                     val extras = Bundle()
                     extras.putSerializable("PortModeProvider.Broadcast.EXTRA_PORT_SYNC_COLOR_PALLETE_LIST", if (payload is BackendData.ColorPaletteListResponses) payload else null)
                     appCtx.broadcast("PortModeProvider.Broadcast.ACTION_DID_PORT_SYNC_GET_PALETTE_LIST", status, extras)
                 }
                 5 -> {
                     val payload = message[3]
                     val status: PortComError
                     if (payload is ArrayList<*>) {
                         status = PortComError.NoError
                     } else if (payload is Int) {
                         status = if (payload != 0) mapHttpStatus(payload) else PortComError.NoError
                     } else {
                         status = PortComError.NoError
                     }
                     val extras = Bundle()
                     extras.putSerializable("PortModeProvider.Broadcast.EXTRA_PORT_SYNC_COLOR_PALLETE_INFO_LIST", if (payload is ArrayList<*>) payload else null)
                     appCtx.broadcast("PortModeProvider.Broadcast.ACTION_DID_PORT_SYNC_GET_FILE_URL_LIST", status, null)
                 }
                 6 -> {
                     val payload = message[3]
                     val userList: ArrayList<*>?
                     if (payload is ArrayList<*>) {
                         userList = payload
                     } else {
                         userList = null
                     }
                     // Types 6 and 10 answer through a Handler message instead of a broadcast; the
                     // object is null when the payload is not the expected type, so the receiver
                     // must handle null.
                     val msgHandler = args!![1] as Handler
                     val handlerMsg = msgHandler.obtainMessage(args!![2] as Int, userList)
                     msgHandler.sendMessage(handlerMsg)
                 }
                 7 -> {
                     val payload = message[3]
                     val status: PortComError
                     if (payload is BackendData.ColorPaletteDataResponses) {
                         status = PortComError.NoError
                     } else if (payload is Int) {
                         status = if (payload != 0) mapHttpStatus(payload) else PortComError.NoError
                     } else {
                         status = PortComError.NoError
                     }
                     val extras = Bundle()
                     extras.putSerializable("PortModeProvider.Broadcast.EXTRA_PORT_SYNC_COLOR_PALLETE_DATA", if (payload is BackendData.ColorPaletteDataResponses) payload else null)
                     appCtx.broadcast("PortModeProvider.Broadcast.ACTION_DID_PORT_SYNC_GET_PALETTES", status, extras)
                 }
                 8 -> {
                     // args[0] must be a ColorInfo; its id goes out with the broadcast so the
                     // receiver can match the result to the palette it added.
                     val info: BaseRecord = args!![0] as ColorInfo
                     val payload = message[3]
                     val status: PortComError
                     if (payload is BackendData.ColorPaletteInfoResponse) {
                         status = PortComError.NoError
                     } else if (payload is Int) {
                         status = if (payload != 0) mapHttpStatus(payload) else PortComError.NoError
                     } else {
                         status = PortComError.NoError
                     }
                     val sortIndex = info.id
                     val extras = Bundle()
                     extras.putInt("PortModeProvider.Broadcast.EXTRA_PORT_SYNC_ID", sortIndex)
                     extras.putSerializable("PortModeProvider.Broadcast.EXTRA_PORT_SYNC_COLOR_PALLETE_INFO", if (payload is BackendData.ColorPaletteInfoResponse) payload else null)
                     appCtx.broadcast("PortModeProvider.Broadcast.ACTION_DID_PORT_SYNC_ADD_PALETTE", status, extras)
                 }
                 9 -> {
                     val payload = message[3]
                     val status: PortComError
                     if (payload is BackendData.ColorPaletteInfoResponse) {
                         status = PortComError.NoError
                     } else if (payload is Int) {
                         status = if (payload != 0) mapHttpStatus(payload) else PortComError.NoError
                     } else {
                         status = PortComError.NoError
                     }
                     val extras = Bundle()
                     extras.putSerializable("PortModeProvider.Broadcast.EXTRA_PORT_SYNC_COLOR_PALLETE_INFO", if (payload is BackendData.ColorPaletteInfoResponse) payload else null)
                     appCtx.broadcast("PortModeProvider.Broadcast.ACTION_DID_PORT_SYNC_UPDATE_PALETTE", status, null)
                 }
                 10 -> {
                     val payload = message[3]
                     val infoResponse: BackendData.ColorPaletteInfoResponse?
                     if (payload is BackendData.ColorPaletteInfoResponse) {
                         infoResponse = payload
                     } else {
                         infoResponse = null
                     }
                     val msgHandler = args!![1] as Handler
                     val whatCode = args!![2] as Int
                     val info = args!![0] as ColorInfo
                     val handlerMsg = msgHandler.obtainMessage(whatCode, PaletteInfoMessage(info, infoResponse))
                     msgHandler.sendMessage(handlerMsg)
                 }
                 11 -> {
                     // Delete results must carry an Int in message[3]; any other payload throws
                     // ClassCastException.
                     val payload = message[3] as Int
                     val status: PortComError = PortComError.NoError
                     val resultStatus = if (payload != 0) mapHttpStatus(payload) else status
                     appCtx.broadcast("PortModeProvider.Broadcast.ACTION_DID_PORT_SYNC_DELETE_PALETTE", resultStatus, null)
                 }
             }
         }
     }
    }

    /** Same as startRequest. */
    fun execute(type: Int, params: Array<Any?>) = startRequest(type, params)

    /**
     * Resets the per-request fields before starting the task, because TaskRunnable reads them
     * through the getters once it runs.
     */
    fun startRequest(type: Int, params: Array<Any?>) {
        this.state = UploadType.NORTERA
        this.requestType = type
        this.timeoutMillis = 0
        this.args = params
        this.pendingItems = null
        startExecutor()
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun fetchColorPaletteFiles() {
        // args[0] must hold a list of ColorInfo, so this needs a request started with that
        // argument.
        val infos = args!![0] as ArrayList<ColorInfo>
        val ids = ArrayList<String>()
        for (info in infos) {
            ids.add(info.sortIndex.toString())
        }
        // The sort indexes are joined with commas, so palettes with indexes 3 and 7 are sent as
        // id=3,7.
        val joined = ids.joinToString(",")
        val query = HashMap<String, String>()
        query.put("id", joined)

        val backend = PortService.sharedState.backend
        val callback = PaletteIdListCallback(this)
        val errorCb = SyncCallback(this, 1)
        val api = backend.api
        val token = backend.accessToken
        // Requires a signed-in user; a null userLiveData value throws NullPointerException here,
        // before any request is sent.
        val user = backend.userLiveData.value!! as BackendData.User
        // A successful response reaches PaletteIdListCallback through this handler with code 8,
        // and failures reach SyncCallback through ErrorCodeCallback with code 1.
        val responseHandler = ResponseHandler(callback, 8)
        // query the file URLs of the palettes with the joined ids
        val url = backend.service.callback.name + "/mobile/api/sm/colorpalettes/file"
        api.sendGet(
            RequestParams(token, user, query, url),
            StringSuccessNotifier(responseHandler),
            ErrorCodeCallback(errorCb, 1)
        )
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun fetchColorPaletteInfo() {
        // Needs the companion contextRef to have been set and its context still alive; otherwise
        // the !! on ctx throws.
        val ctx = contextRef!!.get()
        val info = args!![0] as ColorInfo
        val portUtils = PortUtils(ctx!!)
        val config = false
        // The request body is built from the palette in args[0], with the flag argument passed as
        // false.
        val jsonBody = PortUtils.colorPaletteJson(info, config)

        val backend = PortService.sharedState.backend
        val sortIdx = info.sortIndex
        val callback = PaletteInfoSyncCallback(this)
        val errorCb = SyncCallback(this, 1)
        val api = backend.api
        val token = backend.accessToken
        val user = backend.userLiveData.value!! as BackendData.User
        val responseHandler = ResponseHandler(callback, 6)
        // send the palette body to the palette's own URL with request method 2
        val url = backend.service.callback.name + "/mobile/api/sm/colorpalettes/" + sortIdx
        api.sendPost(
            RequestSource(token, user, jsonBody, 2, url),
            StringSuccessNotifier(responseHandler),
            ErrorCodeCallback(errorCb, 1)
        )
    }

    fun startExecutor() {
        state.toString()
        // Each call creates a new cached thread pool and replaces the previous reference, so every
        // request runs on its own pool.
        executor = Executors.newCachedThreadPool()
        executor!!.submit(TaskRunnable(this))
    }
}
