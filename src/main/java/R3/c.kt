package R3

/** A value. */
interface c
