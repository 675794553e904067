package com.google.android.gms.internal.firebase_auth_api

import measurement.TaskQueue
import messaging.MessageListener
import messaging.MessageTransport

/** Method channel [name] on [messenger]; calls and replies go through [codec], on [queue] when one is given. */
class e6(private val messenger: MessageTransport, private val name: String, private val codec: m5.MethodCodec, private val queue: TaskQueue?) {
    /** Attaches [handler], which gets each decoded call and answers it; null detaches it. */
    fun K(handler: m5.MethodCallHandler?) {
        val listener = handler?.let {
            MessageListener { message, reply ->
                it.onMethodCall(codec.decodeMethodCall(message!!), object : l5.MethodResult {
                    override fun success(value: Any?) = reply.reply(codec.encodeSuccess(value))
                    override fun error(code: String, message: String?, details: Any?) = reply.reply(codec.encodeError(code, message, details))
                    override fun notImplemented() = reply.reply(null)
                })
            }
        }
        messenger.setMessageHandlerOnQueue(name, listener, queue)
    }
}
