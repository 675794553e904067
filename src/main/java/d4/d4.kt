package d4

/** Event registry: [a] files each event in the set under its name. */
class g(val kind: Int) {
    val a = HashMap<String, HashSet<g4.m_2>>()

    fun a(event: g4.m_2?) {
        a.getOrPut(event!!.name) { HashSet() }.add(event)
    }
}

/** An item. */
interface J_2
