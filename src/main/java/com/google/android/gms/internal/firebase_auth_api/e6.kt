package com.google.android.gms.internal.firebase_auth_api

import measurement.TaskQueue
import messaging.MessageListener

/** Method channel [name] on [messenger]; calls and replies go through [codec], on [queue] when one is given. */
class e6(private val messenger: d5.b_2, private val name: String, private val codec: m5.u_2, private val queue: TaskQueue?) {
    /** Attaches [handler], which gets each decoded call and answers it; null detaches it. */
    fun K(handler: m5.o_2?) {
        val listener = handler?.let {
            MessageListener { message, reply ->
                it.r(codec.decodeMethodCall(message!!), object : l5.h_2 {
                    override fun a(value: Any?) = reply.reply(codec.encodeSuccess(value))
                    override fun b(code: String, message: String?, details: Any?) = reply.reply(codec.encodeError(code, message, details))
                    override fun c() = reply.reply(null)
                })
            }
        }
        messenger.setMessageHandlerOnQueue(name, listener, queue)
    }
}
