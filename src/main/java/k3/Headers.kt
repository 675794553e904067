package k3

/** Argument checks. */
object r_2 {
    /** An entry's key and value must both be non-null. */
    fun d(key: Any?, value: Any?) {
        if (key == null) throw NullPointerException("null key in entry: null=$value")
        if (value == null) throw NullPointerException("null value in entry: $key=null")
    }

    /** [value] must not be negative; it is returned. */
    fun e(value: Int, name: String): Int {
        require(value >= 0) { "$name cannot be negative but was: $value" }
        return value
    }
}

/** Header name to its value list, in insertion order. */
class v_2 : LinkedHashMap<String, D_2>() {
    companion object {
        fun a() = v_2()
    }
}

/** Value list; [c] appends. */
open class D_2(size: Int) : ArrayList<Any?>(size) {
    fun c(value: Any?): D_2 = apply { add(value) }
}

/** Value list presized to [size]. */
class F_2(size: Int) : D_2(size)

/** Read before the first value list is made, for its class initialization only. */
object I_2 {
    val b = 0
}
