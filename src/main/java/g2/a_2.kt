package g2

/** A blocking step. */
fun interface a_2 {
    fun a()
}
