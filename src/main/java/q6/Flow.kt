package q6

/** A flow: its values go to the collector given to [t]. */
interface d_2 {
    suspend fun t(collector: e_2)
}

/** Flow collector. */
interface e_2 {
    suspend fun emit(value: Any?)
}
