package j3

/** Key equivalence; [EQUALS] uses equals() and hashCode(). */
class Equivalence private constructor() {
    fun equivalent(x: Any?, y: Any?) = x == y
    fun hash(x: Any) = x.hashCode()

    companion object {
        @JvmField val EQUALS = Equivalence()
    }
}

/** State checks. */
object Preconditions {
    /** Unless [ok], throws IllegalStateException with [template]'s %s replaced by [arg]. */
    fun checkState(arg: Any?, template: String, ok: Boolean) = check(ok) { template.replace("%s", arg.toString()) }
}
