package loadtask

import java.io.IOException

/** A load waiting to finish: [complete] finishes it, errors go to [callback]. */
class PendingLoad(@JvmField val callback: LoadErrorListener) {
    @JvmField
    var completed = false

    fun complete() {
        completed = true
    }
}

fun interface LoadErrorListener {
    fun onError(error: IOException)
}
