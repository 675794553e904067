/*
 * Declares operations over g4 events, levels and callbacks and d4 items, with all parameters
 * nullable; implementers supply every behavior.
 */
package app.platform.dispatch

/** Event registry and sink. */
interface EventSink {
    fun b(name: String?, value: g4.Level?)
    fun register(event: g4.Event?)
    fun d(callback: g4.Callback?)
    fun e(): Collection<Any?>
    fun f(item: d4.Item?): List<Any?>?
    fun g(): String?
    fun i(item: d4.Item?)
    fun eventsNamed(name: String?): List<Any?>
    fun k(item: d4.Item?): g4.Level
    fun q(name: String?): g4.Level
    fun s(item: d4.Item?): Int
    fun y(callback: g4.Callback?)
}
