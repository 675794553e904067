package activity

/** Receives an activity result. */
interface ResultCallback {
    fun onResult(result: Any?)
}
