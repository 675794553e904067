package tasks;

import messages.AppRef;
import messages.FirestorePlugin;
import messages.GetOptions;
import reply.ListReply;

/** Gets a named query's documents (selector 5); an unknown name is an error reply. */
public final class FourArgTask implements Runnable {
    private final AppRef app;
    private final String name;
    private final ListReply reply;
    private final GetOptions options;

    // The selector names the call; 5 (named query get) is the only one.
    public FourArgTask(AppRef app, String name, ListReply reply, GetOptions options, int selector) {
        this.app = app;
        this.name = name;
        this.reply = reply;
        this.options = options;
    }

    @Override
    public void run() {
        reply.complete(() -> FirestorePlugin.getFirestore(app).getNamedQuery(name).get("server".equals(options.source)));
    }
}
