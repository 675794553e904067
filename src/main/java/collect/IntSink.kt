package collect

/** Receives ints and keeps them in [values], in order. */
class IntSink {
    @JvmField
    val values = ArrayList<Int>()

    fun accept(value: Int) {
        values.add(value)
    }
}
