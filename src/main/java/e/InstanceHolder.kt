package e

/** Holds an [instance]. */
class InstanceHolder(val instance: Any?)
