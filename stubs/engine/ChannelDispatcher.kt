// Stand-in for the Flutter engine's message dispatcher, which is not available here: a loopback that hands
// each message sent on a channel to the handler registered on this side for it.
package engine

import measurement.TaskQueue
import messaging.MessageListener
import messaging.QueueOptions
import messaging.ReplyCallback
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

class ChannelDispatcher {
    private class Entry(val handler: MessageListener, val queue: TaskQueue?)

    private val handlers = ConcurrentHashMap<String, Entry>()

    /** One handler per channel; null removes it. */
    fun setMessageHandlerOnQueue(channel: String, handler: MessageListener?, taskQueue: TaskQueue?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = Entry(handler, taskQueue)
    }

    /** The channel's handler gets the message, on its queue if it has one; with no handler the reply is null. */
    fun sendWithReply(channel: String, message: ByteBuffer?, callback: ReplyCallback?) {
        val entry = handlers[channel]
        if (entry == null) {
            callback?.reply(null)
            return
        }
        val delivery = Runnable { entry.handler.onMessage(message, ReplyCallback { callback?.reply(it) }) }
        entry.queue?.executor?.execute(delivery) ?: delivery.run()
    }

    fun createTaskQueue(options: QueueOptions): TaskQueue = TaskQueue(Executors.newSingleThreadExecutor())
}
