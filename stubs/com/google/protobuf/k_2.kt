// Stand-in for protobuf's ByteString under this name (not served): a piece of bytes, a leaf or a rope.
package com.google.protobuf

abstract class k_2 {
    abstract fun size(): Int

    /** True for a leaf, false for a concatenation of pieces. */
    abstract fun t(): Boolean
}
