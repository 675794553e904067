package j3

/** Key equivalence; [b] uses equals() and hashCode(). */
class i_2 private constructor() {
    fun equivalent(x: Any?, y: Any?) = x == y
    fun hash(x: Any) = x.hashCode()

    companion object {
        @JvmField val b = i_2()
    }
}

/** State checks. */
object b_2 {
    /** Unless [ok], throws IllegalStateException with [template]'s %s replaced by [arg]. */
    fun o(arg: Any?, template: String, ok: Boolean) = check(ok) { template.replace("%s", arg.toString()) }
}
