package io.flutter.plugin.editing

/** A channel's target [a]; null while nothing is attached. */
class i_2(var a: Any? = null)
