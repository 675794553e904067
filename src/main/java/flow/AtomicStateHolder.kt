package flow

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/** Holds one state, replaced only by an atomic compare-and-set on its identity. */
class AtomicStateHolder(initial: Any?) {
    @Volatile
    @JvmField
    var state: Any? = initial

    fun compareAndSetState(expect: Any?, update: Any?): Boolean = STATE.compareAndSet(this, expect, update)

    companion object {
        @JvmField
        val STATE: AtomicReferenceFieldUpdater<AtomicStateHolder, Any> =
            AtomicReferenceFieldUpdater.newUpdater(AtomicStateHolder::class.java, Any::class.java, "state")
    }
}
