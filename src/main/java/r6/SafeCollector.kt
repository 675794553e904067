package r6

import kotlin.coroutines.CoroutineContext

/** Safe collector: hands emits to [collector] from [context] until released, and refuses them after. */
class SafeCollector(collector: q6.FlowCollector, val context: CoroutineContext) : q6.FlowCollector {
    private var downstream: q6.FlowCollector? = collector

    override suspend fun emit(value: Any?) = checkNotNull(downstream) { "Flow collector was released" }.emit(value)

    fun releaseIntercepted() {
        downstream = null
    }
}
