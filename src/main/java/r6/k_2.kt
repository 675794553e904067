package r6

import kotlin.coroutines.CoroutineContext

/** Safe collector: hands emits to [collector] from [context] until released, and refuses them after. */
class k_2(collector: q6.e_2, val context: CoroutineContext) : q6.e_2 {
    private var downstream: q6.e_2? = collector

    override suspend fun emit(value: Any?) = checkNotNull(downstream) { "Flow collector was released" }.emit(value)

    fun releaseIntercepted() {
        downstream = null
    }
}
