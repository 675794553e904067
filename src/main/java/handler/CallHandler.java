package handler;

import channel.MessageReply;

/** Handles one channel message and answers through the reply. */
public interface CallHandler {
    void dispatchCall(Object message, MessageReply reply);
}
