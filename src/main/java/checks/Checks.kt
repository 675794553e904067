package checks

/** Preconditions, message first: each throws with the message when its condition fails. */
object Checks {
    @JvmStatic
    fun <T> checkNotNull(value: T, message: String): T = value ?: throw NullPointerException(message)

    @JvmStatic
    fun checkArgument(message: String, condition: Boolean) {
        if (!condition) throw IllegalArgumentException(message)
    }

    @JvmStatic
    fun checkState(message: String, condition: Boolean) {
        if (!condition) throw IllegalStateException(message)
    }
}
