package l5

import java.nio.ByteBuffer

/** Platform-views controller; it signals failure with IllegalStateException. */
interface PlatformViewsHandler {
    /** True when views are created as layers, with no geometry (mode 0). */
    fun usesLayers(): Boolean

    /** Creates a layer view (mode 0). */
    fun createLayerView(request: CreateRequest)

    /** Creates a hybrid view (mode 3). */
    fun createHybridView(request: CreateRequest)

    /** Creates a texture view (mode 1, or 2 when it may fall back to hybrid): its texture id, or -2 after a fall-back. */
    fun createTextureView(request: CreateRequest): Long

    /** Disposes a view. */
    fun dispose(id: Int)

    /** Moves a view. */
    fun offset(id: Int, top: Double, left: Double)

    /** Hands a touch to its view. */
    fun onTouch(touch: Touch)

    /** Resizes a view; the new size goes to [reply]. */
    fun resize(resize: ResizeRequest, reply: N1.ResizeReply)

    /** Sets a view's layout direction. */
    fun setDirection(id: Int, direction: Int)

    /** Takes the focus from a view. */
    fun clearFocus(id: Int)

    /** Turns synchronizing to the native view hierarchy on or off. */
    fun synchronizeToNativeViewHierarchy(synchronize: Boolean)
}

/** Create request. */
data class CreateRequest(
    val id: Int, val viewType: String?, val top: Double, val left: Double, val width: Double, val height: Double,
    val direction: Int, val mode: Int, val params: ByteBuffer?
)

/** Touch: the view id, MotionEvent.obtain's fields and the motion event id. */
class Touch(
    val id: Int, val downTime: Number?, val eventTime: Number?, val action: Int, val pointerCount: Int,
    val pointerProperties: Any?, val pointerCoords: Any?, val metaState: Int, val buttonState: Int,
    val xPrecision: Float, val yPrecision: Float, val deviceId: Int, val edgeFlags: Int, val source: Int,
    val flags: Int, val motionEventId: Long
)

/** Resize request. */
class ResizeRequest(val id: Int, val width: Double, val height: Double)

/** Reply to a method call: [success], [error] or [notImplemented]. */
interface MethodResult {
    fun success(value: Any?)
    fun error(code: String, message: String?, details: Any?)
    fun notImplemented()
}
