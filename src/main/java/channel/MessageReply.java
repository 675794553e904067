package channel;

/** Receives the reply list of one channel call. */
public interface MessageReply {
    void reply(Object reply);
}
