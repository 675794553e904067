package g2

/** A blocking step. */
fun interface BlockingStep {
    fun await()
}
