package jobs;

import enums.EnumSupport;
import messages.AppRef;
import messages.FirestorePlugin;
import reply.ListReply;

/** Runs a cache-index manager request (a value of EnumSupport.values(3)); replies null. */
public final class IndexedTask implements Runnable {
    private final AppRef app;
    private final int value;
    private final ListReply reply;

    // The selector names the enum table (3); it is the only one used here.
    public IndexedTask(AppRef app, int value, int selector, ListReply reply) {
        this.app = app;
        this.value = value;
        this.reply = reply;
    }

    @Override
    public void run() {
        reply.complete(() -> {
            FirestorePlugin.getFirestore(app).cacheIndexes(EnumSupport.ordinal(value));
            return null;
        });
    }
}
