/*
 * Drives the launched activity's channels end to end. Each call is encoded as the Dart side would
 * encode it, sent through the activity's messenger and checked after decoding. A successful method
 * reply decodes to a one-element list, so true arrives as [true]. The Firestore calls use channels
 * without the flutter/ prefix and depend on order: the document set first is the one read back.
 */
package app.main

import android.view.ViewGroup
import messages.AppRef
import messages.DocumentRequest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import store.DocumentSnapshot
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test fun channelsAnswerThroughTheMessenger() {
        // setup() takes the activity through create, start and resume, so its channels are
        // registered before any message is sent.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val codec = m5.MethodCodec.INSTANCE
        // Sends an encoded message as the Dart side would and waits for the decoded reply.
        fun send(channel: String, message: Any?): Any? {
            // Each reply is wrapped in a list because LinkedBlockingQueue rejects null and a null
            // reply must still be queued. poll gives up after five seconds, and the !! then fails
            // the test.
            val replies = LinkedBlockingQueue<List<Any?>>()
            activity.messenger.sendWithReply(channel, codec.encode(message)) { replies.add(listOf(it?.let(codec::decode))) }
            return replies.poll(5, TimeUnit.SECONDS)!![0]
        }
        fun invoke(channel: String, method: String, args: Any?) = send("flutter/$channel", listOf(method, args))

        assertEquals(listOf(true), invoke("mousecursor", "activateSystemCursor", hashMapOf("kind" to "click")))
        val view = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
        // 1002 is PointerIcon.TYPE_HAND, the icon the click kind maps to.
        assertEquals(1002, view.pointerIcon.type)
        val create = hashMapOf("id" to 1, "viewType" to "web", "direction" to 0, "width" to 10.0, "height" to 5.0)
        // The texture id is 100 plus view id 1, so 101.
        assertEquals(listOf(101L), invoke("platform_views", "create", create))
        assertEquals(listOf(false), invoke("scribe", "Scribe.isFeatureAvailable", null))
        assertEquals(listOf(listOf<Any>()), invoke("spellcheck", "SpellCheck.initiateSpellCheck", listOf("en-US", "helo")))
        assertEquals(listOf(null), invoke("backgesture", "startBackGesture", null))

        val app = AppRef().apply { appName = "start" }
        // "c/d" has two segments, an even count, so it is a valid document path.
        val set = DocumentRequest().apply { path = "c/d"; data = hashMapOf<String, Any>("a" to 1) }
        assertEquals(listOf(null), send("firestore/documentSet", listOf(app, set)))
        val got = send("firestore/documentGet", listOf(app, DocumentRequest().apply { path = "c/d" })) as List<*>
        assertEquals(mapOf("a" to 1), (got[0] as DocumentSnapshot).data)
    }
}
