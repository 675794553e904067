/*
 * Supplies an object from get; the Kotlin return type Any excludes null.
 */
package n2

/** Provider. */
interface Provider {
    fun get(): Any
}
