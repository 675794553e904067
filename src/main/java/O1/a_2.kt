package O1

/** Name to int map. */
class a_2(capacity: Int) : HashMap<String, Int>(capacity)
