package app.platform.dispatch

/** Event registry and sink. */
interface f_2 {
    fun b(name: String?, value: g4.b_2?)
    fun c(event: g4.m_2?)
    fun d(callback: g4.a_2?)
    fun e(): Collection<Any?>
    fun f(item: d4.J_2?): List<Any?>?
    fun g(): String?
    fun i(item: d4.J_2?)
    fun j(name: String?): List<Any?>
    fun k(item: d4.J_2?): g4.b_2
    fun q(name: String?): g4.b_2
    fun s(item: d4.J_2?): Int
    fun y(callback: g4.a_2?)
}
