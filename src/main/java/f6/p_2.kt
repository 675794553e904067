package f6

/** A flow's producer block: it emits to the collector it is given. */
typealias p_2 = suspend (q6.e_2) -> Unit
