package rpc

import android.util.Log
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

object Threads {
    /** Daemon threads named by [format] with a count from 0, so "pool-%d" gives pool-0, pool-1... */
    @JvmStatic
    fun newThreadFactory(format: String): ThreadFactory {
        val count = AtomicInteger()
        return ThreadFactory { task ->
            Thread(task, String.format(format, count.getAndIncrement())).apply { isDaemon = true }
        }
    }
}

/** Runs [task]; a failure is logged, then rethrown. */
class LoggingRunnable(private val task: Runnable) : Runnable {
    override fun run() {
        try {
            task.run()
        } catch (t: Throwable) {
            Log.e("LoggingRunnable", "Exception while executing runnable $task", t)
            throw t
        }
    }
}
