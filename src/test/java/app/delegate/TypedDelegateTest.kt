/*
 * Tests more TypedDelegate targets, each built from a target and an int kind, or from a kind
 * alone, and checks what the forwarded call does. Covered are connection type names from network
 * capabilities, which store state is kept, log routing, a stored URI with expiry, permission
 * results sent to pending fragments, service calls that settle tasks, channel messaging, a
 * completion listener, traced overlay work, video events, opening a PDF from a file, and the
 * shared instance.
 */
package app.delegate

import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Bundle
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.TaskCompletionSource
import com.shockwave.pdfium.PdfiumCore
import engine.ChannelDispatcher
import fragment.*
import measurement.*
import messaging.QueueOptions
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowTrace
import overlay.OverlayManager
import request.ApiRequest
import service.*
import store.*
import video.EventDispatcher
import java.io.File
import java.io.FileNotFoundException
import java.nio.ByteBuffer
import java.util.Collections
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TypedDelegateTest {
    @Test
    fun connectionTypes() {
        fun types(vararg t: Int, internet: Boolean = true) = TypedDelegate.getConnectionTypes(
            NetworkCapabilities.Builder().apply { if (internet) addCapability(12); t.forEach { addTransportType(it) } }.build())
        // Transport 1 gives wifi and 4 gives vpn, in that order; 5 alone also gives wifi, and no
        // transport gives other.
        assertEquals(listOf("wifi", "vpn"), types(1, 4))
        assertEquals(listOf("wifi"), types(5))
        assertEquals(listOf("other"), types())
        // Without capability 12 the answer is none whatever the transport, the same as for null.
        assertEquals(listOf("none"), types(1, internet = false))
        assertEquals(listOf("none"), TypedDelegate.getConnectionTypes(null))
    }

    @Test
    fun storeState() {
        val d = TypedDelegate(0)
        val v3 = DataState(3)
        val v4 = DataState(4)
        val final = FinalState(5)
        d.updateState(ReadFailure(1))
        d.updateState(v3)
        d.updateState(DataState(2))
        // DataState(2) does not replace the stored DataState(3), which had replaced
        // ReadFailure(1).
        assertSame(v3, d.currentState())
        d.updateState(v4)
        assertSame(v4, d.currentState())
        d.updateState(final)
        d.updateState(DataState(9))
        // Once a FinalState is stored, even DataState(9) is ignored.
        assertSame(final, d.currentState())
    }

    @Test
    fun logAtLevel() {
        val s = MeasurementService()
        val d = TypedDelegate(LogBridge(s), 0)
        assertThrows(IllegalStateException::class.java) { d.logAtLevel(1, "m", listOf("a"), false, false) }
        s.logger.initialized = true
        d.logAtLevel(2, "m", listOf("a"), true, true)
        d.logAtLevel(2, "m", listOf("a", "b"), false, false)
        d.logAtLevel(5, "m", listOf("a", "b", "c"), false, true)
        d.logAtLevel(1, "m", listOf(1, 2, 3, 4), false, false)
        d.logAtLevel(3, "m", listOf<Any>(), false, false)
        // Level 2 gives log type 5, 5 gives 2, 1 gives 6 and 3 gives 4. The first flag adds :first
        // to the tag and wins over the second, which adds :second. One to three args follow after
        // a colon, while four args or none leave just the message.
        assertEquals(
            listOf("5 Measurement:first m: a", "5 Measurement m: a, b", "2 Measurement:second m: a, b, c",
                "6 Measurement m", "4 Measurement m"),
            ShadowLog.getLogs().filter { it.tag.startsWith("Measurement") }.map { "${it.type} ${it.tag} ${it.msg}" })
    }

    @Test
    fun storedUri() {
        val s = MeasurementService()
        val p = s.preferences
        val d = TypedDelegate(s, 0)
        val b = Bundle().apply { putString("a", "1") }
        s.worker.initialized = true
        p.initialized = true
        s.disabled = true
        // Nothing is stored while the service is disabled, nor when the bundle is empty.
        d.storeUri("p", b)
        s.disabled = false
        d.storeUri("p", Bundle())
        assertFalse(d.hasStoredUri())
        d.storeUri("p", b)
        assertEquals("p?a=1", p.storedUri.get())
        assertTrue(d.hasStoredUri())
        assertFalse(d.isStoredUriExpired())
        s.config.values[ConfigKeys.STORED_URI_TIMEOUT] = 3000
        p.storedUriTime.set(System.currentTimeMillis() - 5000)
        // The URI was stored 5000 ms ago against a 3000 ms timeout, so it counts as expired.
        assertTrue(d.isStoredUriExpired())
    }

    @Test
    fun onResult() {
        val c = FragmentCoordinator()
        var got = ""
        c.store.active["w"] = Fragment { code, names, grants -> got = "$code ${names.toList()} ${grants.toList()}" }
        val d = TypedDelegate(c, 0)
        val result = mapOf("CAMERA" to true, "MIC" to false)
        d.onResult(result)
        c.pendingPermissionRequests.add(LaunchedRequest("x", 1))
        c.pendingPermissionRequests.add(LaunchedRequest("w", 7))
        d.onResult(result)
        // Requests are served in order, one per result: x has no active fragment, so nothing is
        // delivered.
        assertEquals("", got)
        d.onResult(result)
        // Fragment w gets its code 7, the names in map order, 0 for granted and -1 for denied.
        assertEquals("7 [CAMERA, MIC] [0, -1]", got)
    }

    @Test
    fun accept() {
        val remote = RemoteService()
        val client = ServiceClient(ServiceProxy(remote))
        val d = TypedDelegate(ServiceApi(), ApiRequest("q"))
        val ok = TaskCompletionSource<Any?>()
        d.accept(client, ok)
        assertEquals("q", ok.task.result)
        remote.failure = "no"
        val failed = TaskCompletionSource<Any?>()
        d.accept(client, failed)
        // A remote failure fails the task with an ApiException that carries the remote message.
        assertEquals("no", (failed.task.exception as ApiException).statusMessage)
    }

    @Test
    fun messenger() {
        val d = TypedDelegate(ChannelDispatcher(), 0)
        val msg = ByteBuffer.wrap(byteArrayOf(1))
        val got = ArrayList<Any?>()
        d.setMessageHandler("a") { m, r -> got += m; r.reply(ByteBuffer.wrap(byteArrayOf(2))) }
        d.send("a", msg)
        // send records msg without waiting for a reply; sendWithReply gets the handler's reply
        // buffer, which reads as byte 2.
        d.sendWithReply("a", msg) { got += it?.get() }
        val queued = CompletableFuture<Any?>()
        d.setMessageHandlerOnQueue("b", { m, r -> r.reply(m) }, d.createTaskQueue(QueueOptions()))
        d.sendWithReply("b", msg) { queued.complete(it) }
        // The queued handler echoes back the same buffer object.
        assertSame(msg, queued.get(5, TimeUnit.SECONDS))
        d.setMessageHandler("a", null)
        // With the handler removed, the reply is null.
        d.sendWithReply("a", msg) { got += it }
        assertEquals(listOf(msg, msg, 2.toByte(), null), got)
    }

    @Test
    fun latch() {
        val latch = CountDownLatch(1)
        val source = TaskCompletionSource<Any?>()
        source.task.addOnCompleteListener({ it.run() }, TypedDelegate(latch, 0))
        assertEquals(1, latch.count)
        source.setResult(1)
        // The delegate, acting as the listener, counts the latch down only once the task
        // completes.
        assertEquals(0, latch.count)
    }

    @Test
    fun overlayJob() {
        var sections: List<String>? = null
        TypedDelegate(OverlayManager { sections = ShadowTrace.getCurrentSections().toList() }, 0).run()
        // run executes the job inside a trace section named "build overlays".
        assertEquals(listOf("build overlays"), sections)
    }

    @Test
    fun videoEvents() {
        val events = ArrayList<Map<String, Any>>()
        val d = TypedDelegate(EventDispatcher { events += it }, 0)
        val size = mapOf("event" to "initialized", "width" to 640, "height" to 480, "duration" to 1000L)
        d.sendBufferingUpdate(500)
        d.sendInitialized(640, 480, 1000, 0)
        d.sendInitialized(640, 480, 1000, 90)
        // Buffering reports one range from 0 to 500 as a Long, and duration also becomes a Long.
        // Rotation 0 adds no key, while 90 adds rotationCorrection.
        assertEquals(
            listOf(mapOf("event" to "bufferingUpdate", "values" to listOf(listOf<Number>(0, 500L))), size,
                size + ("rotationCorrection" to 90)), events)
    }

    @Test
    fun createDocument() {
        val ctx = RuntimeEnvironment.getApplication()
        val file = File.createTempFile("doc", ".pdf")
        val d = TypedDelegate(Uri.fromFile(file), 0)
        file.writeBytes(byteArrayOf(37, 80))
        assertArrayEquals(byteArrayOf(37, 80), d.createDocument(ctx, PdfiumCore(), "pw").bytes)
        file.delete()
        // Once the file is deleted, opening it throws FileNotFoundException.
        assertThrows(FileNotFoundException::class.java) { d.createDocument(ctx, PdfiumCore(), null) }
    }

    @Test
    fun instanceAndLabel() {
        assertSame(TypedDelegate.instance, TypedDelegate.instance)
        assertSame(Collections.EMPTY_LIST, TypedDelegate.instance.target)
        // For kind 6, toString gives the target's string.
        assertEquals("x", TypedDelegate("x", 6).toString())
    }
}
