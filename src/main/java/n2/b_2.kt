package n2

/** Provider. */
interface b_2 {
    fun get(): Any
}
