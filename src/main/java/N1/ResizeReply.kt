package N1

/** Resize reply: the controller completes it with the view's new size, which goes to [result]. */
class ResizeReply(private val result: l5.MethodResult) {
    fun complete(width: Double, height: Double) = result.success(mapOf("width" to width, "height" to height))
}
