/*
 * Drives a numbered connection state machine for a Munsell spectrometer, and also serves as a
 * general UI Handler for a splash screen, dialog buttons and a wait dialog, depending on its kind.
 * In the state-machine role, each DeviceMessage posted to the handler reaches processMessage,
 * which asks nextState for the target state. On a change it sends an exit event to the old state,
 * stores the new state, then re-runs itself with an entry event, so entry handlers can chain
 * further transitions. Entry handlers for states 2 and 5 do the heavy work: opening the device and
 * upserting its database row, then importing stored measurement history into the color database
 * and its content providers.
 */
package app.spectrometer.ui

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.icu.text.DateFormat
import android.icu.text.SimpleDateFormat
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import app.core.BackendHolder
import app.colordata.ColorStoreAdapter
import app.colordb.ColorDatabase
import com.epson.munsellapplicationkit.popup.ColorDatabaseHelper
import com.epson.munselllib.EPSPMColorMeasurementResult
import com.epson.munselllib.EPSPMColorMeasurementResults
import com.epson.munselllib.EPSPMColorMeasurementSettings
import com.epson.munselllib.EPSPMNvramData
import com.epson.munselllib.MunsellLib
import com.epson.spectrometer.AppApplication
import com.epson.spectrometer.activity.PreparationActivity
import com.epson.spectrometer.activity.SplashActivity
import app.core.AppContext
import app.database.model.ColorInfo
import app.database.model.Device
import app.database.model.ColorPatchRecord
import app.database.model.ColorRecord
import app.database.model.ComparisonHistory
import app.measure.CommandResult
import app.measure.DeviceController
import app.measure.DeviceInfo
import app.measure.DeviceSettings
import app.measure.ErrorCode
import app.measure.ListenerHolder
import app.measure.MeasureCallback
import app.measure.MeasureTimeoutTask
import app.dialog.WaitDialog
import app.wrapper.MultiTypeHolder
import app.nortera.PortDataType
import app.nortera.PortService
import app.nortera.NorteRaHandler
import app.nortera.UploadType
import app.database.ColorInfoRelationContract
import app.database.DeviceContract
import app.database.GroupComparisonHistoryContract
import app.database.GroupComparisonHistoryDetailContract
import app.events.DeviceSessionState
import app.device.cache.DeviceMessage
import app.device.cache.DeviceStateMachine
import app.device.cache.ScanSession
import java.lang.ref.WeakReference
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.text.ParseException
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.Objects
import java.util.Timer

/**
 * A Handler whose behaviour is chosen by kind, and target's type must match it. Kind 0 takes a
 * SplashActivity, 1 a WeakReference to a DialogInterface, 2 a WaitDialog, and any other kind a
 * DeviceStateMachine. The no-argument constructor gives kind 1 with no target.
 */
class DeviceStateHandler : Handler {
    /**
     * Fixed at construction and read on every message by handleMessage to pick the behaviour;
     * nextState and processMessage assume a kind whose target is a DeviceStateMachine.
     */
    val kind: Int
    /**
     * Cast on each use to the type the kind expects, so a wrong type or a null here fails with a
     * cast or null-pointer exception when a message arrives rather than when it is set.
     */
    var target: Any? = null

    /**
     * Uses the plain Handler constructor, which binds to the calling thread's Looper, so it must
     * be built on a thread that has one; target stays null until assigned.
     */
    constructor() : super() {
        this.kind = 1
    }

    /**
     * The looper is force-unwrapped, so passing null throws a NullPointerException before kind or
     * target are set.
     */
    constructor(target: Any?, looper: Looper?, kind: Int) : super(looper!!) {
        this.kind = kind
        this.target = target
    }

    /**
     * Runs one transition step. For example, with currentState 1 and event 1 carrying a
     * DeviceController, nextState returns 2; state 1 then receives event 99, currentState becomes
     * 2, and a recursive call delivers event 0 to state 2, which connects and returns 2, so the
     * recursion stops. Each chained transition adds one level of recursion: entering 11 yields 9,
     * whose entry yields 1, giving three nested calls.
     */
    fun processMessage(message: Message) {
        val stateMachine = target as DeviceStateMachine?
        val startState = stateMachine!!.currentState
        val incoming = message.obj as DeviceMessage
        // nextState may also change stateMachine fields such as deviceHolder or pendingDevice
        // while it decides, so those writes happen before the exit event is sent.
        val newState = nextState(startState, incoming)
        if (newState != startState) {
            // Event 99 is delivered to the state being left, event 0 to the state being entered
            val exitToken = DeviceMessage()
            exitToken.what = 99
            nextState(startState, exitToken)
            @Suppress("UNUSED_VARIABLE")
            val exitedName = DeviceStateMachine.STATE_NAMES[startState]

            @Suppress("UNUSED_VARIABLE", "LocalVariableName")
            val _enteredName = DeviceStateMachine.STATE_NAMES[newState]

            // The new state is stored before its entry event runs, so inside that entry handler
            // stateMachine.currentState already equals the new state and betweenState means remain here.
            // The write holds the machine's monitor.
            synchronized(stateMachine) { stateMachine.currentState = newState }
            // The same Message is reused for the entry event, so after this point message.obj no
            // longer holds the original event; its payload is carried over so entry handlers such
            // as state 9 can read the failure that caused the move.
            val enterToken = DeviceMessage()
            enterToken.what = 0
            enterToken.payload = incoming.payload
            message.obj = enterToken
            processMessage(message)
        }
    }

    /**
     * Returns the state the machine should move to for one event, and runs the side effects of
     * that event in the current state. Results equal to betweenState mean stay put, because
     * processMessage only acts on a difference. Event 0 and event 99 reach the states through
     * processMessage; all other events come from posted messages. The state argument picks the
     * branch, while betweenState is read from the machine, and the two differ only when
     * processMessage's exit event reaches a state that is being left.
     */
    fun nextState(state: Int, message: DeviceMessage): Int {
        // States outside 1 to 17 get their own value back, which processMessage treats as no
        // transition, so such a state can never be left through this method.
        if (state < 1 || state > 17) {
            return state
        }
        val stateMachine = this.target as DeviceStateMachine

        val event = message.what
        // During an entry event this already holds the new state, because processMessage stores it
        // before re-running; returning it therefore keeps the machine where it is.
        val betweenState = stateMachine.currentState
        @Suppress("UNUSED_VARIABLE")
        val enteredName = DeviceStateMachine.STATE_NAMES[betweenState]

        @Suppress("UNUSED_VARIABLE", "LocalVariableName")
        val _eventName = DeviceStateMachine.EVENT_NAMES[message.what]

        // Each branch follows the same pattern: event 0 does the entry work, event 99 does
        // nothing, and other event numbers either return a target state or fall through to
        // betweenState.
        when (state) {
            // Idle state. Entry and exit events do nothing here; only the listed events move the
            // machine, and any other event leaves it in place.
            1 -> {
                if (event != 0 && event != 99) {
                    // A connect request: the payload becomes a fresh session only if it is a
                    // DeviceController, otherwise the request is treated as failed and state 9
                    // reports it.
                    if (event == 1) {
                        val controller = message.payload
                        if (controller is DeviceController) {
                            stateMachine.deviceHolder = DeviceSessionState(controller)
                            return 2
                        }
                        return 9
                    }
                    // Event 14 moves to state 15 only when a device already exists; with no device
                    // it falls to the final return and the machine stays idle.
                    if (event == 14) {
                        if (stateMachine.getDevice() != null) {
                            return 15
                        }
                    } else {
                        if (event == 18) {
                            return 13
                        }
                        if (event == 9) {
                            return 13
                        }
                        if (event == 13) {
                            return 15
                        }
                        if (event == 16) {
                            return 9
                        }
                    }
                }
                // Reached for event 0, event 99, event 14 without a device and any event not
                // listed above.
                return betweenState
            }

            // Connecting state. Its entry handler opens the device, stamps the device clock,
            // records the device in the database, reports the result through onConnected and may
            // start a background upload. Later events choose the next step of the handshake or a
            // failure state.
            2 -> {
                // The whole connection runs synchronously inside this entry event, on the
                // handler's looper thread, and the state stays 2 afterwards until an event 2 or a
                // failure event arrives.
                if (event == 0) {
                    val device = stateMachine.getDevice()
                    if (device != null) {
                        // The start broadcast goes out before any check, so listeners see it even
                        // when the device is missing a model or is already connected.
                        stateMachine.controller.broadcast(
                            "DeviceProvider.Action.ACTION_DID_DEVICE_CONNECTION_STARTED",
                            null,
                            null
                        )
                        // Makes the state machine the device's listener so later device callbacks
                        // are routed back into it as events.
                        device.listener = stateMachine
                        // An already connected device, or one without a model, skips the whole
                        // open sequence and onConnected is not called from here.
                        if (!device.connected) {
                            val model = device.deviceModel
                            if (model != null && model.length != 0) {
                                MultiTypeHolder.setDeviceInUse(true)
                                val listener = ListenerHolder.instance
                                // Stops any running device search before opening; enabled stays
                                // true only when stopSearchDevice returns a non-zero result.
                                if (listener.enabled) {
                                    listener.enabled = MunsellLib.getInstance().stopSearchDevice() != 0
                                }
                                // Each library step below returns 0 on success. A failing open
                                // reports its code straight to onConnected, while failures after a
                                // successful open call close first so the library is not left
                                // holding the device.
                                val errorCode = MunsellLib.getInstance().open(MultiTypeHolder.getContext(), device.deviceModel)
                                if (errorCode != 0) {
                                    device.onConnected(errorCode)
                                } else {
                                    val callbackError = MunsellLib.getInstance().registerCallback(device.handler)
                                    if (callbackError != 0) {
                                        MunsellLib.getInstance().close()
                                        device.onConnected(callbackError)
                                    } else {
                                        // Calendar fields 1, 2, 5, 11, 12 and 13 are year, month,
                                        // day of month, hour of day, minute and second. The year
                                        // is cut to two digits by % 100, and the month gets +1
                                        // because Calendar months start at 0, so the device
                                        // receives a 1-based month.
                                        val time = IntArray(6)
                                        val cl = Calendar.getInstance()
                                        time[0] = cl.get(1) % 100
                                        time[1] = cl[2] + 1
                                        time[2] = cl[5]
                                        time[3] = cl[11]
                                        time[4] = cl[12]
                                        time[5] = cl[13]
                                        val timeError = MunsellLib.getInstance().setDatetimeInfo(
                                            time[0], time[1],
                                            time[2], time[3], time[4],
                                            time[5]
                                        )
                                        if (timeError != 0) {
                                            MunsellLib.getInstance().close()
                                            device.onConnected(timeError)
                                        } else {
                                            // modelName is read from the library after the device
                                            // is open, while connectionId is the model string used
                                            // to open it; both are stored in the device row.
                                            val modelName = MunsellLib.getInstance().modelName
                                            val connectionId = device.deviceModel
                                            val lastUsed =
                                                ColorDatabase.formatDateUtc(Date())
                                            // Both reads must return non-null values, together
                                            // with a non-null connection id, for the device to be
                                            // recorded; otherwise resultCode becomes 6 and the
                                            // device is closed.
                                            val info = DeviceController.readDeviceInfo()
                                            val info2 = DeviceController.readSettings()
                                            var resultCode = 0
                                            if ((connectionId != null) && (info != null) && (info2 != null)) {
                                                val deviceName = info2.name
                                                ColorDatabaseHelper.refreshDataFileTable()
                                                // Rows are looked up by serial, so one database row
                                                // is kept per physical device no matter how often it
                                                // reconnects.
                                                val rows = ColorDatabaseHelper.getDevices(
                                                    "serial = ?",
                                                    arrayOf(info.deviceId), null
                                                )
                                                // No existing row means a first connection: the row
                                                // is inserted with last_color_info_id 0, and the
                                                // generated id is not kept.
                                                if (rows.size <= 0) {
                                                    val insertValues = ContentValues()
                                                    insertValues.put("serial", info.deviceId)
                                                    insertValues.put("product_name", modelName)
                                                    insertValues.put("nick_name", deviceName)
                                                    insertValues.put("connection_id", connectionId)
                                                    insertValues.put("last_color_info_id", 0L)
                                                    insertValues.put("last_used_datetime", lastUsed)
                                                    insertValues.put("firmware_version", info.version)
                                                    val uri = MultiTypeHolder.getContext()
                                                        .contentResolver.insert(
                                                            DeviceContract.CONTENT_URI,
                                                            insertValues
                                                        )
                                                    if ((uri != null) && (ContentUris.parseId(uri) > 0)) {
                                                        ContentUris.parseId(uri)
                                                    }
                                                } else {
                                                    // For a known device every column is rewritten, and
                                                    // the stored last_color_info_id is copied back so
                                                    // the history position used by state 5 survives the
                                                    // reconnect.
                                                    val r6_device = rows[0] as Device
                                                    val colorInfoId = r6_device.lastColorInfoId
                                                    val updateValues = ContentValues()
                                                    updateValues.put("serial", info.deviceId)
                                                    updateValues.put("product_name", modelName)
                                                    updateValues.put("nick_name", deviceName)
                                                    updateValues.put("connection_id", connectionId)
                                                    updateValues.put("last_color_info_id", colorInfoId)
                                                    updateValues.put("last_used_datetime", lastUsed)
                                                    updateValues.put("firmware_version", info.version)
                                                    MultiTypeHolder.getContext()
                                                        .contentResolver.update(
                                                            DeviceContract.CONTENT_URI,
                                                            updateValues,
                                                            "serial = ?",
                                                            arrayOf(info.deviceId)
                                                        )
                                                }
                                                // Refreshes happen on both sides of the upsert so
                                                // the helper's cached tables reflect the new or
                                                // updated device row.
                                                ColorDatabaseHelper.refreshComparisonTable()
                                            } else {
                                                resultCode = 6
                                            }
                                            // resultCode is either 0 or 6 at this point; only the
                                            // non-zero case closes the device before reporting.
                                            if (resultCode != 0) {
                                                MunsellLib.getInstance().close()
                                                device.onConnected(resultCode)
                                            } else {
                                                // Success is reported before the NVRAM and upload
                                                // steps, so any failure in those later reads does
                                                // not change the connection result.
                                                device.onConnected(resultCode)
                                                val nvramData = EPSPMNvramData()
                                                // Each read below returns 0 on success, and the
                                                // nested checks mean the upload is considered only
                                                // when the NVRAM, volume and direction reads all
                                                // succeed.
                                                if (MunsellLib.getInstance().getNVRAMData(nvramData) == 0) {
                                                    val lastDevice = ColorDatabase.getLastUsedDevice()
                                                    val appContext = AppContext.getInstance()
                                                    val volume = intArrayOf(0)
                                                    if (MunsellLib.getInstance().getIntValue(8, volume) == 0) {
                                                        val direction = intArrayOf(0)
                                                        if (MunsellLib.getInstance().getIntValue(9, direction) == 0) {
                                                            PortService.getInstance()
                                                            // Throws a NullPointerException if the database has
                                                            // no last used device, because its serial is needed
                                                            // as the preference key below.
                                                            Objects.requireNonNull(lastDevice)
                                                            val direction2 = direction[0]
                                                            val volume2 = volume[0]
                                                            val scanSettings = appContext.queryParams
                                                            val deviceKey = lastDevice.serial
                                                            var uploadNeeded = false
                                                            // Without a ready shared PortService state
                                                            // uploadNeeded stays false and nothing is sent.
                                                            if (PortService.sharedState != null && PortService.sharedState.isReady()) {
                                                                val todayText = SimpleDateFormat(
                                                                    "yyyy/MM/dd",
                                                                    Locale.getDefault()
                                                                ).format(Date())
                                                                val sharedPref = BackendHolder.appContext.getSharedPreferences(
                                                                    "portService", 0
                                                                )
                                                                // The last request date is stored per device serial;
                                                                // a serial with no entry gets the fallback default
                                                                // string.
                                                                val requestDate = sharedPref.getString(
                                                                    deviceKey, "1970/01/01"
                                                                )
                                                                val format: DateFormat = SimpleDateFormat(
                                                                    "yyyy/MM/dd",
                                                                    Locale.getDefault()
                                                                )
                                                                // An unreadable date counts as due for upload
                                                                uploadNeeded = try {
                                                                    val today = format.parse(todayText)
                                                                    val lastRequest = format.parse(requestDate)
                                                                    Objects.toString(today)
                                                                    Objects.toString(lastRequest)
                                                                    // Both values are parsed with the same day-only
                                                                    // pattern, so after is true only when today is a
                                                                    // later calendar day than the stored one; a second
                                                                    // connection on the same day gives false.
                                                                    today.after(lastRequest)
                                                                } catch (e1: ParseException) {
                                                                    e1.printStackTrace()
                                                                    true
                                                                }
                                                            }
                                                            // The map gathers the NVRAM data, last device row,
                                                            // direction, volume and current scan settings, keyed
                                                            // by PortDataType, for the upload handler.
                                                            if (uploadNeeded) {
                                                                val simpleHashMap = HashMap<Any, Any?>()
                                                                simpleHashMap[PortDataType.NVRAMDATA as Any] =
                                                                    nvramData
                                                                simpleHashMap[PortDataType.DEVICE_DATA as Any] =
                                                                    lastDevice
                                                                simpleHashMap[PortDataType.DIRECTION as Any] =
                                                                    direction2
                                                                simpleHashMap[PortDataType.VOLUME as Any] =
                                                                    volume2
                                                                simpleHashMap[PortDataType.SCAN_SETTINGS as Any] =
                                                                    scanSettings
                                                                // The handler is built with the context held by
                                                                // PortService's weak reference, which is null if
                                                                // that context has been collected.
                                                                val cNorteRaHandler = NorteRaHandler(
                                                                    PortService.contextRef.get() as Context?
                                                                )
                                                                // Fields are set before startExecutor so the
                                                                // executor sees an upload request with request type
                                                                // 3, timeout 0, the data map and a one-element array
                                                                // of null strings.
                                                                cNorteRaHandler.state = UploadType.UPLOAD
                                                                cNorteRaHandler.requestType = 3
                                                                cNorteRaHandler.timeoutMillis = 0
                                                                cNorteRaHandler.extras = simpleHashMap
                                                                cNorteRaHandler.stringArgs =
                                                                    arrayOfNulls<String>(
                                                                        1
                                                                    )
                                                                cNorteRaHandler.startExecutor()
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // After the entry work the machine stays in state 2 whether the connection
                    // succeeded or not; the outcome is carried by the following events.
                    return betweenState
                }
                if (event == 99) {
                    return betweenState
                }
                // Event 2 moves on to state 3, whose entry then passes straight to state 4.
                if (event == 2) {
                    return 3
                }
                // A missing payload means failure with no detail. A RejectControl error is
                // reported and leads to state 17, any other CommandResult leads to state 9, and a
                // payload of another type is ignored.
                if (event == 3) {
                    val response = message.payload ?: return 9
                    if (response is CommandResult) {
                        Objects.toString(response.error)
                        if (response.error == ErrorCode.RejectControl) {
                            stateMachine.controller.notifyConnectionFailed(response)
                            return 17
                        }
                        return 9
                    }
                    return betweenState
                }
                // Events 18 and 15 are handled alike in most states: 18 goes to the failure state
                // 13 and 15 to the disconnect state 10.
                if (event == 18) {
                    return 13
                }
                if (event == 15) {
                    return 10
                }
                return betweenState
            }

            // Pass-through state whose entry moves on to state 4; processMessage therefore
            // continues straight into state 4's entry during the same call.
            3 -> {
                if (event == 0) {
                    stateMachine.getDevice()
                    return 4
                }
                // Only event 15 leaves this state outside its entry; every other event, including
                // the exit event, returns betweenState.
                if (event == 99 || event != 15) {
                    return betweenState
                }
                return 10
            }

            // Entry sets up an empty store and raises event 4 through the device listener, which
            // normally leads to state 5; the setup is skipped when there is no device or listener.
            4 -> {
                if (event == 0) {
                    val device = stateMachine.getDevice()
                    if (device != null && device.listener != null) {
                        // A new ColorStoreAdapter is put into the shared ScanSession before event
                        // 4 is sent, so it is in place for the work after that event.
                        val data = ColorStoreAdapter(14)
                        val listener = device.listener
                        ScanSession.INSTANCE.measurement = data
                        listener.sendEvent(4, null)
                    }
                } else if (event != 99) {
                    if (event == 4) {
                        return 5
                    }
                    // A failure here reports the CommandResult, if present, and goes to state 11,
                    // which leads on to state 9.
                    if (event == 5) {
                        val failure = message.payload
                        if (failure is CommandResult) {
                            stateMachine.controller.notifyConnectionFailed(failure)
                        }
                        return 11
                    }
                    if (event == 15) {
                        return 10
                    }
                }
                return betweenState
            }

            // History-sync state. Entry reads the device's stored measurements starting from the
            // last recorded color info id and imports each one into the color database, linking
            // measurements that belong to a color group to group comparison records. The result
            // goes to onHistorySynced: null on success, a CommandResult otherwise.
            5 -> {
                if (event == 0) {
                    val device = stateMachine.getDevice()
                    if (device != null) {
                        MultiTypeHolder.setDeviceInUse(true)
                        val deviceInfo = DeviceController.readDeviceInfo()
                        // Without device info, or later without a device row, sync fails with
                        // CommandResult(3, null) and nothing is written.
                        if (deviceInfo == null) {
                            device.onHistorySynced(CommandResult(3, null))
                        } else {
                            val serial = deviceInfo.deviceId
                            val rows = ColorDatabaseHelper.getDevices(
                                "serial = ?",
                                arrayOf(serial), null
                            )
                            // lastColorInfoId from the device row is the history position passed
                            // to the library; a missing row gives -1, which the check below
                            // rejects.
                            val deviceId =
                                if (rows.size <= 0) -1L else (rows[0] as Device).lastColorInfoId
                            if (deviceId >= 0) {
                                val holder = EPSPMColorMeasurementResults()
                                val err = MunsellLib.getInstance()
                                    .getColorMeasurementResultFromHistory(deviceId, holder)
                                if (err == 0) {
                                    // A null results array is treated as empty, so sync succeeds
                                    // and only the tables are refreshed.
                                    val results = holder.results ?: emptyArray<EPSPMColorMeasurementResult>()
                                    val rows2 = ColorDatabaseHelper.getDevices(
                                        "serial = ?",
                                        arrayOf(serial), null
                                    )
                                    // The row is looked up again to get its local primary key,
                                    // which links each imported record to this device; -1 is used
                                    // if the row is gone.
                                    val localDeviceId: Int =
                                        if (rows2.size <= 0) -1 else (rows2[0] as Device).id
                                    // Maps group id to a map from inspection number to the id of
                                    // its GroupComparisonHistory row, so every result in the same
                                    // group and inspection shares one history row created on first
                                    // sight.
                                    val simpleHashMap =
                                        HashMap<Int, HashMap<Int, Int?>?>()
                                    ColorDatabaseHelper.refreshDataFileTable()
                                    // Only results whose gettingResult is 1 are imported; others
                                    // are skipped with no database writes.
                                    for (measurementResult in results) {
                                        if (measurementResult.gettingResult == 1) {
                                            val hardwareId = measurementResult.groupId
                                            // A result with a positive group id whose group cannot
                                            // be loaded is skipped entirely; a group id of 0 or
                                            // less imports the measurement without a group.
                                            val colorGroup = if (hardwareId > 0) {
                                                ColorDatabase.loadColorGroupByHardwareId(
                                                    hardwareId
                                                ) ?: continue
                                            } else {
                                                null
                                            }
                                            // The device stores a two-digit year and a 1-based
                                            // month, so 2000 is added to the year and 1 taken from
                                            // the month to fit Calendar, whose months start at 0;
                                            // the same date then becomes every UTC timestamp
                                            // below.
                                            val cl = Calendar.getInstance()
                                            val dateTime = measurementResult.dateTime
                                            cl.set(
                                                dateTime.year + 2000, dateTime.month - 1,
                                                dateTime.day, dateTime.hour, dateTime.minutes,
                                                dateTime.second
                                            )
                                            val date = cl.time
                                            val colorinfo = ColorInfo()
                                            colorinfo.createMethod = 1
                                            colorinfo.favorite = 0
                                            colorinfo.registeredDatetime =
                                                ColorDatabase.formatDateUtc(date)
                                            val identifier = measurementResult.identifier
                                            // The 4-byte little-endian identifier is read as an unsigned value
                                            val id = ByteBuffer.wrap(
                                                byteArrayOf(
                                                    0, 0, 0,
                                                    0, identifier[3],
                                                    identifier[2],
                                                    identifier[1],
                                                    identifier[0]
                                                )
                                            ).order(
                                                ByteOrder.BIG_ENDIAN
                                            ).long
                                            // For example, identifier bytes 01 00 00 80 become 00
                                            // 00 00 00 80 00 00 01, read as 0x80000001, which is
                                            // 2147483649 and stays positive because the high four
                                            // bytes are zero.
                                            val reading = ColorRecord()
                                            reading.hardwareId = id
                                            reading.deviceId = localDeviceId
                                            reading.mFactor = measurementResult.mFactor
                                            reading.colorName = null
                                            reading.note = null
                                            reading.tag = null
                                            reading.photoPath = null
                                            val points = arrayOfNulls<ColorPatchRecord>(
                                                measurementResult.result.size
                                            )
                                            // Samples are 10 apart starting at lowerValue, so with
                                            // lowerValue 400, index 0 is 400, index 3 is 430 and
                                            // the last index j gives 400 + 10j.
                                            for (j in measurementResult.result.indices) {
                                                val patchInfo = ColorPatchRecord()
                                                points[j] = patchInfo
                                                patchInfo.wavelength =
                                                    j * 10 + measurementResult.lowerValue
                                                patchInfo.spectralReflectance = measurementResult.result[j]
                                            }
                                            // The record, its color info and all patch points are
                                            // inserted together, and the returned id links the
                                            // reading to the comparison and relation rows below.
                                            val readingId =
                                                ColorDatabase.insertMeasurement(reading, colorinfo, points)
                                            val groupId = measurementResult.groupId
                                            // Grouped results get a relation of type 4 plus
                                            // comparison rows; ungrouped ones get only a relation
                                            // of type 0.
                                            if (groupId > 0 && colorGroup != null) {
                                                if (!simpleHashMap.containsKey(groupId)) {
                                                    simpleHashMap[measurementResult.groupId] = HashMap()
                                                }
                                                val simpleHashMap1 =
                                                    simpleHashMap[measurementResult.groupId]!!
                                                val colorGroupHistoryId: Int
                                                // The first result for a given group and inspection
                                                // number creates the group history row; later
                                                // results with the same pair reuse that id instead
                                                // of inserting again.
                                                if (!simpleHashMap1.containsKey(measurementResult.inspectionNo)) {
                                                    val colorGroupId = colorGroup.id
                                                    val updateDate =
                                                        ColorDatabase.formatDateUtc(date)
                                                    val groupValues = ContentValues()
                                                    groupValues.put("color_group_id", colorGroupId)
                                                    groupValues.put("update_datetime", updateDate)
                                                    val groupUri = MultiTypeHolder.getContext()
                                                        .contentResolver.insert(
                                                            GroupComparisonHistoryContract.CONTENT_URI, groupValues
                                                        )
                                                    // When the insert returns no usable id, 0 is stored
                                                    // as the history id and reused for the rest of that
                                                    // group and inspection.
                                                    colorGroupHistoryId =
                                                        if ((groupUri != null) && (ContentUris.parseId(groupUri) > 0)) {
                                                            ContentUris.parseId(groupUri).toInt()
                                                        } else {
                                                            0
                                                        }
                                                    // The inner map is updated in place, and the outer
                                                    // entry is then replaced with the same map object.
                                                    simpleHashMap1[measurementResult.inspectionNo] =
                                                        colorGroupHistoryId
                                                    simpleHashMap.remove(measurementResult.groupId)
                                                    simpleHashMap[measurementResult.groupId] = simpleHashMap1
                                                } else {
                                                    // A null stored id skips the comparison and relation
                                                    // rows for this result, although the measurement
                                                    // itself is already inserted.
                                                    colorGroupHistoryId =
                                                        simpleHashMap1[measurementResult.inspectionNo]
                                                            ?: continue
                                                }
                                                val comparisonHistory = ComparisonHistory()
                                                // patchNo is 1-based, so patch 1 maps to entry 0 of
                                                // the group.
                                                val entry =
                                                    colorGroup.getEntry(measurementResult.patchNo - 1)
                                                // An entry with a linked condition is compared under
                                                // the group's shared condition; otherwise its own
                                                // condition applies.
                                                val chartCode = if (entry.linkedCondition != null)
                                                    colorGroup.groupCondition
                                                else entry.condition
                                                comparisonHistory.baseColorId = entry.id
                                                comparisonHistory.conditionId = chartCode.id.toLong()
                                                // The comparison row pairs the group entry, as base
                                                // color, with the imported reading, as sample, under
                                                // the chosen condition.
                                                comparisonHistory.sampleColorId = readingId
                                                comparisonHistory.sampleColorMFactor = measurementResult.mFactor
                                                comparisonHistory.updateDatetime = ColorDatabase.formatDateUtc(date)
                                                val comparisonHistoryId =
                                                    ColorDatabaseHelper.insertComparisonHistory(
                                                        comparisonHistory
                                                    )
                                                // The detail row joins this comparison to the group
                                                // history row shared by its inspection.
                                                val detailValues = ContentValues()
                                                detailValues.put("group_comparison_history_id", colorGroupHistoryId)
                                                detailValues.put("comparison_history_id", comparisonHistoryId)
                                                val detailUri = MultiTypeHolder.getContext()
                                                    .contentResolver.insert(
                                                        GroupComparisonHistoryDetailContract.CONTENT_URI, detailValues
                                                    )
                                                if ((detailUri != null) && (ContentUris.parseId(detailUri) > 0)) {
                                                    ContentUris.parseId(detailUri)
                                                }
                                                val relationValues = ContentValues()
                                                relationValues.put("relation_type", 4)
                                                relationValues.put("color_info_id", readingId)
                                                val relationUri = MultiTypeHolder.getContext()
                                                    .contentResolver.insert(
                                                        ColorInfoRelationContract.CONTENT_URI, relationValues
                                                    )
                                                if ((relationUri != null) && (ContentUris.parseId(relationUri) > 0)) {
                                                    ContentUris.parseId(relationUri)
                                                }
                                            } else {
                                                val insertValues = ContentValues()
                                                insertValues.put("relation_type", 0)
                                                insertValues.put("color_info_id", readingId)
                                                val uri = MultiTypeHolder.getContext()
                                                    .contentResolver.insert(
                                                        ColorInfoRelationContract.CONTENT_URI,
                                                        insertValues
                                                    )
                                                if ((uri != null) && (ContentUris.parseId(uri) > 0)) {
                                                    ContentUris.parseId(uri)
                                                }
                                            }
                                        }
                                    }
                                    // Refreshing once after the loop makes the helper's cached
                                    // comparison table include every row inserted in this sync.
                                    ColorDatabaseHelper.refreshComparisonTable()
                                    device.onHistorySynced(null)
                                } else {
                                    // A library error keeps its own code; the two other failure
                                    // paths use code 3.
                                    device.onHistorySynced(CommandResult(err))
                                }
                            } else {
                                device.onHistorySynced(CommandResult(3, null))
                            }
                        }
                    }
                    return betweenState
                }
                if (event == 99) {
                    return betweenState
                }
                // Event 6 goes to state 6 to read device info; event 7 reports the failure, when
                // it carries a CommandResult, and goes to state 11 then on to 9.
                if (event == 6) {
                    return 6
                }
                if (event == 7) {
                    val failure = message.payload
                    if (failure is CommandResult) {
                        stateMachine.controller.notifyConnectionFailed(failure)
                    }
                    return 12
                }
                if (event == 15) {
                    return 10
                }
                return betweenState
            }

            // Entry asks the device for its info; event 8 with DeviceInfo stores it in the session
            // and moves on to state 7.
            6 -> {
                if (event == 0) {
                    val device = stateMachine.getDevice()
                    device?.sendDeviceInfo()
                } else if (event != 99) {
                    // A DeviceInfo payload with no session, or event 8 with any other payload,
                    // leaves the machine in state 6.
                    if (event == 8) {
                        val deviceInfo = message.payload
                        if (deviceInfo is DeviceInfo) {
                            val sessionState = stateMachine.deviceHolder
                            if (sessionState != null) {
                                sessionState.deviceInfo = deviceInfo
                                return 7
                            }
                            return betweenState
                        }
                    } else {
                        // Failure to get info goes to state 13, whose entry moves on to state 9.
                        if (event == 9) {
                            @Suppress("UNUSED_VARIABLE")
                            val failed = message.payload is CommandResult
                            return 13
                        }
                        if (event == 15) {
                            return 10
                        }
                    }
                }
                return betweenState
            }

            // Entry asks the device for its settings; the device is force-unwrapped, so a missing
            // device throws here.
            7 -> {
                if (event == 0) {
                    val device = stateMachine.getDevice()
                    device!!.sendSettings()
                    return betweenState
                }
                if (event == 99) {
                    return betweenState
                }
                // Settings reach the session only when it exists; then the connection is complete
                // and state 8 follows.
                if (event == 10) {
                    val settings = message.payload
                    if (settings is DeviceSettings) {
                        val sessionState = stateMachine.deviceHolder
                        if (sessionState != null) {
                            sessionState.deviceSettings = settings
                            return 8
                        }
                        return betweenState
                    }
                    return betweenState
                }
                // Failure to get settings goes to state 14 and from there to state 9.
                if (event == 11) {
                    @Suppress("UNUSED_VARIABLE")
                    val failed = message.payload is CommandResult
                    return 14
                }
                if (event == 15) {
                    return 10
                }
                return betweenState
            }

            // Connected state. Entry announces completion and logs an analytics event; the events
            // below then handle reconnects, info and settings refreshes, measurement, settings
            // changes and calibration while the machine stays connected.
            8 -> {
                if (event == 0) {
                    val controller = stateMachine.controller
                    controller.broadcast("DeviceProvider.Action.ACTION_DID_DEVICE_CONNECTION_COMPLETE", null, null)
                    controller.broadcast("DeviceProvider.Action.UPDATE_DEVICE_CONNECTION_STATE", null, null)
                    val sessionState = stateMachine.deviceHolder
                    if (sessionState != null) {
                        // Both session fields are cast without a null check, so they must already
                        // be filled by states 6 and 7 before this entry runs.
                        val powerOffValue = (sessionState.deviceSettings as DeviceSettings).autoPowerOff.toString()
                        val firmwareVersion = (stateMachine.deviceHolder.deviceInfo as DeviceInfo).version
                        val analyticsDispatchEvent = AppApplication.deviceCallback
                        val connectedEventTag = "connect"
                        // The setting is matched case-insensitively by its string form: for
                        // example After30Min becomes 30min, and any value outside the four listed
                        // becomes Other.
                        val auto_power_off = when {
                            powerOffValue.equals(
                                "Disable",
                                ignoreCase = true
                            ) -> "OFF"

                            powerOffValue.equals(
                                "After10Min",
                                ignoreCase = true
                            ) -> "10min"

                            powerOffValue.equals(
                                "After30Min",
                                ignoreCase = true
                            ) -> "30min"

                            powerOffValue.equals(
                                "After60Min",
                                ignoreCase = true
                            ) -> "60min"

                            else -> "Other"
                        }
                        val fw_version = firmwareVersion
                        val bundle = Bundle()
                        bundle.putString("product_name", "SD-10")
                        bundle.putString("auto_poweroff", auto_power_off)
                        bundle.putString("fw_version", fw_version)
                        analyticsDispatchEvent.logEvent(connectedEventTag, bundle)
                    }
                    return betweenState
                }
                if (event == 99) {
                    return betweenState
                }
                // Event 12 ends the session through state 17, which disconnects and then waits for
                // a new connect request.
                if (event == 12) {
                    return 17
                }
                // A device error is broadcast, when it is a CommandResult, and the machine moves
                // to state 9, which reports the failure and returns to idle.
                if (event == 16) {
                    val failure = message.payload
                    if (failure is CommandResult) {
                        stateMachine.controller.broadcast("DeviceProvider.Action.ACTION_DID_RECEIVE_ERROR", failure, null)
                    }
                    return 9
                }
                // Refreshed device info replaces the session's copy and is announced; with no
                // session nothing is stored or broadcast.
                if (event == 8) {
                    val deviceInfo = message.payload
                    if (deviceInfo is DeviceInfo) {
                        val sessionState = stateMachine.deviceHolder
                        if (sessionState != null) {
                            sessionState.deviceInfo = deviceInfo
                            stateMachine.controller.broadcast(
                                "DeviceProvider.Action.ACTION_DID_RECEIVE_DEVICE_INFO",
                                null,
                                null
                            )
                        }
                    }
                    return betweenState
                }
                // A failed info refresh is broadcast on the same action as success, with the
                // CommandResult as its extra so listeners can tell the two apart; a disconnect
                // analytics event is logged only when it is a CommandResult.
                if (event == 9) {
                    val info = message.payload
                    val error = if (info is CommandResult) {
                        AppApplication.deviceCallback.logCustomEvent("disconnect")
                        info
                    } else {
                        null
                    }
                    stateMachine.controller.broadcast("DeviceProvider.Action.ACTION_DID_RECEIVE_DEVICE_INFO", error, null)
                    return betweenState
                }
                // Settings refreshes follow the same pattern as info: success updates the session
                // and broadcasts without an extra, and failure broadcasts the same action with the
                // CommandResult.
                if (event == 10) {
                    val settings = message.payload
                    if (settings is DeviceSettings) {
                        val sessionState = stateMachine.deviceHolder
                        if (sessionState != null) {
                            sessionState.deviceSettings = settings
                            stateMachine.controller.broadcast(
                                "DeviceProvider.Action.ACTION_DID_RECEIVE_DEVICE_SETTINGS",
                                null,
                                null
                            )
                        }
                    }
                    return betweenState
                }
                if (event == 11) {
                    val failure = message.payload
                    val info = if (failure is CommandResult) failure else null
                    stateMachine.controller.broadcast(
                        "DeviceProvider.Action.ACTION_DID_RECEIVE_DEVICE_SETTINGS",
                        info,
                        null
                    )
                    return betweenState
                }
                // A connect request while connected keeps the new controller as pending and moves
                // to state 16, which disconnects the current device before switching.
                if (event == 1) {
                    val device = message.payload
                    if (device is DeviceController) {
                        stateMachine.pendingDevice = device
                        return 16
                    }
                    return betweenState
                }
                // Events 18 and 19 only request fresh info or settings; the answers come back as
                // events 8 to 11 handled above.
                if (event == 18) {
                    val device = stateMachine.getDevice()
                    device?.sendDeviceInfo()
                    return betweenState
                }
                if (event == 19) {
                    val device = stateMachine.getDevice()
                    device?.sendSettings()
                    return betweenState
                }
                // Measurement uses the current query parameters from AppContext; a disconnected
                // device is told it failed with code 2 instead.
                if (event == 17) {
                    val applied = AppContext.getInstance().queryParams
                    val device = stateMachine.getDevice()
                    if (device != null) {
                        if (!device.connected) {
                            device.notifyScanned(null, CommandResult(2, null))
                        } else {
                            device.startMeasure(applied, 0)
                        }
                    }
                    return betweenState
                }
                if (event == 15) {
                    return 10
                }
                // A payload that is not DeviceSettings is ignored without any callback.
                if (event == 20) {
                    if (message.payload is DeviceSettings) {
                        val device = stateMachine.getDevice()
                        val settings = message.payload as DeviceSettings
                        // The four setters run in order and stop at the first non-zero return, so
                        // a failure can leave earlier values already applied; any failure reports
                        // code 3, and full success reports null.
                        if (device != null) {
                            if (!device.connected) {
                                device.notifyDeviceSettingsSet(CommandResult(2, null))
                            } else if (MunsellLib.getInstance().setStringValue(5, settings.name) != 0 ||
                                MunsellLib.getInstance().setIntValue(8, settings.volume.code) != 0 ||
                                MunsellLib.getInstance().setIntValue(12, settings.autoPowerOff.code) != 0 ||
                                MunsellLib.getInstance().setIntValue(13, settings.hue.id) != 0
                            ) {
                                device.notifyDeviceSettingsSet(CommandResult(3, null))
                            } else {
                                device.notifyDeviceSettingsSet(null)
                            }
                        }
                    }
                    return betweenState
                }
                // Calibration reports code 2 when the device is disconnected and code 3 when the
                // measurement mode cannot be set.
                if (event == 21) {
                    val device = stateMachine.getDevice()
                    if (device != null) {
                        if (!device.connected) {
                            device.finishCalibration(CommandResult(2, null))
                        } else {
                            val settings = EPSPMColorMeasurementSettings()
                            settings.measurementMethod = 6
                            if (MunsellLib.getInstance().setColorMeasurementMode(settings) != 0) {
                                device.finishCalibration(CommandResult(3, null))
                            } else {
                                // A 20-second timer and a callback share the same timer before the
                                // calibration starts, so either the device's notification or the
                                // timeout can finish it.
                                val timer = Timer()
                                val task = MeasureTimeoutTask(device, timer, 2)
                                timer.schedule(task, 20000L)
                                val callback = MeasureCallback(device, timer, 2)
                                MunsellLib.getInstance().registerTempNotifyCallback(callback)
                                val calibrationError =
                                    MunsellLib.getInstance().executeCalibration()
                                // When the calibration call fails at once, the timer and the
                                // callback are cleaned up so only this call reports the error.
                                if (calibrationError != 0) {
                                    timer.cancel()
                                    MunsellLib.getInstance()
                                        .unregisterTempNotifyCallback()
                                    device.finishCalibration(CommandResult(calibrationError))
                                }
                            }
                        }
                    }
                }
                // Event 21 returns here like any event not listed above, so the connected state is
                // kept.
                return betweenState
            }

            // Failure state. Entry reports the failure, with the payload carried from the event
            // that caused it when that is a CommandResult, and returns to idle state 1.
            9 -> {
                if (event == 0) {
                    val payload = message.payload
                    val failure = if (payload is CommandResult) payload else null
                    stateMachine.controller.notifyConnectionFailed(failure)
                    return 1
                }
                return betweenState
            }

            // Disconnect state. It returns to idle only once the device reports it is no longer
            // connected; with no device, or one still connected, it stays in state 10.
            10 -> {
                if (event == 0) {
                    val device = stateMachine.getDevice()
                    if (device != null) {
                        device.disconnect()
                        if (!device.connected) {
                            val controller = stateMachine.controller
                            controller.broadcast("DeviceProvider.Action.ACTION_DID_DEVICE_DISCONNECT", null, null)
                            controller.broadcast("DeviceProvider.Action.UPDATE_DEVICE_CONNECTION_STATE", null, null)
                            return 1
                        }
                        return betweenState
                    }
                }
                return betweenState
            }

            // Intermediate failure states whose entry passes straight on to state 9; the payload
            // of the event that led here is carried on to state 9's entry.
            11, 12, 13, 14 -> {
                if (event == 0) {
                    return 9
                }
                return betweenState
            }

            // Reconnect state: an existing session goes back through state 2, and no session
            // counts as failure.
            15 -> {
                if (event == 0) {
                    if (stateMachine.deviceHolder != null) {
                        return 2
                    }
                    return 9
                }
                return betweenState
            }

            // Device-switch state. After a successful disconnect the pending controller from state
            // 8 becomes the new session and connecting starts again; a device that stays connected
            // leads to failure state 9.
            16 -> {
                if (event == 0) {
                    val device = stateMachine.getDevice()
                    if (device != null) {
                        device.disconnect()
                        // The pending controller is wrapped without a type or null check, so it
                        // must have been set by the event 1 branch of state 8.
                        if (!device.connected) {
                            val pending = stateMachine.pendingDevice
                            stateMachine.deviceHolder = DeviceSessionState(pending)
                            return 2
                        }
                        return 9
                    }
                }
                return betweenState
            }

            // Terminal state entered after a rejected or ended session. Entry disconnects a
            // connected device and announces the disconnect, then the machine waits here for event
            // 1 or event 13.
            17 -> {
                if (event == 0) {
                    val device = stateMachine.getDevice()
                    if (device != null && device.connected) {
                        device.disconnect()
                    }
                    val controller = stateMachine.controller
                    controller.broadcast("DeviceProvider.Action.ACTION_DID_DEVICE_DISCONNECT", null, null)
                    controller.broadcast("DeviceProvider.Action.UPDATE_DEVICE_CONNECTION_STATE", null, null)
                    return betweenState
                }
                if (event == 99) {
                    return betweenState
                }
                // Handled like a connect request in state 1: a DeviceController starts a new
                // session in state 2, and any other payload goes to failure state 9.
                if (event == 1) {
                    val controller = message.payload
                    if (controller is DeviceController) {
                        stateMachine.deviceHolder = DeviceSessionState(controller)
                        return 2
                    }
                    return 9
                }
                if (event == 13) {
                    return 15
                }
                return betweenState
            }

            else -> return state
        }
    }

    /**
     * Dispatches on kind, so each kind's handler expects a specific message form: kind 0 checks
     * what 10000, kind 1 uses dialog button ids, kind 2 ignores the message, and other kinds need
     * a DeviceMessage in obj.
     */
    override fun handleMessage(msg: Message) {
        when (this.kind) {
            // Message 10000 opens the preparation screen and finishes the splash activity, so the
            // splash cannot be returned to; other messages are ignored.
            0 -> {
                super.handleMessage(msg)
                if (msg.what == 10000) {
                    val activity = this.target as SplashActivity
                    val intent: Intent = Intent(activity, PreparationActivity::class.java)
                    activity.startActivity(intent)
                    activity.finish()
                }
            }

            // Button ids BUTTON_POSITIVE, BUTTON_NEGATIVE and BUTTON_NEUTRAL are -1, -2 and -3, so
            // they never collide with 1, which is used as a dismiss request.
            1 -> {
                val clickedButtonId = msg.what
                if ((clickedButtonId != DialogInterface.BUTTON_NEUTRAL) && (clickedButtonId != DialogInterface.BUTTON_NEGATIVE) && (clickedButtonId != DialogInterface.BUTTON_POSITIVE)) {
                    // For a dismiss request obj must be the dialog itself; any other what value
                    // outside the three buttons is ignored.
                    if (clickedButtonId == 1) {
                        val dialog = msg.obj as DialogInterface
                        dialog.dismiss()
                    }
                } else {
                    val obj = msg.obj as DialogInterface.OnClickListener
                    // For a button message obj must be the click listener, and the dialog comes
                    // from the weak reference, so onClick may receive null once the dialog has
                    // been collected.
                    obj.onClick((this.target as WeakReference<*>).get() as DialogInterface?, msg.what)
                }
            }

            // Every message closes the wait dialog, but only when it is currently shown.
            2 -> {
                val wd = this.target as WaitDialog
                if (wd.showsDialog) wd.dismiss()
            }

            else -> {
                // Every other kind treats the message as a state-machine event, so obj must be a
                // DeviceMessage and target a DeviceStateMachine or processMessage throws.
                super.handleMessage(msg)
                processMessage(msg)
            }
        }
    }
}
