/*
 * Routes many unrelated callbacks through one class: the integer kind selects the behaviour, and
 * delegate holds the object that behaviour casts to. Each constructor pairs a kind with its
 * delegate. Each interface method casts delegate to the one type it expects, so calling a method
 * on an instance whose delegate holds another type throws ClassCastException. onMethodCall
 * branches on kind to answer Flutter channel calls for cursors, platform views, stylus handwriting
 * and spell check, replying through the given result. The other members build RTSP-style headers,
 * intern strings, look up localized strings, measure layout children, open PDF bytes and run a
 * wrapped flow block.
 */
package app.platform.dispatch

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.Log
import android.util.SparseArray
import android.view.PointerIcon
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.window.BackEvent
import com.google.android.gms.internal.firebase_auth_api.e6
import com.shockwave.pdfium.PdfDocument
import com.shockwave.pdfium.PdfiumCore
import java.nio.ByteBuffer
import java.util.Collections
import k3.InternerMap
import k3.KeyReference
import k3.KeyStrength
import k3.Placeholder
import kotlin.coroutines.coroutineContext

/**
 * Shared handler whose behaviour is selected by [kind]; [delegate] holds the state used for that kind.
 */
class TypedDispatcher(var delegate: Any?, var kind: Int) : EventSink, g2.BlockingStep, k.LifecycleListener, m5.MethodCallHandler, n2.Provider, F0.PdfSource, q6.Flow, v1.BoundsCallback {
    companion object {
        /**
         * Builds the argument map for one back event, always with exactly three keys. progress and
         * swipeEdge are copied as they are. touchOffset depends on both coordinates being real
         * numbers.
         */
        fun backEventToMap(event: BackEvent): HashMap<String, Any?> {
            // If either coordinate is NaN, the pair is dropped as a whole. For example, touchX
            // 12.0 with touchY NaN gives a null touchOffset rather than a one-element list.
            val touchOffset = if (event.touchX.isNaN() || event.touchY.isNaN()) null else listOf<Float>(event.touchX, event.touchY)
            val args = HashMap<String, Any?>(3)
            args.put("touchOffset", touchOffset)
            args.put("progress", event.progress)
            args.put("swipeEdge", event.swipeEdge)
            return args
        }

        /**
         * Accepts exactly twelve code values: the ten codes in the closed range 48..57, plus 35
         * and 42. Every other value, including negatives, gives false.
         */
        fun isDialChar(c: Int): Boolean {
            return c in 48..57 || c == 35 || c == 42
        }
    }

    /**
     * The primary constructor runs first with a null delegate. The when below then replaces it, so
     * a kind-1 instance keeps delegate null.
     */
    constructor(kind: Int) : this(
        null,
        kind
    ) {
        // Kinds 1, 15 and 18 get specific initial state. Every other kind gets d4.EventRegistry(1).
        val initial = when (kind) {
            1 -> null
            15 -> SparseArray<Any>()
            18 -> y4.HeaderBuilder(28, 0.toByte())
            else -> d4.EventRegistry(1)
        }
        delegate = initial
    }

    /**
     * Sets up kind 4, the string interner used by intern(). config.second receives the
     * equality-based key equivalence before the map is built, so InternerMap sees it.
     */
    constructor(config: Holder) : this(null, 4) {
        val equivalence = j3.Equivalence.EQUALS
        val previous = config.second as j3.Equivalence?
        j3.Preconditions.checkState(previous, "key equivalence was already set to %s", previous == null)
        config.second = equivalence
        // A null strength counts as STRONG. STRONG keys give KeyReference.STRONG and WEAK keys
        // give KeyReference.WEAK.
        val strength = config.first as KeyStrength?
        val map: InternerMap = if ((strength ?: KeyStrength.STRONG) == KeyStrength.STRONG) {
            InternerMap(config, KeyReference.STRONG)
        } else {
            // Any strength other than STRONG or WEAK ends construction with an AssertionError, so
            // delegate is never left unset.
            if ((strength ?: KeyStrength.STRONG) != KeyStrength.WEAK) {
                throw AssertionError()
            }
            InternerMap(config, KeyReference.WEAK)
        }
        delegate = map
    }

    /**
     * this(18) makes delegate the y4.HeaderBuilder that addHeader casts to. Session is added only when
     * non-null.
     */
    constructor(userAgent: String, cSeq: Int, session: String?) : this(18) {
        // Headers are added in a fixed order: User-Agent, then CSeq, then Session. Because
        // addHeader appends values, this is also the order of the values under each name.
        addHeader("User-Agent", userAgent)
        // cSeq is written as decimal text. For example, 7 becomes "7".
        addHeader("CSeq", cSeq.toString())
        if (session != null) {
            addHeader("Session", session)
        }
    }

    /**
     * Sets up kind 5. The primary constructor leaves delegate null, and it is then replaced by the
     * e6 object built from messenger, the "flutter/backgesture" name and m5.MethodCodec.INSTANCE.
     */
    constructor(messenger: messaging.MessageTransport) : this(null, 5) {
        val callHandler = c3.BackGestureHandler(16)
        // The last e6 argument is null. The new c3.BackGestureHandler is passed to the object's K
        // method only after the object is stored in delegate.
        val channel = e6(messenger, "flutter/backgesture", m5.MethodCodec.INSTANCE, null)
        delegate = channel
        channel.K(callHandler)
    }

    /**
     * Kind 14 keeps the suspend block itself as delegate. collect() later casts it back and runs
     * it.
     */
    constructor(block: suspend (q6.FlowCollector) -> Unit) : this(block, 14)

    fun addHeader(name: String, value: String) {
        // Needs the y4.HeaderBuilder that kind 18 installs. On an instance of another kind, this
        // cast throws before any header is touched.
        val builder = delegate as y4.HeaderBuilder
        // Both the name and the value are trimmed before use. For example, " cseq " and " 2 " are
        // stored under canonicalName("cseq") with the value "2".
        val headerName = x0.RtspHeaders.canonicalName(name.trim())
        val headerValue = value.trim()
        // The name and value are checked before anything is written to the builder, so a rejected
        // pair leaves headers unchanged.
        k3.ArgChecks.checkEntryNotNull(headerName, headerValue)
        // The header map is created lazily on the first addHeader call. It is then reused for
        // every later call on the same builder.
        var entries = builder.headers
        if (entries == null) {
            entries = k3.HeaderMap.create()
            builder.headers = entries
        }
        // A repeated header name reuses its existing list. A new name gets a ValueList with
        // expected size 4, stored in the map before the value is appended.
        var values = entries.get(headerName)
        if (values == null) {
            k3.ArgChecks.checkNonnegative(4, "expectedSize")
            values = k3.ValueList(4)
            // builder.headers is read again and created if null before the new list is stored.
            var target = builder.headers
            if (target == null) {
                target = k3.HeaderMap.create()
                builder.headers = target
            }
            target.put(headerName, values)
        }
        // Values are appended, never replaced. Adding "Session" twice keeps both values, in call
        // order.
        values.append(headerValue)
    }

    /**
     * Each line is parsed on its own. Lines without a colon are silently skipped, so a list
     * containing "garbage" and "CSeq: 3" adds only CSeq.
     */
    fun addHeaders(list: List<String>) {
        for (index in list.indices) {
            val line = list[index]
            // The limit of 2 splits only at the first colon. "Session: ab:cd" gives the name
            // "Session" and the value "ab:cd". The split removes at most one whitespace character
            // after the colon, and addHeader trims any remaining spaces.
            val parts = line.split(Regex(":\\s?"), 2)
            // Only a line with a colon produces two parts. A line without one yields a single part
            // and is ignored.
            if (parts.size == 2) {
                addHeader(parts[0], parts[1])
            }
        }
    }

    /**
     * Resolves a string resource by its name. With a null localeTag the provider's own context is
     * used. Otherwise a context for the requested locale is built first.
     */
    fun getLocalizedString(key: String, localeTag: String?): String? {
        val provider = delegate as n5.LocalizedStrings
        var context: Context = provider.context
        if (localeTag != null) {
            val locale = n5.LocalizedStrings.toLocale(localeTag)
            // The configuration is copied before setLocale, so the provider context's own
            // configuration is not changed.
            val configuration = Configuration(provider.context.resources.configuration)
            configuration.setLocale(locale)
            context = provider.context.createConfigurationContext(configuration)
        }
        // The package name always comes from the original context, so the locale context only
        // changes which translation is read.
        val packageName = provider.context.packageName
        val identifier = context.resources.getIdentifier(key, "string", packageName)
        // getIdentifier returns 0 when no string resource has that name. That case yields null
        // instead of throwing.
        return if (identifier != 0) {
            context.resources.getString(identifier)
        } else {
            null
        }
    }

    /**
     * Returns one shared instance for equal strings. If an equal key is already stored, that
     * stored key is returned; otherwise sample itself is inserted and returned.
     */
    fun intern(sample: String?): Any? {
        val map = delegate as InternerMap
        // Each pass first looks sample up by hash in its segment. A found entry whose key is still
        // non-null is returned at once. Otherwise putIfAbsent is tried with a placeholder value. A
        // non-null return from putIfAbsent means a mapping was already present, so the lookup is
        // repeated. A null return means sample was inserted, and the loop ends.
        do {
            val entry = if (sample == null) {
                null
            } else {
                val hash = map.hash(sample)
                map.segmentFor(hash).find(hash, sample)
            }
            if (entry != null) {
                val key = entry.key
                if (key != null) {
                    return key
                }
            }
        } while (map.putIfAbsent(sample, Placeholder.VALUE) != null)
        return sample
    }

    /**
     * Blocks on the owner's step.
     */
    override fun await() {
        val owner = delegate as o0.StepOwner
        owner.step.await()
        // An error stored on the owner is rethrown only after step.await() has run.
        val pendingError = owner.error
        if (pendingError != null) {
            throw pendingError
        }
    }

    /**
     * No-op for any name and level.
     */
    override fun b(name: String?, value: g4.Level?) {}

    /**
     * Needs the d4.EventRegistry that the kind-only constructor installs for kinds other than 1,
     * 15 and 18.
     */
    override fun register(event: g4.Event?) {
        (delegate as d4.EventRegistry).register(event)
    }

    /**
     * No-op; the callback is neither stored nor called.
     */
    override fun d(callback: g4.Callback?) {}

    /**
     * Always returns the shared immutable empty list, so callers cannot add to it.
     */
    override fun e(): Collection<Any?> {
        return Collections.EMPTY_LIST
    }

    /**
     * Always returns null for any item, including null.
     */
    override fun f(item: d4.Item?): List<Any?>? {
        return null
    }

    /**
     * Always returns null.
     */
    override fun g(): String? {
        return null
    }

    /**
     * Each call builds a new m2.CreationContext. It uses the Context held by the e.InstanceHolder
     * delegate and new c3.WallClock(24) and c3.MonotonicClock(23) objects; nothing is cached
     * between calls.
     */
    override fun get(): Any {
        val context = (delegate as e.InstanceHolder).instance as Context
        val wallClock = c3.WallClock(24)
        val monotonicClock = c3.MonotonicClock(23)
        return m2.CreationContext(context, wallClock, monotonicClock)
    }

    /**
     * The child's start edge is its left position minus the decoration inset and the left margin.
     * For example, left 100, inset 8 and margin 12 give 80.
     */
    override fun getChildStart(view: View): Int {
        return view.left - (view.layoutParams as v1.LayoutParams).decorInsets.left - (view.layoutParams as v1.LayoutParams).leftMargin
    }

    /**
     * No-op for any item.
     */
    override fun i(item: d4.Item?) {}

    /**
     * Returns a snapshot of the events registered under name.
     */
    override fun eventsNamed(name: String?): List<Any?> {
        // The set is copied into a new ArrayList, so callers can change the result without
        // touching the registry. An unknown name gives the shared immutable empty list.
        val hashSet = (delegate as d4.EventRegistry).byName.get(name)
        return if (hashSet != null) {
            ArrayList<Any?>(hashSet)
        } else Collections.EMPTY_LIST
    }

    /**
     * Returns g4.Level.d for every item, whatever it holds.
     */
    override fun k(item: d4.Item?): g4.Level {
        return g4.Level.d
    }

    /**
     * The parent's start edge is the manager's left padding.
     */
    override fun getParentStart(): Int {
        return (delegate as v1.LayoutManager).paddingLeft()
    }

    /**
     * No-op.
     */
    override fun m() {}

    /**
     * No-op for any value.
     */
    override fun n(value: R3.c?) {}

    /**
     * No-op for any index.
     */
    override fun o(index: Int) {}

    override fun getParentEnd(): Int {
        val manager = delegate as v1.LayoutManager
        // The result is width minus paddingRight(). For example, width 500 and paddingRight() 40 give 460.
        return manager.width - manager.paddingRight()
    }

    /**
     * Returns g4.Level.d for every name, including null.
     */
    override fun q(name: String?): g4.Level {
        return g4.Level.d
    }

    /**
     * Handles incoming channel calls. The kind chooses the handler, and every branch returns after
     * its own work. Kinds other than 6, 7 and 8 all use the spell-check branch.
     */
    override fun onMethodCall(call: I5.MethodCall, result: l5.MethodResult) {
        when (kind) {
            6 -> {
                val holder = delegate as io.flutter.plugin.editing.i_2
                // The reply path only runs when holder.a is set. The TypedDispatcher stored there
                // must hold the Holder that setCursorKind expects.
                if ((holder.a as TypedDispatcher?) != null) {
                    val method = call.method
                    try {
                        if (method == "activateSystemCursor") {
                            // The arguments must be a HashMap. A null or missing "kind" entry
                            // reaches setCursorKind as null and selects the default icon.
                            val cursorKind = (call.arguments as HashMap<*, *>).get("kind") as String?
                            try {
                                (holder.a as TypedDispatcher).setCursorKind(cursorKind)
                            } catch (ex: Exception) {
                                // The return stops result.success(true) from following an error
                                // reply. A result must be answered only once.
                                result.error("error", "Error when setting cursors: " + ex.message, null)
                                return
                            }
                            result.success(true)
                        }
                    } catch (ex: Exception) {
                        // This outer catch covers failures outside the cursor call, such as
                        // call.arguments not being a HashMap. Those failures are reported as
                        // "Unhandled error" instead.
                        result.error("error", "Unhandled error: " + ex.message, null)
                    }
                }
                return
            }
            7 -> {
                val views = delegate as Holder
                // The platform-views handler comes from Holder.second.
                val handler = views.second as l5.PlatformViewsHandler?
                if (handler != null) {
                    val method = call.method
                    val args = call.arguments
                    when (method) {
                        "create" -> {
                            val map = args as Map<*, *>
                            // A missing "hybrid" key means false. A present key must hold a
                            // Boolean, or the cast throws.
                            val hybrid = map.containsKey("hybrid") && (map.get("hybrid") as Boolean)
                            // The params bytes are wrapped, not copied, so the buffer shares the
                            // array taken from the call arguments.
                            val buffer: ByteBuffer? = if (map.containsKey("params")) {
                                ByteBuffer.wrap(map.get("params") as ByteArray)
                            } else null
                            try {
                                // There are three create paths. When usesLayers() is true, mode 0 is used
                                // with zero geometry. An explicit hybrid request uses mode 3.
                                // Otherwise mode 1, or 2 when hybridFallback is set, is used with
                                // the given geometry.
                                if (handler.usesLayers()) {
                                    val id = map.get("id") as Int
                                    val viewType = map.get("viewType") as String?
                                    val direction = map.get("direction") as Int
                                    val request = l5.CreateRequest(id, viewType, 0.0, 0.0, 0.0, 0.0, direction, 0, buffer)
                                    handler.createLayerView(request)
                                    result.success(null)
                                } else {
                                    if (hybrid) {
                                        val id = map.get("id") as Int
                                        val viewType = map.get("viewType") as String?
                                        val direction = map.get("direction") as Int
                                        val request = l5.CreateRequest(id, viewType, 0.0, 0.0, 0.0, 0.0, direction, 3, buffer)
                                        handler.createHybridView(request)
                                        result.success(null)
                                    } else {
                                        // Like hybrid, a missing hybridFallback key means false,
                                        // and this selects mode 1 instead of 2.
                                        val hybridFallback = map.containsKey("hybridFallback") && (map.get("hybridFallback") as Boolean)
                                        val id = map.get("id") as Int
                                        val viewType = map.get("viewType") as String?
                                        val top = if (map.containsKey("top")) (map.get("top") as Double) else 0.0
                                        // top and left default to 0.0 when absent, but width,
                                        // height, id and direction must be present. If one is
                                        // missing, the cast throws, and the failure does not match
                                        // the IllegalStateException catch below.
                                        val left = if (map.containsKey("left")) (map.get("left") as Double) else 0.0
                                        val width = map.get("width") as Double
                                        val height = map.get("height") as Double
                                        val direction = map.get("direction") as Int
                                        val request = l5.CreateRequest(
                                            id,
                                            viewType,
                                            top,
                                            left,
                                            width,
                                            height,
                                            direction,
                                            if (hybridFallback) 2 else 1,
                                            buffer
                                        )
                                        // The returned id is sent back to the caller as the
                                        // texture id, except for the -2 value.
                                        val textureId = handler.createTextureView(request)
                                        // A -2 result reports a fall back to hybrid mode, per the
                                        // assertion message below. It is answered with null only
                                        // when hybridFallback was requested.
                                        if (textureId == -2L) {
                                            // The AssertionError is not an IllegalStateException,
                                            // so it leaves onMethodCall without any reply being
                                            // sent.
                                            if (!hybridFallback) {
                                                throw AssertionError("Platform view attempted to fall back to hybrid mode when not requested.")
                                            }
                                            result.success(null)
                                        } else {
                                            result.success(textureId)
                                        }
                                    }
                                }
                            } catch (ex: IllegalStateException) {
                                // Only IllegalStateException from the handler becomes an error
                                // reply. Its full stack trace text is used as the message.
                                result.error("error", Log.getStackTraceString(ex), null)
                            }
                        }
                        "dispose" -> {
                            // The only key read for dispose is "id".
                            val id = (args as Map<*, *>).get("id") as Int
                            try {
                                handler.dispose(id)
                                result.success(null)
                            } catch (ex: IllegalStateException) {
                                result.error("error", Log.getStackTraceString(ex), null)
                            }
                        }
                        "offset" -> {
                            val map = args as Map<*, *>
                            try {
                                handler.offset(map.get("id") as Int, map.get("top") as Double, map.get("left") as Double)
                                result.success(null)
                            } catch (ex: IllegalStateException) {
                                result.error("error", Log.getStackTraceString(ex), null)
                            }
                        }
                        "touch" -> {
                            // Touch data arrives as a positional list and must have at least 16
                            // entries.
                            val list = args as List<*>
                            // Entries 9 and 10 arrive as Double and are narrowed to Float. Entry
                            // 15 may be any Number and is widened to Long. Entries 5 and 6 are
                            // passed on without a cast.
                            val touch = l5.Touch(
                                list.get(0) as Int,
                                list.get(1) as Number?,
                                list.get(2) as Number?,
                                list.get(3) as Int,
                                list[4] as Int,
                                list.get(5),
                                list.get(6),
                                list[7] as Int,
                                list[8] as Int,
                                (list.get(9) as Double).toFloat(),
                                (list.get(10) as Double).toFloat(),
                                list[11] as Int,
                                list[12] as Int,
                                list[13] as Int,
                                list[14] as Int,
                                (list.get(15) as Number).toLong()
                            )
                            try {
                                handler.onTouch(touch)
                                result.success(null)
                            } catch (ex: IllegalStateException) {
                                result.error("error", Log.getStackTraceString(ex), null)
                            }
                        }
                        "resize" -> {
                            val map = args as Map<*, *>
                            val resize = l5.ResizeRequest(map.get("id") as Int, map.get("width") as Double, map.get("height") as Double)
                            try {
                                // The reply is sent through the N1.ResizeReply wrapper around result, so
                                // no result.success call follows here.
                                handler.resize(resize, N1.ResizeReply(result))
                            } catch (ex: IllegalStateException) {
                                result.error("error", Log.getStackTraceString(ex), null)
                            }
                        }
                        "setDirection" -> {
                            val map = args as Map<*, *>
                            val id = map.get("id") as Int
                            val direction = map.get("direction") as Int
                            try {
                                handler.setDirection(id, direction)
                                result.success(null)
                            } catch (ex: IllegalStateException) {
                                result.error("error", Log.getStackTraceString(ex), null)
                            }
                        }
                        "clearFocus" -> {
                            // For clearFocus, the whole argument is the view id itself, not a map.
                            val id = args as Int
                            try {
                                handler.clearFocus(id)
                                result.success(null)
                            } catch (ex: IllegalStateException) {
                                result.error("error", Log.getStackTraceString(ex), null)
                            }
                        }
                        "synchronizeToNativeViewHierarchy" -> {
                            // The argument is a bare Boolean.
                            val synchronize = args as Boolean
                            try {
                                handler.synchronizeToNativeViewHierarchy(synchronize)
                                result.success(null)
                            } catch (ex: IllegalStateException) {
                                result.error("error", Log.getStackTraceString(ex), null)
                            }
                        }
                        else -> result.notImplemented()
                    }
                }
                return
            }
            8 -> {
                val holder = delegate as io.flutter.plugin.editing.i_2
                // With no Holder set, the call returns without any reply.
                if ((holder.a as Holder?) == null) {
                    return
                }
                val method = call.method
                when (method) {
                    "Scribe.isFeatureAvailable" -> {
                        // Answers false rather than an error on older systems. Below API 34 the
                        // manager is not asked at all. For example, SDK 33 replies false.
                        try {
                            val scribe = holder.a as Holder
                            var available = true
                            // UPSIDE_DOWN_CAKE is API 34, the level where
                            // isStylusHandwritingAvailable exists.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                                if (!(scribe.first as InputMethodManager).isStylusHandwritingAvailable()) {
                                    available = false
                                }
                            } else {
                                available = false
                            }
                            result.success(available)
                        } catch (ex: IllegalStateException) {
                            result.error("error", ex.message, null)
                        }
                    }
                    "Scribe.startStylusHandwriting" -> {
                        // TIRAMISU is API 33. Handwriting starts on the View held in
                        // Holder.second, through the manager in Holder.first.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                            result.error("error", "Requires API level 33 or higher.", null)
                        } else {
                            try {
                                val scribe = holder.a as Holder
                                (scribe.first as InputMethodManager).startStylusHandwriting(scribe.second as View)
                                result.success(null)
                            } catch (ex: IllegalStateException) {
                                result.error("error", ex.message, null)
                            }
                        }
                    }
                    "Scribe.isStylusHandwritingAvailable" -> {
                        // Unlike Scribe.isFeatureAvailable, this method answers below API 34 with
                        // an error instead of false.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                            result.error("error", "Requires API level 34 or higher.", null)
                        } else {
                            try {
                                val inputMethodManager = (holder.a as Holder).first as InputMethodManager
                                result.success(inputMethodManager.isStylusHandwritingAvailable())
                            } catch (ex: IllegalStateException) {
                                result.error("error", ex.message, null)
                            }
                        }
                    }
                    else -> result.notImplemented()
                }
                return
            }
            else -> {
                val holder = delegate as io.flutter.plugin.editing.i_2
                val spellCheck = holder.a as io.flutter.plugin.editing.g?
                if (spellCheck != null) {
                    val method = call.method
                    val args = call.arguments
                    // Any method name other than the single spell-check call gets notImplemented.
                    if (method != "SpellCheck.initiateSpellCheck") {
                        result.notImplemented()
                    } else {
                        try {
                            // Arguments must be a list with the locale at index 0 and the text at
                            // index 1. A wrong element type throws a ClassCastException, which the
                            // IllegalStateException catch does not handle.
                            val arguments = args as ArrayList<*>
                            val locale = arguments.get(0) as String
                            // result is passed to g's a method together with the locale and text,
                            // and this branch sends no reply of its own.
                            val text = arguments.get(1) as String
                            (holder.a as io.flutter.plugin.editing.g).a(locale, text, result)
                        } catch (ex: IllegalStateException) {
                            result.error("error", ex.message, null)
                        }
                    }
                }
                return
            }
        }
    }

    /**
     * Returns 1 for every item.
     */
    override fun s(item: d4.Item?): Int {
        return 1
    }

    override fun start() {
    }

    // Collects through a safe collector whose intercepted continuation is always released.
    override suspend fun collect(collector: q6.FlowCollector) {
        // The safe collector is bound to the calling coroutine's context.
        val safeCollector = r6.SafeCollector(collector, coroutineContext)
        try {
            // The block stored by the kind-14 constructor runs against the safe collector, never
            // against the raw collector.
            val block = delegate as suspend (q6.FlowCollector) -> Unit
            block(safeCollector)
        } finally {
            // This runs in finally, so the release also happens when the block throws or is
            // cancelled.
            safeCollector.releaseIntercepted()
        }
    }

    /**
     * Delegates directly to the layout manager. Whatever it returns for the index, including null,
     * is passed through.
     */
    override fun getChildAt(index: Int): View? {
        return (delegate as v1.LayoutManager).getChildAt(index)
    }

    override fun v(index: Int) {
    }

    /**
     * The child's end edge is its right position plus the decoration inset and the right margin.
     * For example, right 300, inset 4 and margin 6 give 310.
     */
    override fun getChildEnd(view: View): Int {
        return view.right + (view.layoutParams as v1.LayoutParams).decorInsets.right + (view.layoutParams as v1.LayoutParams).rightMargin
    }

    /**
     * Opens a PDF from the bytes held in delegate. context is not used.
     */
    override fun createDocument(context: Context?, core: PdfiumCore, password: String?): PdfDocument {
        // password goes to newDocument as given, including null.
        return core.newDocument(delegate as ByteArray, password)
    }

    override fun y(callback: g4.Callback?) {
    }

    /**
     * Sets the pointer icon of the view held in Holder.first from a cursor name.
     */
    fun setCursorKind(cursorKind: String?) {
        val view = (delegate as Holder).first as o5.PointerIconView
        // The table is built once into the shared static Holder.cursorTable and reused by every later call.
        // Several names share one value, such as move and allScroll at 1013.
        if (Holder.cursorTable == null) {
            val mapInt = HashMap<String, Int>(4)
            mapInt.put("alias", PointerIcon.TYPE_ALIAS)
            mapInt.put("allScroll", PointerIcon.TYPE_ALL_SCROLL)
            mapInt.put("basic", PointerIcon.TYPE_ARROW)
            mapInt.put("cell", PointerIcon.TYPE_CELL)
            mapInt.put("click", PointerIcon.TYPE_HAND)
            mapInt.put("contextMenu", PointerIcon.TYPE_CONTEXT_MENU)
            mapInt.put("copy", PointerIcon.TYPE_COPY)
            mapInt.put("forbidden", PointerIcon.TYPE_NO_DROP)
            mapInt.put("grab", PointerIcon.TYPE_GRAB)
            mapInt.put("grabbing", PointerIcon.TYPE_GRABBING)
            mapInt.put("help", PointerIcon.TYPE_HELP)
            mapInt.put("move", PointerIcon.TYPE_ALL_SCROLL)
            mapInt.put("none", PointerIcon.TYPE_NULL)
            mapInt.put("noDrop", PointerIcon.TYPE_NO_DROP)
            mapInt.put("precise", PointerIcon.TYPE_CROSSHAIR)
            mapInt.put("text", PointerIcon.TYPE_TEXT)
            mapInt.put("resizeColumn", PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW)
            mapInt.put("resizeDown", PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW)
            mapInt.put("resizeDownLeft", PointerIcon.TYPE_TOP_RIGHT_DIAGONAL_DOUBLE_ARROW)
            mapInt.put("resizeDownRight", PointerIcon.TYPE_TOP_LEFT_DIAGONAL_DOUBLE_ARROW)
            mapInt.put("resizeLeft", PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW)
            mapInt.put("resizeLeftRight", PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW)
            mapInt.put("resizeRight", PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW)
            mapInt.put("resizeRow", PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW)
            mapInt.put("resizeUp", PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW)
            mapInt.put("resizeUpDown", PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW)
            mapInt.put("resizeUpLeft", PointerIcon.TYPE_TOP_LEFT_DIAGONAL_DOUBLE_ARROW)
            mapInt.put("resizeUpRight", PointerIcon.TYPE_TOP_RIGHT_DIAGONAL_DOUBLE_ARROW)
            mapInt.put("resizeUpLeftDownRight", PointerIcon.TYPE_TOP_LEFT_DIAGONAL_DOUBLE_ARROW)
            mapInt.put("resizeUpRightDownLeft", PointerIcon.TYPE_TOP_RIGHT_DIAGONAL_DOUBLE_ARROW)
            mapInt.put("verticalText", PointerIcon.TYPE_VERTICAL_TEXT)
            mapInt.put("wait", PointerIcon.TYPE_WAIT)
            mapInt.put("zoomIn", PointerIcon.TYPE_ZOOM_IN)
            mapInt.put("zoomOut", PointerIcon.TYPE_ZOOM_OUT)
            Holder.cursorTable = mapInt
        }
        // A null or unlisted name gets PointerIcon.TYPE_DEFAULT, since the table holds no null
        // key. For example, "zoomIn" gives TYPE_ZOOM_IN and "spin" gives TYPE_DEFAULT.
        val systemIcon = Holder.cursorTable.getOrDefault(cursorKind, PointerIcon.TYPE_DEFAULT)
        // The icon is resolved with the view's own context, which is reached through the b5.t_2
        // cast.
        view.setPointerIcon(PointerIcon.getSystemIcon((view as b5.t_2).context, systemIcon))
    }
}
