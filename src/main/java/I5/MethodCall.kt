package I5

/** Method call: its name and arguments. */
class MethodCall(val method: String, val arguments: Any?)
