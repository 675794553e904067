package q6

/** A flow: its values go to the collector given to [collect]. */
interface Flow {
    suspend fun collect(collector: FlowCollector)
}

/** Flow collector. */
interface FlowCollector {
    suspend fun emit(value: Any?)
}
