package c3

/** Wall clock (kind 24). */
class WallClock(val kind: Int)

/** Monotonic clock (kind 23). */
class MonotonicClock(val kind: Int)

/** Method-call handler; kind 16 serves "flutter/backgesture" and acknowledges every call with a null success. */
class BackGestureHandler(val kind: Int) : m5.MethodCallHandler {
    override fun onMethodCall(call: I5.MethodCall, result: l5.MethodResult) = result.success(null)
}
