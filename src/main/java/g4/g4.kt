package g4

/** An event, filed under [name]. */
class m_2(val name: String)

/** A level; [d] is the default. */
enum class b_2 { d }

/** A callback. */
interface a_2
