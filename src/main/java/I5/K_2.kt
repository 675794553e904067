package I5

/** Method call: name [b], arguments [c]. */
class K_2(val b: String, val c: Any?)
