package future

import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.atomic.AtomicReference

/** A future whose outcome is set once, atomically; [get] waits until it is complete. */
abstract class BaseFuture {
    private val outcome = AtomicReference<Any?>()
    private val done = CountDownLatch(1)

    /** The value, or ExecutionException with the cause of a failure. */
    fun get(): Any? {
        done.await()
        val value = outcome.get()
        if (value is FailureValue) throw ExecutionException(value.exception)
        return value
    }

    class Atomic {
        /** Sets the future's outcome to [update] only if it is still [expect]. */
        fun compareAndSetValue(future: BaseFuture, expect: Any?, update: Any?) = future.outcome.compareAndSet(expect, update)
    }

    companion object {
        @JvmField
        val ATOMIC = Atomic()

        /** Wakes the threads waiting in [get]. */
        @JvmStatic
        fun complete(future: BaseFuture) = future.done.countDown()
    }
}

/** A failed outcome. */
class FailureValue(@JvmField val exception: Exception)
