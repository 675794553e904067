package reply;

import channel.MessageReply;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import store.StoreException;

/** Answers one call: [value] on success, [code, message, details] on failure. */
public final class ListReply {
    private final ArrayList results;
    private final MessageReply reply;

    // The selector names the call; every call's reply has the same shape.
    public ListReply(ArrayList results, MessageReply reply, int selector) {
        this.results = results;
        this.reply = reply;
    }

    /** Runs the call and replies its value (null for a void call) or its error. */
    public void complete(Callable<?> call) {
        try {
            results.add(call.call());
        } catch (Exception e) {
            // A store error keeps its kind as the code; anything else is UNKNOWN.
            String code = e instanceof StoreException ? ((StoreException) e).kind.name() : "UNKNOWN";
            results.addAll(Arrays.asList(code, e.getMessage(), null));
        }
        reply.reply(results);
    }
}
