package k3

import app.platform.dispatch.U_2
import java.lang.ref.WeakReference

/** Key strength of the interner map. */
enum class k0_2 { STRONG, WEAK }

typealias j0_2 = k0_2

/** The interner map's one value. */
enum class c0_2 { VALUE }

/** How entries hold their keys: [b] strongly, [c] weakly (a cleared key reads as null). */
class l0_2(val hold: (Any) -> () -> Any?) {
    companion object {
        @JvmField val b = l0_2 { key -> { key } }
        @JvmField val c = l0_2 { key -> WeakReference(key)::get }
    }
}

/**
 * Segmented concurrent map with the config's key equivalence (c_2). As a ConcurrentMap: a null key throws
 * NullPointerException, and putIfAbsent returns the old value or null.
 */
class t0_2(config: U_2, private val entries: l0_2) {
    private val equivalence = config.c_2 as j3.i_2
    private val segments = Array(M) { Segment() }

    /** The key's hash, spread so that its low bits pick the segment. */
    fun a(key: Any): Int = equivalence.hash(key).let { it xor (it ushr 16) }

    fun b(hash: Int): Segment = segments[hash and (M - 1)]

    fun putIfAbsent(key: Any?, value: c0_2): Any? = a(key!!).let { b(it).put(it, key, value) }

    inner class Segment {
        private val table = HashMap<Int, MutableList<Entry>>()

        /** The live entry with [hash] whose key is equivalent to [key], or null. */
        @Synchronized
        fun b(hash: Int, key: Any): Entry? = table[hash]?.find { equivalence.equivalent(it.key, key) }

        /** Cleared entries are dropped first. */
        @Synchronized
        fun put(hash: Int, key: Any, value: c0_2): c0_2? {
            val bucket = table.getOrPut(hash) { ArrayList() }
            bucket.removeAll { it.key == null }
            b(hash, key)?.let { return it.value }
            bucket.add(Entry(entries.hold(key), value))
            return null
        }
    }

    /** [key] is null once a weakly held key was cleared. */
    class Entry(private val ref: () -> Any?, val value: c0_2) {
        val key: Any? get() = ref()
    }

    companion object {
        /** Segment count, a power of two. */
        const val M = 4
    }
}
