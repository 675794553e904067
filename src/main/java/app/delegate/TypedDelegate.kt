/*
 * Implements many unrelated callbacks and helpers on one class. Each method casts target to the
 * one class it needs and works on that object, so a TypedDelegate only serves the methods that
 * match what its constructor put into target. Constructors fix type and sometimes build target
 * themselves. Only acquireCachedInstance, releaseCachedInstance and toString branch on type. The
 * largest parts are onBinaryElement and onIntegerElement: they fill MkvParser fields and its
 * current track from EBML elements, keeping block-reading progress in parser.blockState across
 * calls.
 */
package app.delegate

import activity.ResultCallback
import android.content.Context
import android.content.pm.PackageManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.text.TextUtils
import android.util.Log
import callbacks.IndexedRunnable
import checks.Checks
import collect.IntSink
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.protobuf.c0_2
import com.google.protobuf.k_2
import com.shockwave.pdfium.PdfDocument
import com.shockwave.pdfium.PdfiumCore
import crypto.EnginePolicy
import crypto.EngineWrapper
import engine.ChannelDispatcher
import extract.CryptoInfoData
import extract.ExtractorSource
import flow.AtomicStateHolder
import fragment.FragmentCoordinator
import fragment.LaunchedRequest
import future.BaseFuture
import future.FailureValue
import loading.LoadCallback
import loading.LoadErrorAction
import loading.LoadRunner
import loading.Loadable
import loadsync.SharedLoadState
import loadtask.PendingLoad
import measurement.ConfigKeys
import measurement.LogBridge
import measurement.MeasurementService
import measurement.TaskQueue
import media.ColorMapping
import media.ParseError
import messaging.MessageListener
import messaging.MessageTransport
import messaging.QueueOptions
import messaging.ReplyCallback
import mkv.MkvParser
import mkv.TrackEntry
import overlay.OverlayJob
import overlay.OverlayManager
import pdf.DocumentSource
import request.ApiRequest
import rpc.CachedInstance
import rpc.ChannelManager
import rpc.IndexedTask
import rpc.LoggingRunnable
import rpc.ObjectPool
import rpc.PooledObject
import rpc.SharedInstances
import rpc.SharedResource
import rpc.Threads
import service.ParcelHelper
import service.ResultBinder
import service.ServiceApi
import service.ServiceClient
import service.ServiceProxy
import settable.TaskFuture
import store.DataState
import store.FinalState
import store.ReadFailure
import store.StoreState
import store.Uninitialized
import symbols.NullSymbol
import video.EventDispatcher
import java.io.FileNotFoundException
import java.io.IOException
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import java.security.Provider
import java.security.Security
import java.util.ArrayDeque
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Callback and helper object whose behaviour is chosen by [type]; [target] is the
 * object it works on.
 */
class TypedDelegate : OnCompleteListener<Any?>, EnginePolicy, LoadCallback, ObjectPool,
    com.google.android.gms.common.api.internal.j_2, ResultCallback, MessageTransport, OverlayJob,
    DocumentSource {
    /**
     * Set once by a constructor and never changed. Only acquireCachedInstance,
     * releaseCachedInstance and toString read it; every other method relies on target having the
     * right class and throws ClassCastException otherwise.
     */
    @JvmField
    val type: Int
    /**
     * Whatever object the chosen method casts to, such as a MkvParser, an AtomicStateHolder, a
     * CachedInstance source or a Uri. It may be null after the (type, flag) constructor until a
     * caller assigns it.
     */
    @JvmField
    var target: Any? = null

    /**
     * Leaves target null and does not store flag; the instance getter relies on this and assigns
     * an empty list afterwards.
     */
    constructor(type: Int, flag: Boolean) {
        this.type = type
    }

    /**
     * Fixes type 14 and keeps only request, which accept later writes into the outgoing Parcel;
     * api is not stored.
     */
    constructor(api: ServiceApi, request: ApiRequest) {
        type = 14
        target = request
    }

    constructor(target: Any?, type: Int) {
        this.type = type
        this.target = target
    }

    /**
     * Builds its own target by type: 25 gives the ArrayDeque stack used by balance, 27 the IntSink
     * used by collect, and any other value the AtomicStateHolder that updateState and currentState
     * expect, starting at Uninitialized.
     */
    constructor(type: Int) {
        this.type = type
        target = when (type) {
            25 -> ArrayDeque<Any?>()
            27 -> IntSink()
            else -> AtomicStateHolder(Uninitialized.INSTANCE)
        }
    }

    /**
     * With type 7, acquireCachedInstance hands back this pooled object directly and
     * releaseCachedInstance does nothing, so no refcounting or shared cache is involved.
     */
    constructor(pooled: PooledObject) {
        type = 7
        Checks.checkNotNull(pooled, "object")
        target = pooled
    }

    /**
     * Type 12 wraps the flag in an AtomicBoolean held as target.
     */
    constructor(flag: Boolean) {
        type = 12
        target = AtomicBoolean(flag)
    }

    companion object {
        @JvmField
        var cached: TypedDelegate? = null

        @JvmStatic
        val instance: TypedDelegate
            /**
             * Synchronized on the companion, so concurrent first calls create a single delegate,
             * and every later call returns that same object.
             */
            @Synchronized get() {
                if (cached == null) {
                    val delegate = TypedDelegate(0, false)
                    delegate.target = Collections.EMPTY_LIST
                    cached = delegate
                }
                return cached!!
            }

        /** Names of the transports of an internet-capable network, or "none". */
        @JvmStatic
        fun getConnectionTypes(capabilities: NetworkCapabilities?): ArrayList<String> {
            // Example: capabilities with internet, Wi-Fi and VPN give ["wifi", "vpn"]; a network
            // with several transports yields several names in the fixed order checked below.
            val list = ArrayList<String>()
            if (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) {
                    list.add("wifi")
                }
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    list.add("ethernet")
                }
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                    list.add("vpn")
                }
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    list.add("mobile")
                }
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                    list.add("bluetooth")
                }
                // Reached with an empty list only when none of the listed transports matched, so
                // an internet-capable network on some other transport reports ["other"].
                if (list.isEmpty() && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                    list.add("other")
                }
                if (list.isEmpty()) {
                    list.add("none")
                }
                return list
            }
            // A null argument or a network without the internet capability always gives the single
            // entry "none".
            list.add("none")
            return list
        }
    }

    private fun discard(value: Any?) {}

    /**
     * Merges newState into the shared state with a compare-and-set loop. Each pass rereads the
     * current value, so concurrent callers cannot overwrite each other's result.
     */
    fun updateState(newState: StoreState) {
        val holder = target as AtomicStateHolder
        var current: Any?
        var updated: Any?
        do {
            // The holder stores NullSymbol.INSTANCE in place of null. It is decoded here and
            // encoded again before the compare-and-set, which must compare against the exact
            // stored object.
            current = AtomicStateHolder.STATE.get(holder)
            updated = NullSymbol.INSTANCE
            if (current === NullSymbol.INSTANCE) {
                current = null
            }
            var state = current as StoreState?
            state = if (state !is ReadFailure && state != Uninitialized.INSTANCE) {
                when (state) {
                    is DataState -> if (newState.version > state.version) newState else state
                    is FinalState -> state
                    else -> throw NoWhenBranchMatchedException()
                }
            } else {
                newState
            }
            if (current == null) {
                current = NullSymbol.INSTANCE
            }
            if (state != null) {
                updated = state
            }
        } while (!holder.compareAndSetState(current, updated))
    }

    /**
     * Picks a channel of the service logger by level and by the two flags, then calls the overload
     * matching the number of arguments.
     */
    fun logAtLevel(level: Int, message: String, args: List<*>, first: Boolean, second: Boolean) {
        val bridge = target as LogBridge
        val logger = (bridge.owner as MeasurementService).logger
        MeasurementService.requireInitialized(logger)
        // Cases are level minus one, so level 1 maps to levelOne, 2 to the levelTwo channels, 4 to
        // levelFour and 5 to the levelFive channels. Level 3 and every other value use fallback.
        // For levels 2 and 5, first wins over second, and with neither flag set the Default
        // channel is used.
        val channel: LogChannel = when (level - 1) {
            0 -> logger.levelOne
            1 -> if (first) logger.levelTwoFirst else if (!second) logger.levelTwoDefault else logger.levelTwoSecond
            3 -> logger.levelFour
            4 -> if (first) logger.levelFiveFirst else if (!second) logger.levelFiveDefault else logger.levelFiveSecond
            else -> logger.fallback
        }
        // Only 1 to 3 arguments are passed on. With an empty list or more than three, only the
        // message is logged and the arguments are dropped. The three-argument call takes the
        // message first, unlike the other two.
        when (args.size) {
            1 -> channel.logWithOne(args[0], message)
            2 -> channel.logWithTwo(args[0], args[1], message)
            3 -> channel.logWithThree(message, args[0], args[1], args[2])
            else -> channel.logMessage(message)
        }
    }

    /**
     * Builds a relative URI from path plus one query parameter per bundle key and saves it with
     * the current time in the preferences. Nothing is written while the service is disabled.
     */
    fun storeUri(path: String, bundle: Bundle) {
        val service = target as MeasurementService
        val worker = service.worker
        val preferences = service.preferences
        // The worker is checked for initialization before checkInitialized is called on it.
        MeasurementService.requireInitialized(worker)
        worker.checkInitialized()
        if (!service.isDisabled()) {
            val uri: String?
            if (bundle.isEmpty) {
                uri = null
            } else {
                // Example: path "p" with bundle {a="1"} gives "p?a=1". Values are read with
                // getString, so each key's value is taken as a string.
                val builder = Uri.Builder()
                builder.path(path)
                for (key in bundle.keySet()) {
                    builder.appendQueryParameter(key, bundle.getString(key))
                }
                uri = builder.build().toString()
            }
            // An empty bundle leaves uri null, so the stored URI and its time keep their previous
            // values.
            if (!TextUtils.isEmpty(uri)) {
                MeasurementService.requireReady(preferences)
                preferences.storedUri.set(uri)
                preferences.storedUriTime.set(System.currentTimeMillis())
            }
        }
    }

    /**
     * True only when a URI time was stored and more than the configured timeout has passed.
     * Example: stored at 1000 ms, now 5000 ms, timeout 3000 ms gives 4000 > 3000, so it is
     * expired.
     */
    fun isStoredUriExpired(): Boolean {
        if (hasStoredUri()) {
            val service = target as MeasurementService
            val currentTimeMillis = System.currentTimeMillis()
            val preferences = service.preferences
            MeasurementService.requireReady(preferences)
            if (currentTimeMillis - preferences.storedUriTime.get() > service.config.getLong(null, ConfigKeys.STORED_URI_TIMEOUT)) {
                return true
            }
        }
        return false
    }

    /**
     * A stored time above zero is taken to mean a URI was saved; storeUri always writes the
     * current time, which is positive.
     */
    fun hasStoredUri(): Boolean {
        val preferences = (target as MeasurementService).preferences
        MeasurementService.requireReady(preferences)
        return preferences.storedUriTime.get() > 0L
    }

    /**
     * Turns a permission-to-granted map into the parallel arrays a fragment expects and delivers
     * them to the fragment behind the oldest pending permission request.
     */
    override fun onResult(result: Any?) {
        val map = result as Map<*, *>
        val coordinator = target as FragmentCoordinator
        // Keys and values are read from the same map, so index i of permissions and of
        // grantResults refers to the same entry.
        val permissions = map.keys.map { it as String }.toTypedArray()
        val values = ArrayList<Any?>(map.values)
        val grantResults = IntArray(values.size)
        for (i in values.indices) {
            grantResults[i] = if (values[i] as Boolean) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        }
        // pollFirst removes the oldest pending request, so results must arrive in the order the
        // requests were launched.
        val request = coordinator.pendingPermissionRequests.pollFirst() as LaunchedRequest?
        if (request == null) {
            Log.w("FragmentManager", "No permissions were requested for $this")
            return
        }
        val who = request.who
        val requestCode = request.requestCode
        val fragment = coordinator.store.findByWho(who)
        // The request is already removed at this point, so a result for a fragment that is gone is
        // logged and dropped.
        if (fragment == null) {
            Log.w("FragmentManager", "Permission request result delivered for unknown Fragment $who")
            return
        }
        fragment.onPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Sends request to the bound service with transaction code 2, carrying a ResultBinder built
     * around the TaskCompletionSource so the remote side has a binder to answer through.
     */
    override fun accept(client: Any?, result: Any?) {
        val request = target as ApiRequest
        val serviceClient = client as ServiceClient
        val source = result as TaskCompletionSource<*>
        val binder = ResultBinder(0, source)
        val proxy = serviceClient.getService() as ServiceProxy
        val parcel = Parcel.obtain()
        // Order matters: interface token, then the binder, then the request. The receiving side
        // must read the Parcel in exactly this order.
        parcel.writeInterfaceToken(proxy.descriptor)
        parcel.writeStrongBinder(binder)
        ParcelHelper.writeParcelable(parcel, request)
        proxy.transact(parcel, 2)
    }

    /**
     * The MessageTransport methods below all forward to the ChannelDispatcher in target; the
     * two-argument forms pass null for the missing callback or queue.
     */
    override fun setMessageHandlerOnQueue(channel: String, handler: MessageListener?, taskQueue: TaskQueue?) {
        (target as ChannelDispatcher).setMessageHandlerOnQueue(channel, handler, taskQueue)
    }

    override fun sendWithReply(channel: String, message: ByteBuffer?, callback: ReplyCallback?) {
        (target as ChannelDispatcher).sendWithReply(channel, message, callback)
    }

    override fun send(channel: String, message: ByteBuffer?) {
        (target as ChannelDispatcher).sendWithReply(channel, message, null)
    }

    override fun setMessageHandler(channel: String, handler: MessageListener?) {
        (target as ChannelDispatcher).setMessageHandlerOnQueue(channel, handler, null)
    }

    override fun createTaskQueue(options: QueueOptions): TaskQueue? {
        return (target as ChannelDispatcher).createTaskQueue(options)
    }

    /**
     * Passes value to the IntSink only when include is true; otherwise the value is ignored.
     */
    fun collect(value: Int, include: Boolean) {
        val sink = target as IntSink
        if (include) {
            sink.accept(value)
            return
        }
    }

    /**
     * Handles one binary EBML element for the MkvParser in target. For ids 161 and 163 it reads
     * block data in stages tracked by parser.blockState (0 = no header read, 1 = track number
     * read, 2 = header and sample sizes known), so later calls on the same block resume where the
     * last one stopped. Other ids fill the current track or parser fields, and unknown ids throw.
     */
    @Throws(ParseError::class)
    fun onBinaryElement(id: Int, contentSize: Int, input: ExtractorSource) {
        val parser = target as MkvParser
        val varintReader = parser.varintReader
        val tracks = parser.tracks
        val seekIdBytes = parser.seekIdBytes
        val scratch = parser.scratch
        if (id == 161 || id == 163) {
            if (parser.blockState == 0) {
                // Reads the track number as a varint of at most 8 bytes and keeps its byte length,
                // which is subtracted from contentSize in every size calculation below.
                parser.blockTrackNumber = varintReader.readUnsignedVarint(input, false, true, 8).toInt()
                parser.blockTrackNumberLength = varintReader.lastLength
                parser.blockDurationUs = -9223372036854775807L
                parser.blockState = 1
                scratch.reset(0)
            }
            val track = tracks.get(parser.blockTrackNumber) as TrackEntry?
            if (track == null) {
                // Bytes of an unknown track are skipped; the track-number bytes were already
                // consumed, and state returns to 0 for the next block.
                input.skipFully(contentSize - parser.blockTrackNumberLength)
                parser.blockState = 0
                return
            }
            // The track must already have an output.
            track.output!!
            if (parser.blockState == 1) {
                // readScratch is given the total header length needed so far: 3 bytes here, then
                // larger totals, and scratch.data is indexed up to that total minus one.
                parser.readScratch(input, 3)
                // Lacing is bits 1 and 2 of the third header byte: a flags byte of 0x06 gives 3,
                // 0x02 gives 1 and 0x00 gives 0.
                val lacing = (scratch.data[2].toInt() and 6) shr 1
                if (lacing == 0) {
                    parser.blockSampleCount = 1
                    var sizes = parser.blockSampleSizes
                    if (sizes == null) {
                        sizes = IntArray(1)
                    } else if (sizes.size < 1) {
                        // The sizes array only grows, to twice its length or to the needed count,
                        // whichever is larger, so it is reused across blocks.
                        sizes = IntArray(Math.max(sizes.size * 2, 1))
                    }
                    parser.blockSampleSizes = sizes
                    // A single unlaced sample takes everything after the track number and the 3
                    // header bytes: contentSize 100 with a 1-byte track number gives 96.
                    sizes[0] = contentSize - parser.blockTrackNumberLength - 3
                } else {
                    parser.readScratch(input, 4)
                    // The fourth byte holds the sample count minus one, so 0x02 means 3 samples.
                    val sampleCount = (scratch.data[3].toInt() and 0xff) + 1
                    parser.blockSampleCount = sampleCount
                    var sizes = parser.blockSampleSizes
                    if (sizes == null) {
                        sizes = IntArray(sampleCount)
                    } else if (sizes.size < sampleCount) {
                        sizes = IntArray(Math.max(sizes.size * 2, sampleCount))
                    }
                    parser.blockSampleSizes = sizes
                    if (lacing != 2) {
                        if (lacing == 1) {
                            // Xiph lacing: each size is a run of bytes ending with a byte below 255.
                            var index = 0
                            var totalSize = 0
                            var headerSize = 4
                            var last = 0
                            while (true) {
                                last = parser.blockSampleCount - 1
                                if (index >= last) {
                                    break
                                }
                                sizes[index] = 0
                                while (true) {
                                    val next = headerSize + 1
                                    parser.readScratch(input, next)
                                    // Each byte adds to the current size until a byte below 255
                                    // ends it: bytes 255, 10 give 265. headerSize grows by one per
                                    // byte read.
                                    val byteValue = scratch.data[headerSize].toInt() and 0xff
                                    sizes[index] += byteValue
                                    val size = sizes[index]
                                    headerSize = next
                                    if (byteValue != 255) {
                                        totalSize += size
                                        index++
                                        break
                                    }
                                }
                            }
                            // The last sample size is never coded; it is what remains after the
                            // track number, the lacing header and all earlier samples.
                            sizes[last] = contentSize - parser.blockTrackNumberLength - headerSize - totalSize
                        } else {
                            if (lacing != 3) {
                                throw ParseError.create(null, "Unexpected lacing value: $lacing")
                            }
                            // EBML lacing: the first size is a varint, later ones are signed varint differences.
                            var index = 0
                            var totalSize = 0
                            var headerSize = 4
                            var last = 0
                            while (true) {
                                last = parser.blockSampleCount - 1
                                if (index >= last) {
                                    break
                                }
                                sizes[index] = 0
                                var position = headerSize + 1
                                parser.readScratch(input, position)
                                // A zero first byte has no length marker bit, so the varint length
                                // cannot be found.
                                if (scratch.data[headerSize].toInt() == 0) {
                                    throw ParseError.create(null, "No valid varint length mask found")
                                }
                                var bit = 0
                                var end = position
                                var value = 0L
                                while (true) {
                                    if (bit >= 8) {
                                        value = 0L
                                        end = position
                                        break
                                    }
                                    // The first set bit from the top gives the varint length: bit
                                    // 0 means 1 byte, bit 1 means 2 bytes, and so on.
                                    val mask = 1 shl (7 - bit)
                                    if ((scratch.data[headerSize].toInt() and mask) == 0) {
                                        bit++
                                        continue
                                    }
                                    end = position + bit
                                    parser.readScratch(input, end)
                                    // The value keeps the first byte without its marker bit, then
                                    // appends each following byte.
                                    value = (scratch.data[headerSize].toInt() and 0xff and mask.inv()).toLong()
                                    while (position < end) {
                                        value = (value shl 8) or (scratch.data[position].toInt() and 0xff).toLong()
                                        position++
                                    }
                                    if (index > 0) {
                                        // Sizes after the first are signed differences stored with
                                        // a bias of 2^(7*bit+6)-1. Example for 1 byte: bias 63,
                                        // byte 0xC0 gives 0x40 = 64, so the difference is +1 and
                                        // this size is the previous size plus one.
                                        value -= (1L shl (bit * 7 + 6)) - 1L
                                    }
                                    break
                                }
                                // Values outside Int range are rejected before toInt, which would
                                // otherwise wrap silently.
                                if (value < -2147483648L || value > 2147483647L) {
                                    throw ParseError.create(null, "EBML lacing sample size out of range.")
                                }
                                var sampleSize = value.toInt()
                                if (index != 0) {
                                    sampleSize += sizes[index - 1]
                                }
                                sizes[index] = sampleSize
                                totalSize += sampleSize
                                index++
                                headerSize = end
                            }
                            sizes[last] = contentSize - parser.blockTrackNumberLength - headerSize - totalSize
                        }
                    } else {
                        // Fixed-size lacing.
                        val laceSize = contentSize - parser.blockTrackNumberLength - 4
                        val count = parser.blockSampleCount
                        Arrays.fill(sizes, 0, count, laceSize / count)
                    }
                }
                val data = scratch.data
                val high = data[0].toInt() shl 8
                // The relative timecode is a signed 16-bit number. The high byte keeps its sign
                // through toInt, so bytes 0xFF, 0xFE give -2.
                val relativeTimecode = (data[1].toInt() and 0xff) or high
                val clusterTimeUs = parser.clusterTimecodeUs
                // Block time is the scaled relative timecode added to the cluster's time, both in
                // microseconds.
                parser.blockTimeUs = parser.scaleTimecodeToUs(relativeTimecode.toLong()) + clusterTimeUs
                // The flag becomes 1 when track.type is 2, or when id is 163 and the top bit of
                // the flags byte is set; id 161 blocks on other track types get 0.
                parser.blockFlags = if (track.type != 2 && (id != 163 || (scratch.data[2].toInt() and 0x80) != 128)) 0 else 1
                parser.blockState = 2
                parser.blockSampleIndex = 0
            }
            // For 163 every sample is written and committed at once. Each time is offset by index
            // times the default duration: index 2 with 20,000,000 ns adds 40,000 us. State then
            // returns to 0.
            if (id == 163) {
                while (true) {
                    val sampleIndex = parser.blockSampleIndex
                    if (sampleIndex >= parser.blockSampleCount) {
                        break
                    }
                    val sampleSize = parser.writeSampleData(input, track, parser.blockSampleSizes[sampleIndex], false)
                    val blockTimeUs = parser.blockTimeUs
                    parser.commitSample(track, parser.blockSampleIndex * track.defaultSampleDurationNs / 1000 + blockTimeUs, parser.blockFlags, sampleSize, 0)
                    parser.blockSampleIndex++
                }
                parser.blockState = 0
                return
            }
            // For 161 samples are written without commitSample and their written sizes replace the
            // coded sizes. blockState stays 2, which the 165 case below requires.
            while (true) {
                val sampleIndex = parser.blockSampleIndex
                if (sampleIndex >= parser.blockSampleCount) {
                    return
                }
                val sizes = parser.blockSampleSizes
                sizes[sampleIndex] = parser.writeSampleData(input, track, sizes[sampleIndex], true)
                parser.blockSampleIndex++
            }
        }
        when (id) {
            165 -> {
                // Additional block data is only looked at between a 161 block and its completion,
                // when blockState is still 2.
                if (parser.blockState == 2) {
                    val track = tracks.get(parser.blockTrackNumber) as TrackEntry?
                    val additionalId = parser.blockAdditionalId
                    val additionalData = parser.blockAdditionalData
                    // The data is kept only for additional id 4 on a "V_VP9" track; the track must
                    // exist here. All other additional data is skipped.
                    if (additionalId == 4 && "V_VP9" == track!!.codecId) {
                        additionalData.reset(contentSize)
                        input.readFully(additionalData.data, 0, contentSize)
                        return
                    }
                    input.skipFully(contentSize)
                    return
                }
            }
            16877 -> {
                parser.assertInTrackEntry(id)
                val current = parser.currentTrack
                val addIdType = current.blockAddIdType
                // Extra data is kept for only these two blockAddIdType values; any other type,
                // including an unset one, is skipped.
                if (addIdType != 1685485123 && addIdType != 1685480259) {
                    input.skipFully(contentSize)
                    return
                }
                val bytes = ByteArray(contentSize)
                current.blockAddIdExtraData = bytes
                input.readFully(bytes, 0, contentSize)
            }
            16981 -> {
                parser.assertInTrackEntry(id)
                val bytes = ByteArray(contentSize)
                parser.currentTrack.sampleStrippedBytes = bytes
                input.readFully(bytes, 0, contentSize)
            }
            18402 -> {
                val keyId = ByteArray(contentSize)
                input.readFully(keyId, 0, contentSize)
                parser.assertInTrackEntry(id)
                // The element content becomes the key id of the track's crypto data, with the
                // other fields fixed as shown.
                parser.currentTrack.cryptoData = CryptoInfoData(1, keyId, 0, 0)
            }
            21419 -> {
                // Up to 4 bytes are right-aligned in a zeroed 4-byte buffer and read as an
                // unsigned int: contentSize 2 with bytes 0x12 0x34 gives 0x00001234. contentSize
                // above 4 gives a negative offset.
                Arrays.fill(seekIdBytes.data, 0.toByte())
                input.readFully(seekIdBytes.data, 4 - contentSize, contentSize)
                seekIdBytes.setPosition(0)
                parser.seekEntryId = seekIdBytes.readUnsignedInt().toInt()
            }
            25506 -> {
                parser.assertInTrackEntry(id)
                val bytes = ByteArray(contentSize)
                parser.currentTrack.codecPrivate = bytes
                input.readFully(bytes, 0, contentSize)
            }
            30322 -> {
                parser.assertInTrackEntry(id)
                val bytes = ByteArray(contentSize)
                parser.currentTrack.projectionData = bytes
                input.readFully(bytes, 0, contentSize)
            }
            else -> throw ParseError.create(null, "Unexpected id: $id")
        }
    }

    /** Pushes balanced pieces of [byteString] onto the stack held in [target], merging small ones. */
    fun balance(byteString: k_2) {
        // When byteString.t() is true it is pushed as one piece, possibly merged with pieces on
        // the stack. Otherwise it must be a c0_2, and its e and f parts are balanced in turn.
        if (byteString.t()) {
            val size = byteString.size()
            // After a negative binarySearch result, the two steps turn -(insertion)-1 into
            // insertion minus one: a result of -3 (insertion 2) becomes -2 and then 1. index is
            // then the last entry of c0_2.L below size.
            var index = Arrays.binarySearch(c0_2.L, size)
            if (index < 0) {
                index++
                index = -index - 1
            }
            val threshold = c0_2.A(index + 1)
            @Suppress("UNCHECKED_CAST")
            val stack = target as ArrayDeque<k_2>
            // Merging only starts when the top piece is smaller than the threshold for the next
            // index; otherwise the piece is simply pushed.
            if (!stack.isEmpty() && stack.peek().size() < threshold) {
                val minLength = c0_2.A(index)
                var left: k_2 = stack.pop()
                // Smaller pieces under the top are joined first, each older piece placed on the
                // left so the byte order is preserved.
                while (!stack.isEmpty() && stack.peek().size() < minLength) {
                    val next = stack.pop()
                    left = c0_2(next, left)
                }
                var rope = c0_2(left, byteString)
                // Keeps absorbing the piece below while it is smaller than the limit derived from
                // the combined rope's length d, stopping at the first larger piece.
                while (!stack.isEmpty()) {
                    val length = rope.d
                    var depthIndex = Arrays.binarySearch(c0_2.L, length)
                    if (depthIndex < 0) {
                        depthIndex++
                        depthIndex = -depthIndex - 1
                    }
                    depthIndex++
                    val limit = c0_2.A(depthIndex)
                    if (stack.peek().size() >= limit) {
                        break
                    }
                    val next = stack.pop()
                    rope = c0_2(next, rope)
                }
                stack.push(rope)
                return
            }
            stack.push(byteString)
            return
        }
        // Any other k_2 type is rejected, since only c0_2 is known to have e and f parts.
        if (byteString !is c0_2) {
            throw IllegalArgumentException("Has a new type of ByteString been created? Found " + byteString.javaClass)
        }
        balance(byteString.e)
        balance(byteString.f)
    }

    /**
     * Completes the pending load only while SharedLoadState.ready is set, reading it under the
     * shared lock. Otherwise the callback gets an IOException wrapping
     * ConcurrentModificationException.
     */
    override fun onLoadCompleted(loadable: Loadable, elapsedRealtimeMs: Long, loadDurationMs: Long) {
        val pendingLoad = target as PendingLoad
        val ready = synchronized(SharedLoadState.LOCK) {
            SharedLoadState.ready
        }
        if (!ready) {
            val error = IOException(ConcurrentModificationException())
            pendingLoad.callback.onError(error)
            return
        }
        pendingLoad.complete()
    }

    override fun onLoadCanceled(loadable: Loadable, elapsedRealtimeMs: Long, loadDurationMs: Long, released: Boolean) {
    }

    /**
     * Tries the providers in the fixed order shown, skipping any not installed, and returns the
     * first engine that target creates. If none succeeds, the first failure becomes the cause;
     * with no installed provider the cause is null.
     */
    @Throws(GeneralSecurityException::class)
    override fun newEngine(algorithm: String): Any? {
        val providerNames = arrayOf("GmsCore_OpenSSL", "AndroidOpenSSL", "Conscrypt")
        val providers = ArrayList<Provider>()
        for (i in 0 until 3) {
            val provider = Security.getProvider(providerNames[i])
            if (provider != null) {
                providers.add(provider)
            }
        }
        var firstError: Exception? = null
        for (provider in providers) {
            try {
                return (target as EngineWrapper).create(algorithm, provider)
            } catch (e: Exception) {
                if (firstError == null) {
                    firstError = e
                }
            }
        }
        throw GeneralSecurityException("No good Provider found.", firstError)
    }

    /**
     * Reads the holder without locking and decodes NullSymbol back to null.
     */
    fun currentState(): StoreState? {
        val holder = target as AtomicStateHolder
        val value = AtomicStateHolder.STATE.get(holder)
        return (if (value === NullSymbol.INSTANCE) null else value) as StoreState?
    }

    /**
     * Counts the latch down whether the task succeeded or failed.
     */
    override fun onComplete(task: Task<Any?>) {
        (target as CountDownLatch).countDown()
    }

    /**
     * Type 7 returns the pooled object itself. Otherwise, under the shared holder lock, it creates
     * the resource's instance on first use, cancels a pending destroy without interrupting it, and
     * counts one more user.
     */
    fun acquireCachedInstance(): Any? {
        when (type) {
            7 -> return target
            else -> {
                val resource = target as SharedResource
                val holder = SharedInstances.HOLDER
                return synchronized(holder) {
                    var cachedInstance = holder.instances.get(resource) as CachedInstance?
                    if (cachedInstance == null) {
                        cachedInstance = CachedInstance(resource.create())
                        holder.instances.put(resource, cachedInstance)
                    }
                    val destroyTask = cachedInstance.destroyTask
                    if (destroyTask != null) {
                        destroyTask.cancel(false)
                        cachedInstance.destroyTask = null
                    }
                    cachedInstance.refCount++
                    cachedInstance.payload
                }
            }
        }
    }

    /**
     * Handles one integer EBML element. Version and encoding elements throw for unsupported
     * values, track fields require being inside a track entry, and unknown ids are ignored, unlike
     * onBinaryElement.
     */
    @Throws(ParseError::class)
    fun onIntegerElement(id: Int, value: Long) {
        val parser = target as MkvParser
        when (id) {
            20529 -> if (value != 0L) {
                throw ParseError.create(null, "ContentEncodingOrder $value not supported")
            }
            20530 -> if (value != 1L) {
                throw ParseError.create(null, "ContentEncodingScope $value not supported")
            }
            131 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack.type = value.toInt()
            }
            136 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack.flagDefault = value == 1L
            }
            155 -> parser.blockDurationUs = parser.scaleTimecodeToUs(value)
            159 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack.channelCount = value.toInt()
            }
            176 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack.width = value.toInt()
            }
            179 -> {
                parser.assertInCues(id)
                parser.cueTimesUs.add(parser.scaleTimecodeToUs(value))
            }
            186 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack.height = value.toInt()
            }
            215 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack.number = value.toInt()
            }
            // The cluster timecode is stored scaled, and onBinaryElement adds it to every block
            // time.
            231 -> parser.clusterTimecodeUs = parser.scaleTimecodeToUs(value)
            238 -> parser.blockAdditionalId = value.toInt()
            // Only the first cluster position of each cue point is recorded; the flag blocks later
            // ones until it is cleared elsewhere.
            241 -> if (!parser.seenClusterPositionForCurrentCuePoint) {
                parser.assertInCues(id)
                parser.cueClusterPositions.add(value)
                parser.seenClusterPositionForCurrentCuePoint = true
            }
            251 -> parser.blockHasReferenceBlock = true
            16871 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack.blockAddIdType = value.toInt()
            }
            16980 -> if (value != 3L) {
                throw ParseError.create(null, "ContentCompAlgo $value not supported")
            }
            17029 -> if (value < 1L || value > 2L) {
                throw ParseError.create(null, "DocTypeReadVersion $value not supported")
            }
            17143 -> if (value != 1L) {
                throw ParseError.create(null, "EBMLReadVersion $value not supported")
            }
            18401 -> if (value != 5L) {
                throw ParseError.create(null, "ContentEncAlgo $value not supported")
            }
            18408 -> if (value != 1L) {
                throw ParseError.create(null, "AESSettingsCipherMode $value not supported")
            }
            // The seek position is stored relative to the segment content, so adding
            // segmentContentPosition makes it absolute.
            21420 -> parser.seekEntryPosition = value + parser.segmentContentPosition
            21432 -> {
                val mode = value.toInt()
                parser.assertInTrackEntry(id)
                // Coded modes 0, 1, 3 and 15 become 0, 2, 1 and 3; any other mode leaves
                // stereoMode unchanged.
                when (mode) {
                    0 -> parser.currentTrack.stereoMode = 0
                    1 -> parser.currentTrack.stereoMode = 2
                    3 -> parser.currentTrack.stereoMode = 1
                    15 -> parser.currentTrack.stereoMode = 3
                }
            }
            21680 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack.displayWidth = value.toInt()
            }
            21682 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack.displayUnit = value.toInt()
            }
            21690 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack.displayHeight = value.toInt()
            }
            21930 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack.flagForced = value == 1L
            }
            21938 -> {
                parser.assertInTrackEntry(id)
                val current = parser.currentTrack
                current.hasColorInfo = true
                current.bitsPerChannel = value.toInt()
            }
            // Set from value.toInt(), so a value above Int range wraps.
            21998 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack.maxBlockAdditionId = value.toInt()
            }
            22186 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack.codecDelayNs = value
            }
            22203 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack.seekPreRollNs = value
            }
            25188 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack.audioBitDepth = value.toInt()
            }
            30114 -> parser.discardPadding = value
            30321 -> {
                parser.assertInTrackEntry(id)
                when (value.toInt()) {
                    0 -> parser.currentTrack.projectionType = 0
                    1 -> parser.currentTrack.projectionType = 1
                    2 -> parser.currentTrack.projectionType = 2
                    3 -> parser.currentTrack.projectionType = 3
                }
            }
            2352003 -> {
                parser.assertInTrackEntry(id)
                // Stored as Int and used in onBinaryElement as index times duration divided by
                // 1000 to get microsecond offsets.
                parser.currentTrack.defaultSampleDurationNs = value.toInt()
            }
            2807729 -> parser.timecodeScale = value
            21945 -> {
                parser.assertInTrackEntry(id)
                when (value.toInt()) {
                    // Coded ranges 1 and 2 are swapped into 2 and 1; other values leave colorRange
                    // unchanged.
                    1 -> parser.currentTrack.colorRange = 2
                    2 -> parser.currentTrack.colorRange = 1
                }
            }
            21946 -> {
                parser.assertInTrackEntry(id)
                val transfer = ColorMapping.toColorTransfer(value.toInt())
                // -1 from ColorMapping means no mapping, so the track keeps its previous value.
                if (transfer != -1) {
                    parser.currentTrack.colorTransfer = transfer
                }
            }
            21947 -> {
                parser.assertInTrackEntry(id)
                // hasColorInfo is set even when the color space value has no mapping.
                parser.currentTrack.hasColorInfo = true
                val space = ColorMapping.toColorSpace(value.toInt())
                if (space != -1) {
                    parser.currentTrack.colorSpace = space
                }
            }
            21948 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack.maxContentLuminance = value.toInt()
            }
            21949 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack.maxFrameAverageLuminance = value.toInt()
            }
            else -> {
            }
        }
    }

    /**
     * Hands a task to the OverlayManager under the label "build overlays".
     */
    override fun run() {
        (target as OverlayManager).runTask("build overlays", IndexedRunnable(this, 19))
    }

    fun sendBufferingUpdate(bufferedPosition: Long) {
        val event = HashMap<String, Any>()
        event["event"] = "bufferingUpdate"
        // values holds a single range from 0 to bufferedPosition.
        event["values"] = Collections.singletonList(Arrays.asList<Number>(0, bufferedPosition))
        (target as EventDispatcher).send(event)
    }

    /**
     * Reports the error to the pending load's callback and returns the fixed action from
     * LoadRunner for every error, whatever errorCount is.
     */
    override fun onLoadError(loadable: Loadable, elapsedRealtimeMs: Long, loadDurationMs: Long, error: IOException, errorCount: Int): LoadErrorAction {
        (target as PendingLoad).callback.onError(error)
        return LoadRunner.ERROR_ACTION
    }

    /**
     * Type 6 requires target to be a String; all other types use the default object description.
     */
    override fun toString(): String {
        return when (type) {
            6 -> target as String
            else -> super.toString()
        }
    }

    fun sendInitialized(width: Int, height: Int, duration: Long, rotationCorrection: Int) {
        val event = HashMap<String, Any>()
        event["event"] = "initialized"
        androidx.datastore.preferences.protobuf.n_2.n(width, event, "width", height, "height")
        event["duration"] = duration
        // rotationCorrection is sent only when non-zero, so a missing key means no rotation.
        if (rotationCorrection != 0) {
            event["rotationCorrection"] = rotationCorrection
        }
        (target as EventDispatcher).send(event)
    }

    /**
     * Type 7 does nothing. Otherwise, under the holder lock, it checks that instance is the cached
     * payload and that users remain, then counts one user down. At zero it schedules destruction
     * after 1 second, which an acquire within that second cancels.
     */
    fun releaseCachedInstance(instance: Any?) {
        when (type) {
            7 -> return
            else -> {
                val resource = target as SharedResource
                val holder = SharedInstances.HOLDER
                synchronized(holder) {
                    val cachedInstance = holder.instances.get(resource) as CachedInstance?
                        ?: throw IllegalArgumentException("No cached instance found for $resource")
                    val payload = cachedInstance.payload
                    Checks.checkArgument("Releasing the wrong instance", instance === payload)
                    Checks.checkState("Refcount has already reached zero", cachedInstance.refCount > 0)
                    cachedInstance.refCount--
                    if (cachedInstance.refCount == 0) {
                        Checks.checkState("Destroy task already scheduled", cachedInstance.destroyTask == null)
                        // The single destroyer thread is created on first need and reused for
                        // later destroy tasks.
                        if (holder.destroyer == null) {
                            holder.destroyer = Executors.newSingleThreadScheduledExecutor(Threads.newThreadFactory("grpc-shared-destroyer-%d"))
                        }
                        cachedInstance.destroyTask = holder.destroyer!!.schedule(
                            LoggingRunnable(IndexedTask(holder, cachedInstance, resource, instance, 3)),
                            1L,
                            TimeUnit.SECONDS,
                        )
                    }
                }
                return
            }
        }
    }

    /**
     * Opens target as a Uri in read-only mode; openFileDescriptor throws FileNotFoundException
     * when it cannot open the Uri.
     */
    @Throws(FileNotFoundException::class)
    override fun createDocument(context: Context, core: PdfiumCore, password: String?): PdfDocument {
        return core.newDocument(context.contentResolver.openFileDescriptor(target as Uri, "r"), password)
    }

    /**
     * Completes the future with a failure only if it has no value yet; when another result is
     * already set, this exception is dropped.
     */
    fun setTaskException(exception: Exception) {
        val future = target as TaskFuture
        val failure = FailureValue(exception)
        if (BaseFuture.ATOMIC.compareAndSetValue(future, null, failure)) {
            BaseFuture.complete(future)
        }
    }

    /**
     * Reports the new state to the usage tracker under the channel's key, and activates the
     * channel only when it becomes in use.
     */
    fun onInUseChanged(inUse: Boolean) {
        val channel = target as ChannelManager
        channel.usageTracker.update(channel.usageKey, inUse)
        if (inUse) {
            channel.activate()
        }
    }
}
