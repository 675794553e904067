package k3

/** Argument checks. */
object ArgChecks {
    /** An entry's key and value must both be non-null. */
    fun checkEntryNotNull(key: Any?, value: Any?) {
        if (key == null) throw NullPointerException("null key in entry: null=$value")
        if (value == null) throw NullPointerException("null value in entry: $key=null")
    }

    /** [value] must not be negative; it is returned. */
    fun checkNonnegative(value: Int, name: String): Int {
        require(value >= 0) { "$name cannot be negative but was: $value" }
        return value
    }
}

/** Header name to its value list, in insertion order. */
class HeaderMap : LinkedHashMap<String, ValueList>() {
    companion object {
        fun create() = HeaderMap()
    }
}

/** Value list presized to [size]; [append] adds a value. */
class ValueList(size: Int) : ArrayList<Any?>(size) {
    fun append(value: Any?): ValueList = apply { add(value) }
}
