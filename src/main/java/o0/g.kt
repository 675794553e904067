package o0

/** Owner of a blocking step [d0] and of the error [f0] to rethrow after it. */
class g(val d0: g2.a_2) {
    var f0: Throwable? = null
}
