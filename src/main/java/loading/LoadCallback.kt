package loading

import java.io.IOException

/** Told how a load ended. */
interface LoadCallback {
    fun onLoadCompleted(loadable: Loadable, elapsedRealtimeMs: Long, loadDurationMs: Long)
    fun onLoadCanceled(loadable: Loadable, elapsedRealtimeMs: Long, loadDurationMs: Long, released: Boolean)
    fun onLoadError(loadable: Loadable, elapsedRealtimeMs: Long, loadDurationMs: Long, error: IOException, errorCount: Int): LoadErrorAction
}

/** Something a loader loads. */
interface Loadable

/** What a loader does after an error: retry or not. */
class LoadErrorAction(@JvmField val retry: Boolean)

object LoadRunner {
    /** The fixed error action: don't retry. */
    @JvmField
    val ERROR_ACTION = LoadErrorAction(false)
}
