package mkv

import extract.ExtractorSource
import media.ParseError
import java.io.EOFException

/** Reads EBML varints: the first set bit of the first byte marks the length, 1 to 8 bytes. */
class VarintReader {
    /** Length in bytes of the last varint read. */
    @JvmField
    var lastLength = 0
    private val bytes = ByteArray(8)

    /** The value, with the length bit cleared if [removeMask]; -1 at the end of input if [allowEnd]. */
    fun readUnsignedVarint(input: ExtractorSource, allowEnd: Boolean, removeMask: Boolean, maxLength: Int): Long {
        try {
            input.readFully(bytes, 0, 1)
        } catch (e: EOFException) {
            if (allowEnd) return -1
            throw e
        }
        val first = bytes[0].toInt() and 0xff
        val length = Integer.numberOfLeadingZeros(first) - 23
        if (length > maxLength) throw ParseError.create(null, "No valid varint length mask found")
        input.readFully(bytes, 1, length - 1)
        lastLength = length
        var value = (if (removeMask) first and (0x80 shr (length - 1)).inv() else first).toLong()
        for (i in 1 until length) value = (value shl 8) or (bytes[i].toLong() and 0xff)
        return value
    }
}

/** Bytes in [data] up to [limit], read big-endian from a position. */
class ParsableBuffer(size: Int) {
    @JvmField
    var data = ByteArray(size)
    @JvmField
    var limit = 0
    private var at = 0

    /** Holds [size] bytes from position 0, growing the array if it is smaller. */
    fun reset(size: Int) {
        if (data.size < size) data = ByteArray(size)
        limit = size
        at = 0
    }

    fun setPosition(position: Int) {
        at = position
    }

    fun readUnsignedInt(): Long {
        var value = 0L
        repeat(4) { value = (value shl 8) or (data[at++].toLong() and 0xff) }
        return value
    }
}
