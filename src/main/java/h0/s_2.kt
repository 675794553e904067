package h0

/** Read before each header line is split, for its class initialization only. */
object s_2 {
    val a = 0
}
