// Stand-in for protobuf's RopeByteString under this name (not public in any served jar): two pieces joined.
package com.google.protobuf

class c0_2(val e: k_2, val f: k_2) : k_2() {
    /** Length: both halves. */
    val d = e.size() + f.size()

    override fun size() = d

    override fun t() = false

    companion object {
        /** Minimum length of a balanced rope by depth: the Fibonacci numbers 1, 1, 2, 3, 5, 8... */
        @JvmField
        val L: IntArray = generateSequence(1 to 1) { (a, b) -> b to a + b }.map { it.first }
            .takeWhile { it > 0 }.toList().toIntArray()

        /** L[depth], or Int.MAX_VALUE past its end. */
        @JvmStatic
        fun A(depth: Int) = if (depth < L.size) L[depth] else Int.MAX_VALUE
    }
}
