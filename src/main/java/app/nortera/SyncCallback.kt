package app.nortera

/**
 * Each kind reports one step's outcome to the owner as an array. The first element is the upload
 * type and the second is the step. For NORTERA and UPLOAD the third is 0 on success and -1 on
 * error.
 */
class SyncCallback(
    private val owner: NorteRaHandler,
    private val kind: Int,
) : Function1<Any?, Any> {

    override fun invoke(arg: Any?): Any {
        when (kind) {

            // NORTERA: success
            0 -> {
                // Items are sent one at a time. The head of the list moves to pendingItems, and
                // the executor restarts until the list is empty. Example: three items give two
                // restarts and then one completion report.
                val argList = owner.args!![0] as MutableList<Any?>
                val result = argList.removeAt(0)
                if (owner.pendingItems == null) owner.pendingItems = arrayListOf()
                owner.pendingItems!!.add(result)
                if (argList.isEmpty()) {
                    val completed = arrayOf<Any?>(UploadType.NORTERA, 1, 0, 0)
                    // selfRef.get() must not be null when any callback fires, or !! throws.
                    owner.selfRef.get()!!.accept(completed)
                } else {
                    owner.startExecutor()
                }
            }

            // NORTERA: error
            1 -> {
                val code = (arg as Number).toInt()
                val error = arrayOf<Any?>(UploadType.NORTERA, 1, -1, code)
                owner.selfRef.get()!!.accept(error)
            }

            // UPLOAD step 2: success
            2 -> {
                val result = arrayOf<Any?>(UploadType.UPLOAD, 2, 0, owner.accessToken)
                owner.selfRef.get()!!.accept(result)
            }

            // UPLOAD step 2: error
            3 -> {
                // Unlike the other arrays, this error array has no code slot.
                val error = arrayOf<Any?>(UploadType.UPLOAD, 2, -1)
                owner.selfRef.get()!!.accept(error)
            }

            // UPLOAD step 1: success
            4 -> {
                val ticketId = arg as String
                val result = arrayOf<Any?>(UploadType.UPLOAD, 1, 0, 0)
                owner.selfRef.get()!!.accept(result)
            }

            // UPLOAD step 1: error
            5 -> {
                val code = (arg as Number).toInt()
                val error = arrayOf<Any?>(UploadType.UPLOAD, 1, -1, code)
                owner.selfRef.get()!!.accept(error)
            }

            // QRDATA: communication error
            else -> {
                val code = (arg as Number).toInt()
                // QRDATA results have seven slots: type, status, objectId, query params, colors, 2
                // and the code. The data slots are null here.
                val error = arrayOf<Any?>(UploadType.QRDATA, ParseStatus.CommunicationError, null, null, null, 2, code)
                owner.selfRef.get()!!.accept(error)
            }
        }
        return kotlin.Unit
    }
}
