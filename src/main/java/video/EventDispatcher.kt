package video

/** Passes the player's events to its sink. */
class EventDispatcher(private val sink: (Map<String, Any>) -> Unit) {
    fun send(event: Map<String, Any>) = sink(event)
}
