// Stand-in for the Flutter engine's platform-views controller, which is not available here: it keeps the create
// requests by view id, logs every other call with its arguments, and throws IllegalStateException for an unknown id.
// With [layers] it creates layer views (mode 0); a texture view gets the
// texture id 100 + its id, or falls back to hybrid when its type is in [hybridTypes].
package l5

class PlatformViewsController(private val layers: Boolean, private val hybridTypes: Set<String> = emptySet()) : PlatformViewsHandler {
    val views = HashMap<Int, CreateRequest>()
    val log = ArrayList<String>()

    private fun call(id: Int, vararg args: Any?) {
        check(id in views) { "No platform view with id $id" }
        log += args.joinToString(" ")
    }

    override fun usesLayers() = layers
    override fun createLayerView(request: CreateRequest) { views[request.id] = request }
    override fun createHybridView(request: CreateRequest) { views[request.id] = request }

    override fun createTextureView(request: CreateRequest): Long {
        views[request.id] = request
        return if (request.viewType in hybridTypes) -2 else 100L + request.id
    }

    override fun dispose(id: Int) {
        call(id, "dispose", id)
        views.remove(id)
    }
    override fun offset(id: Int, top: Double, left: Double) = call(id, "offset", id, top, left)
    override fun onTouch(touch: Touch) = call(touch.id, "touch", touch.id, touch.action, touch.motionEventId)

    override fun resize(resize: ResizeRequest, reply: N1.ResizeReply) {
        call(resize.id, "resize", resize.id, resize.width, resize.height)
        reply.complete(resize.width, resize.height)
    }

    override fun setDirection(id: Int, direction: Int) = call(id, "direction", id, direction)
    override fun clearFocus(id: Int) = call(id, "clearFocus", id)
    override fun synchronizeToNativeViewHierarchy(synchronize: Boolean) { log += "synchronize $synchronize" }
}
