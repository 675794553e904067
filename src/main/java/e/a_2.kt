package e

/** Holds an instance [a]. */
class a_2(val a: Any?)
