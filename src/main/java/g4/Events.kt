package g4

/** An event, filed under [name]. */
class Event(val name: String)

/** A level; [d] is the default. */
enum class Level { d }

/** A callback. */
interface Callback
