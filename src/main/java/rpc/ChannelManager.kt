package rpc

/** A channel that leaves idle mode when one of its users becomes active. */
class ChannelManager {
    @JvmField
    val usageTracker = UsageTracker()
    /** This channel's key in the tracker. */
    @JvmField
    val usageKey = Any()
    @JvmField
    var idle = true

    fun activate() {
        idle = false
    }
}

/** The set of keys in use. */
class UsageTracker {
    @JvmField
    val inUse = HashSet<Any?>()

    fun update(key: Any?, used: Boolean) {
        if (used) inUse.add(key) else inUse.remove(key)
    }
}
