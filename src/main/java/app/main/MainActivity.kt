/*
 * Sets up the activity's message channels during onCreate: a TypedDelegate over a
 * ChannelDispatcher serves as messenger, a view from b5.t_2 becomes the content, and handlers
 * attach through e6 using the shared MethodCodec. Four Flutter channels get TypedDispatcher
 * handlers whose targets are Holder or i_2 objects, and every Firestore call name gets a raw
 * listener that decodes the message, passes it to a ResultHandler, and encodes the value handed to
 * its callback as the reply.
 */
package app.main

import android.app.Activity
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import app.bridge.ResultHandler
import app.delegate.TypedDelegate
import app.platform.dispatch.TypedDispatcher
import app.platform.dispatch.Holder
import com.google.android.gms.internal.firebase_auth_api.e6
import engine.ChannelDispatcher
import io.flutter.plugin.editing.i_2
import messaging.MessageListener

/** The app's start: the engine stand-in's messenger, the Flutter view stand-in, and each handler on its channel. */
class MainActivity : Activity() {
    /**
     * Reading it before onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var messenger: TypedDelegate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigned first, because every e6 built below captures messenger.
        messenger = TypedDelegate(ChannelDispatcher(), 0)
        val view = b5.t_2(this)
        setContentView(view)
        val codec = m5.MethodCodec.INSTANCE
        // Each call builds a fresh e6 with no task queue.
        fun channel(name: String, handler: m5.MethodCallHandler) = e6(messenger, name, codec, null).K(handler)
        channel("flutter/mousecursor", TypedDispatcher(i_2(TypedDispatcher(Holder().apply { first = view }, 0)), 6))
        channel("flutter/platform_views", TypedDispatcher(Holder().apply { second = l5.PlatformViewsController(false) }, 7))
        val scribe = Holder().apply { first = getSystemService(InputMethodManager::class.java); second = view }
        channel("flutter/scribe", TypedDispatcher(i_2(scribe), 8))
        channel("flutter/spellcheck", TypedDispatcher(i_2(io.flutter.plugin.editing.g()), 9))
        TypedDispatcher(messenger)
        // Each Firestore call has a channel of its own: the decoded message goes to dispatchCall, the reply list back.
        FIRESTORE_CALLS.forEachIndexed { index, call ->
            val handler = ResultHandler(7 + index)
            // The !! throws on a null message; the callback's value is encoded with the same
            // codec.
            messenger.setMessageHandler("firestore/$call", MessageListener { message, reply ->
                handler.dispatchCall(codec.decode(message!!)) { reply.reply(codec.encode(it)) }
            })
        }
    }

    companion object {
        /** The calls of ResultHandler's kinds 7 to 22, in kind order. */
        val FIRESTORE_CALLS = listOf(
            "writeBatchCommit", "namedQueryGet", "persistentCacheIndexManagerRequest", "clearPersistence",
            "disableNetwork", "enableNetwork", "terminate", "waitForPendingWrites", "setIndexConfiguration",
            "setLoggingEnabled", "documentSet", "documentUpdate", "documentGet", "documentDelete", "queryGet",
            "aggregateQuery",
        )
    }
}
