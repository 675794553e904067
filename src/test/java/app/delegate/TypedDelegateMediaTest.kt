/*
 * Tests TypedDelegate built from a target and an int kind: each test calls one forwarded method
 * and checks the target's state. Covered are int collection, Matroska block and integer elements,
 * tree balancing, load callbacks, cipher provider choice, shared instance reference counting,
 * future failure and in-use tracking. Some tests change global state (SharedLoadState.ready,
 * security providers, SharedInstances.HOLDER), and the provider test restores its changes in
 * finally blocks.
 */
package app.delegate

import collect.IntSink
import com.google.protobuf.c0_2
import com.google.protobuf.k_2
import crypto.EngineWrapper
import extract.ExtractorSource
import loading.LoadRunner
import loading.Loadable
import loadsync.SharedLoadState
import loadtask.PendingLoad
import media.ParseError
import mkv.MkvParser
import mkv.TrackEntry
import mkv.TrackOutput
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rpc.ChannelManager
import rpc.PooledObject
import rpc.SharedInstances
import rpc.SharedResource
import settable.TaskFuture
import java.io.ByteArrayInputStream
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.Provider
import java.security.Security
import java.util.ArrayDeque
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TypedDelegateMediaTest {
    /**
     * Each int is cut to a byte, so values such as 0x80 and 0xBE can be written as plain ints.
     */
    private fun src(vararg b: Int) = ExtractorSource(ByteArrayInputStream(ByteArray(b.size) { b[it].toByte() }))

    /**
     * Leaf for the tree tests: size is the string length and t() returns leaf.
     */
    class Piece(val s: String, val leaf: Boolean = true) : k_2() {
        override fun size() = s.length
        override fun t() = leaf
    }

    /**
     * Joins leaf strings left to right, recursing through c0_2's e and then f.
     */
    private fun text(k: k_2): String = if (k is c0_2) text(k.e) + text(k.f) else (k as Piece).s

    @Test
    fun collectKeepsIncluded() {
        val d = TypedDelegate(27)
        d.collect(5, true)
        d.collect(6, false)
        // Only the value passed with true reaches the IntSink.
        assertEquals(listOf(5), (d.target as IntSink).values)
    }

    @Test
    fun matroskaBlocks() {
        val p = MkvParser()
        val out = TrackOutput()
        // The 20,000,000 ns default duration, which is 20,000 µs, spaces the frames of a laced
        // block.
        p.tracks.put(1, TrackEntry().apply { type = 1; output = out; defaultSampleDurationNs = 20_000_000 })
        val d = TypedDelegate(p, 0)
        d.onIntegerElement(2807729, 1_000_000)
        // With these two elements set, block times start at 5000 µs, so the first block's 10 ms
        // gives 15000. It is the only sample with flag 1.
        d.onIntegerElement(231, 5)
        // Keyframe, no lacing, 10 ms into the cluster; then Xiph (1, 2, rest), EBML (2, -1, rest), fixed (2 x 2).
        d.onBinaryElement(163, 7, src(0x81, 0, 10, 0x80, 1, 2, 3))
        // Three frames share one block time, so they land at 5000, 25000 and 45000, with sizes 1,
        // 2 and 3 taken from the six payload bytes.
        d.onBinaryElement(163, 13, src(0x81, 0, 0, 2, 2, 1, 2, 4, 5, 5, 6, 6, 6))
        // Same three times as before, with sizes 2, 1 and 1.
        d.onBinaryElement(163, 11, src(0x81, 0, 0, 6, 2, 0x82, 0xBE, 7, 7, 8, 9))
        d.onBinaryElement(163, 9, src(0x81, 0, 0, 4, 1, 1, 1, 2, 2))
        // Track 2 is not registered, so this block adds no sample and its byte 9 is not written.
        d.onBinaryElement(163, 5, src(0x82, 0, 0, 0x80, 9))
        val s = TrackOutput::Sample
        assertEquals(listOf(s(15000, 1, 3, 0), s(5000, 0, 1, 0), s(25000, 0, 2, 0), s(45000, 0, 3, 0), s(5000, 0, 2, 0),
            s(25000, 0, 1, 0), s(45000, 0, 1, 0), s(5000, 0, 2, 0), s(25000, 0, 2, 0)), out.samples)
        // A BlockGroup block is written after the stripped header bytes, and not committed.
        p.currentTrack = p.tracks[1]
        // The 0x55 set here is written before the next block's data bytes.
        d.onBinaryElement(16981, 1, src(0x55))
        d.onBinaryElement(161, 6, src(0x81, 0, 1, 0, 7, 7))
        // There are still 9 samples; the pending size 3 is the stripped byte plus the two data
        // bytes.
        assertEquals(listOf(9, 2, 3), listOf(out.samples.size, p.blockState, p.blockSampleSizes[0]))
        assertArrayEquals(byteArrayOf(1, 2, 3, 4, 5, 5, 6, 6, 6, 7, 7, 8, 9, 1, 1, 2, 2, 0x55, 7, 7), out.data.toByteArray())
    }

    @Test
    fun matroskaIntegersAndErrors() {
        val p = MkvParser()
        val d = TypedDelegate(p, 0)
        // Without the element set at the start of matroskaBlocks, element 231 is refused.
        assertThrows(ParseError::class.java) { d.onIntegerElement(231, 5) }
        assertThrows(ParseError::class.java) { d.onIntegerElement(131, 2) }
        p.currentTrack = TrackEntry()
        for ((id, v) in listOf(131 to 2L, 21432 to 1L, 21946 to 16L, 21420 to 7L)) d.onIntegerElement(id, v)
        // Some values are mapped, not copied: stereo mode 1 becomes 2 and color transfer 16
        // becomes 6, while type and the seek position keep 2 and 7.
        assertEquals(listOf(2, 2, 6, 7), p.currentTrack.run { listOf(type, stereoMode, colorTransfer, p.seekEntryPosition.toInt()) })
        assertEquals("EBMLReadVersion 2 not supported", assertThrows(ParseError::class.java) { d.onIntegerElement(17143, 2) }.message)
        assertEquals("ContentEncAlgo 4 not supported", assertThrows(ParseError::class.java) { d.onIntegerElement(18401, 4) }.message)
        assertEquals("Unexpected id: 999", assertThrows(ParseError::class.java) { d.onBinaryElement(999, 0, src()) }.message)
    }

    @Test
    fun balance() {
        val d = TypedDelegate(25)
        d.balance(c0_2(c0_2(Piece("a"), Piece("b")), Piece("cd")))
        // The whole tree ((a, b), cd) ends up as one deque entry whose text is abcd.
        assertEquals(listOf("abcd"), (d.target as ArrayDeque<*>).map { text(it as k_2) })
        // A piece whose t() is false is refused.
        assertThrows(IllegalArgumentException::class.java) { d.balance(Piece("x", false)) }
    }

    @Test
    fun loaderCallbacks() {
        val errors = ArrayList<IOException>()
        val load = PendingLoad { errors.add(it) }
        val d = TypedDelegate(load, 0)
        val l = object : Loadable {}
        SharedLoadState.ready = false
        d.onLoadCompleted(l, 0, 0)
        // While not ready, completion is reported as an IOException caused by
        // ConcurrentModificationException, and the load stays incomplete.
        assertTrue(errors[0].cause is ConcurrentModificationException && !load.completed)
        SharedLoadState.ready = true
        d.onLoadCompleted(l, 0, 0)
        assertTrue(load.completed)
        val e = IOException()
        // Errors go to the callback, and the call returns the shared ERROR_ACTION, which does not
        // retry.
        assertSame(LoadRunner.ERROR_ACTION, d.onLoadError(l, 0, 0, e, 1))
        assertSame(e, errors[1])
        assertFalse(LoadRunner.ERROR_ACTION.retry)
    }

    @Test
    fun newEngine() {
        val names = listOf("GmsCore_OpenSSL", "AndroidOpenSSL", "Conscrypt")
        val installed = names.mapNotNull { Security.getProvider(it) }
        installed.forEach { Security.removeProvider(it.name) }
        val d = TypedDelegate(EngineWrapper { _, p -> p.name }, 0)
        try {
            val e = assertThrows(GeneralSecurityException::class.java) { d.newEngine("AES") }
            assertEquals("No good Provider found." to null, e.message to e.cause)
        } finally {
            installed.forEach { Security.insertProviderAt(it, 1) }
        }
        // Robolectric installs Conscrypt first, but the list puts AndroidOpenSSL before it.
        Security.addProvider(object : Provider(names[1], "1", "") {})
        try {
            // The lambda returns the provider name, so the result shows which provider was picked.
            assertEquals(names[1], d.newEngine("AES"))
        } finally {
            Security.removeProvider(names[1])
        }
    }

    @Test
    fun sharedInstances() {
        val closed = CountDownLatch(1)
        var made = 0
        val res = object : SharedResource {
            override fun create() = Any().also { made++ }
            override fun close(instance: Any?) = closed.countDown()
        }
        val d = TypedDelegate(res, 0)
        val a = d.acquireCachedInstance()
        // Two acquires give the same instance, so two releases are allowed and a third throws.
        assertSame(a, d.acquireCachedInstance())
        // Releasing an object that was never handed out throws IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { d.releaseCachedInstance(Any()) }
        d.releaseCachedInstance(a)
        d.releaseCachedInstance(a)
        assertThrows(IllegalStateException::class.java) { d.releaseCachedInstance(a) }
        // A reacquire cancels the pending close; the next last release closes about a second later.
        val pending = SharedInstances.HOLDER.instances[res]!!.destroyTask!!
        assertSame(a, d.acquireCachedInstance())
        assertTrue(pending.isCancelled)
        val start = System.nanoTime()
        d.releaseCachedInstance(a)
        // The latch must fire within 3 s, yet more than 0.9 s after the release.
        assertTrue(closed.await(3, TimeUnit.SECONDS) && System.nanoTime() - start > 900_000_000)
        assertNotSame(a, d.acquireCachedInstance())
        assertEquals(2, made)
        val pooled = PooledObject()
        // A PooledObject given to the one-argument constructor is returned itself.
        assertSame(pooled, TypedDelegate(pooled).acquireCachedInstance())
    }

    @Test
    fun setTaskException() {
        val f = TaskFuture()
        val e = Exception()
        val d = TypedDelegate(f, 0)
        d.setTaskException(e)
        d.setTaskException(Exception())
        // Only the first exception is kept; the second call has no effect.
        assertSame(e, assertThrows(ExecutionException::class.java) { f.get() }.cause)
    }

    @Test
    fun onInUseChanged() {
        val m = ChannelManager()
        val d = TypedDelegate(m, 0)
        d.onInUseChanged(false)
        assertTrue(m.idle)
        d.onInUseChanged(true)
        // Going in use adds the manager's usageKey and clears idle; the next false removes the key
        // again.
        assertEquals(setOf(m.usageKey), m.usageTracker.inUse)
        assertFalse(m.idle)
        d.onInUseChanged(false)
        assertTrue(m.usageTracker.inUse.isEmpty())
    }
}
