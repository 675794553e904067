package m5

import android.os.Parcel
import java.nio.ByteBuffer

/** Method-call handler: answers [call] through [result]. */
interface MethodCallHandler {
    fun onMethodCall(call: I5.MethodCall, result: l5.MethodResult)
}

/**
 * Method codec on Parcel values (null, booleans, numbers, strings, byte arrays, lists, maps, Serializable).
 * A call is [name, arguments]; a success reply is [value], an error reply [code, message, details], and
 * not implemented is no reply at all.
 */
class MethodCodec private constructor() {
    fun encode(value: Any?): ByteBuffer {
        val parcel = Parcel.obtain()
        try {
            parcel.writeValue(value)
            return ByteBuffer.wrap(parcel.marshall())
        } finally {
            parcel.recycle()
        }
    }

    fun decode(message: ByteBuffer): Any? {
        val bytes = ByteArray(message.remaining()).also { message.get(it) }
        val parcel = Parcel.obtain()
        try {
            parcel.unmarshall(bytes, 0, bytes.size)
            parcel.setDataPosition(0)
            return parcel.readValue(javaClass.classLoader)
        } finally {
            parcel.recycle()
        }
    }

    fun encodeMethodCall(call: I5.MethodCall) = encode(listOf(call.method, call.arguments))

    fun decodeMethodCall(message: ByteBuffer) = (decode(message) as List<*>).let { I5.MethodCall(it[0] as String, it[1]) }

    fun encodeSuccess(value: Any?) = encode(listOf(value))

    fun encodeError(code: String, message: String?, details: Any?) = encode(listOf(code, message, details))

    companion object {
        @JvmField val INSTANCE = MethodCodec()
    }
}
