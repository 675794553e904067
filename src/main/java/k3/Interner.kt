package k3

import app.platform.dispatch.Holder
import java.lang.ref.WeakReference

/** Key strength of the interner map. */
enum class KeyStrength { STRONG, WEAK }

/** The interner map's one value. */
enum class Placeholder { VALUE }

/** How entries hold their keys: [STRONG] strongly, [WEAK] weakly (a cleared key reads as null). */
class KeyReference(val hold: (Any) -> () -> Any?) {
    companion object {
        @JvmField val STRONG = KeyReference { key -> { key } }
        @JvmField val WEAK = KeyReference { key -> WeakReference(key)::get }
    }
}

/**
 * Segmented concurrent map with the config's key equivalence (second). As a ConcurrentMap: a null key throws
 * NullPointerException, and putIfAbsent returns the old value or null.
 */
class InternerMap(config: Holder, private val entries: KeyReference) {
    private val equivalence = config.second as j3.Equivalence
    private val segments = Array(SEGMENTS) { Segment() }

    /** The key's hash, spread so that its low bits pick the segment. */
    fun hash(key: Any): Int = equivalence.hash(key).let { it xor (it ushr 16) }

    fun segmentFor(hash: Int): Segment = segments[hash and (SEGMENTS - 1)]

    fun putIfAbsent(key: Any?, value: Placeholder): Placeholder? = hash(key!!).let { segmentFor(it).put(it, key, value) }

    inner class Segment {
        private val table = HashMap<Int, MutableList<Entry>>()

        /** The live entry with [hash] whose key is equivalent to [key], or null. */
        @Synchronized
        fun find(hash: Int, key: Any): Entry? = table[hash]?.find { equivalence.equivalent(it.key, key) }

        /** Cleared entries are dropped first. */
        @Synchronized
        fun put(hash: Int, key: Any, value: Placeholder): Placeholder? {
            val bucket = table.getOrPut(hash) { ArrayList() }
            bucket.removeAll { it.key == null }
            find(hash, key)?.let { return it.value }
            bucket.add(Entry(entries.hold(key), value))
            return null
        }
    }

    /** [key] is null once a weakly held key was cleared. */
    class Entry(private val ref: () -> Any?, val value: Placeholder) {
        val key: Any? get() = ref()
    }

    companion object {
        /** Segment count, a power of two. */
        const val SEGMENTS = 4
    }
}
