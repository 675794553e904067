/*
 * Checks TypedDispatcher, whose behaviour is picked by the object (and often the int) it is built
 * from, one case per test. Method-channel cases go through call, which feeds a MethodCall to
 * onMethodCall and returns what Res recorded, so an empty list means no reply was sent. Suspend
 * code goes through run, which only works when the block finishes without suspending. Robolectric
 * supplies the framework classes used here, such as View, BackEvent and InputMethodManager.
 */
package app.platform.dispatch

import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.window.BackEvent
import com.shockwave.pdfium.PdfiumCore
import engine.ChannelDispatcher
import io.flutter.plugin.editing.i_2
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.IOException
import java.nio.ByteBuffer
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine

@RunWith(RobolectricTestRunner::class)
class TypedDispatcherTest {
    private val ctx = RuntimeEnvironment.getApplication()

    /** Replies as sent: a value, "code:message" for an error, "NI" for not implemented. */
    private class Res : l5.MethodResult {
        val got = ArrayList<Any?>()
        override fun success(value: Any?) { got += value }
        override fun error(code: String, message: String?, details: Any?) { got += "$code:$message" }
        override fun notImplemented() { got += "NI" }
    }

    private fun TypedDispatcher.call(method: String, args: Any? = null) = Res().also { onMethodCall(I5.MethodCall(method, args), it) }.got

    private fun run(block: suspend () -> Unit): Result<Unit> {
        var out: Result<Unit>? = null
        // The continuation stores the outcome synchronously. If the block suspended, out would
        // stay null and the !! would throw.
        block.startCoroutine(Continuation(EmptyCoroutineContext) { out = it })
        return out!!
    }

    @Test fun backEventAndDialChars() {
        val map = hashMapOf("touchOffset" to listOf(10f, 20f), "progress" to .5f, "swipeEdge" to 0)
        assertEquals(map, TypedDispatcher.backEventToMap(BackEvent(10f, 20f, .5f, 0)))
        // A NaN coordinate leaves touchOffset without a value, while the other keys are still
        // filled.
        assertNull(TypedDispatcher.backEventToMap(BackEvent(Float.NaN, 20f, .5f, 0))["touchOffset"])
        // Scanning codes -1 to 300 keeps only '#' (35), '*' (42) and '0' to '9' (48 to 57), joined
        // in code order.
        assertEquals("#*0123456789", (-1..300).filter { TypedDispatcher.isDialChar(it) }.map { it.toChar() }.joinToString(""))
    }

    @Test fun rtspHeaders() {
        val d = TypedDispatcher("UA", 3, null)
        // Each line splits at its first colon, so the Session value keeps "abc:def". Names and
        // values are trimmed, and "cseq" becomes CSeq and joins the constructor's 3, giving [3,
        // 4]. The line without a colon is dropped, and x-Own keeps its case.
        d.addHeaders(listOf(" cseq : 4 ", "Session: abc:def", "no colon", "x-Own:1"))
        assertEquals("{User-Agent=[UA], CSeq=[3, 4], Session=[abc:def], x-Own=[1]}", (d.delegate as y4.HeaderBuilder).headers.toString())
    }

    @Test fun localizedString() {
        val d = TypedDispatcher(n5.LocalizedStrings(ctx), 0)
        // A null tag reads the default "Hello", "fr" reads "Bonjour", and a missing key gives
        // null.
        val got = listOf(null, "fr", "fr").zip(listOf("greeting", "greeting", "nope")) { tag, key -> d.getLocalizedString(key, tag) }
        assertEquals(listOf("Hello", "Bonjour", null), got)
    }

    @Test fun intern() {
        for (strength in k3.KeyStrength.values()) {
            val d = TypedDispatcher(Holder().apply { first = strength })
            // Each substring(1) call makes a new String instance, so assertSame shows the second
            // intern returns the first instance, not the equal argument.
            val first = "ab".substring(1)
            assertSame(first, d.intern(first))
            assertSame(first, d.intern("ab".substring(1)))
        }
        assertThrows(IllegalStateException::class.java) { TypedDispatcher(Holder().apply { second = j3.Equivalence.EQUALS }) }
    }

    @Test fun backGestureChannel() {
        val messenger = app.delegate.TypedDelegate(ChannelDispatcher(), 0)
        // Only the constructor's side effect is used: it registers the flutter/backgesture handler
        // on the messenger.
        TypedDispatcher(messenger)
        val codec = m5.MethodCodec.INSTANCE
        var reply: Any? = "none"
        val call = codec.encodeMethodCall(I5.MethodCall("startBackGesture", hashMapOf("progress" to .5)))
        messenger.sendWithReply("flutter/backgesture", call) { reply = codec.decode(it!!) }
        assertEquals(listOf(null), reply)
    }

    @Test fun mouseCursor() {
        // A fresh dispatcher chain is built for each view, with tag 6.
        val cursor = { view: View -> TypedDispatcher(i_2(TypedDispatcher(Holder().apply { first = view }, 0)), 6) }
        val view = b5.t_2(ctx)
        assertEquals(listOf(true), cursor(view).call("activateSystemCursor", hashMapOf("kind" to "click")))
        assertEquals(1002, view.pointerIcon.type)
        cursor(view).call("activateSystemCursor", hashMapOf("kind" to "unlisted"))
        // An unlisted kind falls back to 1000, PointerIcon.TYPE_DEFAULT.
        assertEquals(1000, view.pointerIcon.type)
        // A plain View, unlike t_2, does not implement o5.PointerIconView, and the call is
        // answered with an error.
        val failed = cursor(View(ctx)).call("activateSystemCursor", hashMapOf("kind" to "click"))
        assertTrue((failed.single() as String).startsWith("error:Error when setting cursors: "))
        assertEquals(emptyList<Any>(), TypedDispatcher(i_2(), 6).call("activateSystemCursor", hashMapOf("kind" to "click")))
    }

    @Test fun platformViews() {
        val c = l5.PlatformViewsController(false, setOf("map"))
        val d = TypedDispatcher(Holder().apply { second = c }, 7)
        val req = mapOf("id" to 1, "viewType" to "web", "direction" to 0, "width" to 9.0, "height" to 8.0, "top" to 2.0)
        assertEquals(listOf(101L), d.call("create", req))
        assertEquals(listOf(null), d.call("create", req + mapOf("id" to 2, "hybrid" to true)))
        assertEquals(listOf(null), d.call("create", req + mapOf("id" to 3, "viewType" to "map", "hybridFallback" to true)))
        // The stored request has top 2.0, left 0.0, size 9.0 by 8.0, direction 0 and mode 1.
        assertEquals(l5.CreateRequest(1, "web", 2.0, 0.0, 9.0, 8.0, 0, 1, null), c.views[1])
        // Modes are read in id order 1, 2, 3. The texture view has mode 1, the hybrid request mode
        // 3, and the map view that fell back mode 2.
        assertEquals(listOf(1, 3, 2), c.views.values.map { it.mode })
        // The map type with no hybridFallback throws AssertionError out of onMethodCall instead of
        // replying.
        assertThrows(AssertionError::class.java) { d.call("create", req + mapOf("id" to 4, "viewType" to "map")) }
        val layers = l5.PlatformViewsController(true)
        TypedDispatcher(Holder().apply { second = layers }, 7).call("create", req + ("params" to byteArrayOf(7)))
        // A layer view gets mode 0 and zeroed geometry. Its params bytes arrive wrapped in a
        // ByteBuffer.
        assertEquals(l5.CreateRequest(1, "web", 0.0, 0.0, 0.0, 0.0, 0, 0, ByteBuffer.wrap(byteArrayOf(7))), layers.views[1])
        // The controller logs the id (index 0), the action (5, index 3) and the motion event id
        // (7, the last entry).
        val touch = listOf(1, 0, 0, 5, 1, null, null, 0, 0, 1.0, 1.0, 0, 0, 0, 0, 7)
        val calls = listOf("offset" to mapOf("id" to 1, "top" to 2.0, "left" to 3.0), "touch" to touch,
            "resize" to mapOf("id" to 1, "width" to 4.0, "height" to 5.0), "setDirection" to mapOf("id" to 1, "direction" to 1),
            "clearFocus" to 1, "synchronizeToNativeViewHierarchy" to true, "dispose" to mapOf("id" to 1))
        val replies = calls.flatMap { (method, args) -> d.call(method, args) }
        // Only resize answers with a value, the new width and height. Every other call answers
        // null.
        assertEquals(listOf(null, null, mapOf("width" to 4.0, "height" to 5.0), null, null, null, null), replies)
        val log = listOf("offset 1 2.0 3.0", "touch 1 5 7", "resize 1 4.0 5.0", "direction 1 1", "clearFocus 1", "synchronize true", "dispose 1")
        assertEquals(log, c.log)
        // View 1 was removed by the earlier dispose. The controller's IllegalStateException is
        // reported as an "error" reply.
        assertTrue((d.call("dispose", mapOf("id" to 1)).single() as String).startsWith("error:java.lang.IllegalStateException"))
        assertEquals(listOf("NI"), d.call("nope"))
    }

    @Test fun scribe() {
        val imm = ctx.getSystemService(InputMethodManager::class.java)!!
        val d = TypedDispatcher(i_2(Holder().apply { first = imm; second = View(ctx) }), 8)
        val available = imm.isStylusHandwritingAvailable
        val methods = listOf("isFeatureAvailable", "startStylusHandwriting", "isStylusHandwritingAvailable", "foo")
        // Both availability methods reply with the InputMethodManager's own value. Starting
        // handwriting replies null.
        assertEquals(listOf(available, null, available, "NI"), methods.flatMap { d.call("Scribe.$it") })
    }

    @Test fun spellCheck() {
        val plugin = io.flutter.plugin.editing.g()
        val d = TypedDispatcher(i_2(plugin), 9)
        assertEquals(listOf(emptyList<Any>()), d.call("SpellCheck.initiateSpellCheck", arrayListOf("fr", "helo")))
        // The plugin receives the locale and text unchanged.
        assertEquals(listOf(listOf("fr", "helo")), plugin.requests)
        assertEquals(listOf("NI"), d.call("SpellCheck.other"))
    }

    @Test fun viewBounds() {
        val group = FrameLayout(ctx).apply { setPadding(30, 0, 40, 0); addView(View(ctx)); layout(0, 0, 500, 50) }
        val params = v1.LayoutParams(0, 0).apply { decorInsets.set(8, 0, 8, 0); setMargins(12, 0, 12, 0) }
        val view = View(ctx).apply { layoutParams = params; layout(100, 0, 200, 10) }
        val d = TypedDispatcher(v1.LayoutManager(group), 0)
        // Parent padding 30 and 40 in width 500 give bounds 30 and 460. The child's left 100 minus
        // decor inset 8 and margin 12 gives 80, and its right 200 plus 8 and 12 gives 220.
        assertEquals(listOf(80, 220, 30, 460), listOf(d.getChildStart(view), d.getChildEnd(view), d.getParentStart(), d.getParentEnd()))
        assertSame(group.getChildAt(0), d.getChildAt(0))
    }

    @Test fun creationContext() {
        val created = TypedDispatcher(e.InstanceHolder(ctx), 0).get() as m2.CreationContext
        assertSame(ctx, created.context)
        assertEquals(listOf(24, 23), listOf(created.wallClock.kind, created.monotonicClock.kind))
    }

    @Test fun flowCollect() {
        val got = ArrayList<Any?>()
        val collector = object : q6.FlowCollector { override suspend fun emit(value: Any?) { got += value } }
        var safe: q6.FlowCollector? = null
        assertTrue(run { TypedDispatcher { c -> safe = c; c.emit(1); c.emit(2) }.collect(collector) }.isSuccess)
        assertEquals(listOf<Any>(1, 2), got)
        // Once collect returns, the captured collector rejects further emits with
        // IllegalStateException.
        assertTrue(run { safe!!.emit(3) }.exceptionOrNull() is IllegalStateException)
        val boom = IOException()
        // The block's exception comes out of collect as the same instance.
        assertSame(boom, run { TypedDispatcher { c -> safe = c; throw boom }.collect(collector) }.exceptionOrNull())
        assertTrue(run { safe!!.emit(3) }.exceptionOrNull() is IllegalStateException)
    }

    @Test fun pdfFromBytes() {
        val bytes = byteArrayOf(1)
        val doc = TypedDispatcher(bytes, 0).createDocument(ctx, PdfiumCore(), "pw")
        // The bytes reach the document as the same array.
        assertSame(bytes, doc.bytes)
        assertEquals("pw", doc.password)
    }

    @Test fun eventRegistryAndFixedAnswers() {
        val d = TypedDispatcher(3)
        val event = g4.Event("tap")
        d.register(event)
        (d.eventsNamed("tap") as MutableList).clear()
        assertEquals(listOf(event), d.eventsNamed("tap"))
        assertEquals(emptyList<Any>(), d.eventsNamed("other"))
        // e() is read-only, so adding to it throws UnsupportedOperationException.
        assertThrows(UnsupportedOperationException::class.java) { (d.e() as MutableCollection<Any?>).add(1) }
        assertEquals(listOf(true, null, null, g4.Level.d, g4.Level.d, 1), listOf(d.e().isEmpty(), d.f(null), d.g(), d.k(null), d.q(null), d.s(null)))
    }

    @Test fun awaitThenRethrow() {
        var runs = 0
        val owner = o0.StepOwner { runs++ }
        TypedDispatcher(owner, 0).await()
        owner.error = IOException("stored")
        // With an error stored, await throws that same exception. runs reaching 2 shows the step
        // still ran on the second await.
        assertEquals("stored", assertThrows(IOException::class.java) { TypedDispatcher(owner, 0).await() }.message)
        assertEquals(2, runs)
    }
}
