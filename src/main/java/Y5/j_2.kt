package Y5

/** Any function. */
typealias j_2 = Function<Unit>
