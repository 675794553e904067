// Stand-in for a helper inside the DataStore library's shaded protobuf, under its obfuscated name; no served jar has it.
package androidx.datastore.preferences.protobuf

object n_2 {
    /** Puts [a] under [keyA] and [b] under [keyB]. */
    @JvmStatic
    fun n(a: Int, map: MutableMap<String, Any>, keyA: String, b: Int, keyB: String) {
        map[keyA] = a
        map[keyB] = b
    }
}
