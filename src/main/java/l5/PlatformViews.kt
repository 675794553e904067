package l5

import java.nio.ByteBuffer

/** Platform-views controller; it signals failure with IllegalStateException. */
interface g {
    /** True when views are created as layers, with no geometry (mode 0). */
    fun z(): Boolean

    /** Creates a layer view (mode 0). */
    fun n(request: d_2)

    /** Creates a hybrid view (mode 3). */
    fun s(request: d_2)

    /** Creates a texture view (mode 1, or 2 when it may fall back to hybrid): its texture id, or -2 after a fall-back. */
    fun j(request: d_2): Long

    /** Disposes a view. */
    fun v(id: Int)

    /** Moves a view. */
    fun l(id: Int, top: Double, left: Double)

    /** Hands a touch to its view. */
    fun w(touch: e_2)

    /** Resizes a view; the new size goes to [reply]. */
    fun y(resize: f_2, reply: N1.ResizeReply)

    /** Sets a view's layout direction. */
    fun d(id: Int, direction: Int)

    /** Takes the focus from a view. */
    fun o(id: Int)

    /** Turns synchronizing to the native view hierarchy on or off. */
    fun a(synchronize: Boolean)
}

/** Create request. */
data class d_2(
    val id: Int, val viewType: String?, val top: Double, val left: Double, val width: Double, val height: Double,
    val direction: Int, val mode: Int, val params: ByteBuffer?
)

/** Touch: the view id, MotionEvent.obtain's fields and the motion event id. */
class e_2(
    val id: Int, val downTime: Number?, val eventTime: Number?, val action: Int, val pointerCount: Int,
    val pointerProperties: Any?, val pointerCoords: Any?, val metaState: Int, val buttonState: Int,
    val xPrecision: Float, val yPrecision: Float, val deviceId: Int, val edgeFlags: Int, val source: Int,
    val flags: Int, val motionEventId: Long
)

/** Resize request. */
class f_2(val id: Int, val width: Double, val height: Double)

/** Reply to a method call: [success], [error] or [notImplemented]. */
interface MethodResult {
    fun success(value: Any?)
    fun error(code: String, message: String?, details: Any?)
    fun notImplemented()
}
