package app.delegate

import android.util.Log

/** Logs a message and its arguments with the channel's priority and tag. */
class LogChannel(private val priority: Int, private val tag: String) {
    fun logWithOne(a: Any?, message: String) = log(message, a)

    fun logWithTwo(a: Any?, b: Any?, message: String) = log(message, a, b)

    /** The three-argument form takes the message first. */
    fun logWithThree(message: String, a: Any?, b: Any?, c: Any?) = log(message, a, b, c)

    fun logMessage(message: String) = log(message)

    private fun log(message: String, vararg args: Any?) {
        Log.println(priority, tag, if (args.isEmpty()) message else message + ": " + args.joinToString())
    }
}
