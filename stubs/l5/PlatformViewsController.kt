// Stand-in for the Flutter engine's platform-views controller, which is not available here: it keeps the create
// requests by view id, logs every other call with its arguments, and throws IllegalStateException for an unknown id.
// With [layers] it creates layer views (mode 0); a texture view gets the
// texture id 100 + its id, or falls back to hybrid when its type is in [hybridTypes].
package l5

class PlatformViewsController(private val layers: Boolean, private val hybridTypes: Set<String> = emptySet()) : g {
    val views = HashMap<Int, d_2>()
    val log = ArrayList<String>()

    private fun call(id: Int, vararg args: Any?) {
        check(id in views) { "No platform view with id $id" }
        log += args.joinToString(" ")
    }

    override fun z() = layers
    override fun n(request: d_2) { views[request.id] = request }
    override fun s(request: d_2) { views[request.id] = request }

    override fun j(request: d_2): Long {
        views[request.id] = request
        return if (request.viewType in hybridTypes) -2 else 100L + request.id
    }

    override fun v(id: Int) {
        call(id, "dispose", id)
        views.remove(id)
    }
    override fun l(id: Int, top: Double, left: Double) = call(id, "offset", id, top, left)
    override fun w(touch: e_2) = call(touch.id, "touch", touch.id, touch.action, touch.motionEventId)

    override fun y(resize: f_2, reply: N1.ResizeReply) {
        call(resize.id, "resize", resize.id, resize.width, resize.height)
        reply.complete(resize.width, resize.height)
    }

    override fun d(id: Int, direction: Int) = call(id, "direction", id, direction)
    override fun o(id: Int) = call(id, "clearFocus", id)
    override fun a(synchronize: Boolean) { log += "synchronize $synchronize" }
}
