package c3

/** Wall clock (kind 24). */
class x_2(val kind: Int)

/** Monotonic clock (kind 23). */
class z_2(val kind: Int)

/** Method-call handler; kind 16 serves "flutter/backgesture" and acknowledges every call with a null success. */
class y_2(val kind: Int) : m5.o_2 {
    override fun r(call: I5.K_2, result: l5.h_2) = result.a(null)
}
