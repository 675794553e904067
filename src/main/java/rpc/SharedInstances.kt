package rpc

import java.util.IdentityHashMap
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture

/** Makes the instance that its users share, and closes it. */
interface SharedResource {
    fun create(): Any?
    fun close(instance: Any?)
}

/** The process-wide shared instances, one per resource; [HOLDER] is also their lock. */
class SharedInstances {
    @JvmField
    val instances = IdentityHashMap<SharedResource, CachedInstance>()
    /** Runs the delayed destroys. */
    @JvmField
    var destroyer: ScheduledExecutorService? = null

    companion object {
        @JvmField
        val HOLDER = SharedInstances()
    }
}

/** A shared instance, its count of users and its pending destroy. */
class CachedInstance(@JvmField val payload: Any?) {
    @JvmField
    var refCount = 0
    @JvmField
    var destroyTask: ScheduledFuture<*>? = null
}

/** Work on a shared instance chosen by [kind]: 3 destroys it. */
class IndexedTask(
    private val holder: SharedInstances,
    private val cached: CachedInstance,
    private val resource: SharedResource,
    private val instance: Any?,
    private val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            // Under the lock, and only if no one reacquired it meanwhile: close it and drop its entry.
            3 -> synchronized(holder) {
                if (cached.refCount == 0) {
                    try {
                        resource.close(instance)
                    } finally {
                        holder.instances.remove(resource)
                    }
                }
            }
        }
    }
}
