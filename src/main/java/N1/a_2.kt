package N1

/** Resize reply: the controller completes it with the view's new size, which goes to [result]. */
class a_2(private val result: l5.h_2) {
    fun a(width: Double, height: Double) = result.a(mapOf("width" to width, "height" to height))
}
