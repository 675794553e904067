/*
 * Declares start plus four further callbacks that implementers must provide.
 */
package k

/** Lifecycle listener. */
interface LifecycleListener {
    fun start()
    fun m()
    fun n(value: R3.c?)
    fun o(index: Int)
    fun v(index: Int)
}
