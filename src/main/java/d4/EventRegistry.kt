package d4

/** Event registry: [register] files each event in the set under its name. */
class EventRegistry(val kind: Int) {
    val byName = HashMap<String, HashSet<g4.Event>>()

    fun register(event: g4.Event?) {
        byName.getOrPut(event!!.name) { HashSet() }.add(event)
    }
}

/** An item. */
interface Item
