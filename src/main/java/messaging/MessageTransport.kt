package messaging

import measurement.TaskQueue
import java.nio.ByteBuffer

/** Binary messenger: sends messages on named channels and registers one handler per channel. */
interface MessageTransport {
    fun setMessageHandlerOnQueue(channel: String, handler: MessageListener?, taskQueue: TaskQueue?)
    fun sendWithReply(channel: String, message: ByteBuffer?, callback: ReplyCallback?)
    fun send(channel: String, message: ByteBuffer?)
    fun setMessageHandler(channel: String, handler: MessageListener?)
    fun createTaskQueue(options: QueueOptions): TaskQueue?
}

/** Handles a message that arrived on a channel; the answer goes to [reply]. */
fun interface MessageListener {
    fun onMessage(message: ByteBuffer?, reply: ReplyCallback)
}

/** Receives the answer to a message, null when there is none. */
fun interface ReplyCallback {
    fun reply(reply: ByteBuffer?)
}

/** Options for a new task queue. */
class QueueOptions
