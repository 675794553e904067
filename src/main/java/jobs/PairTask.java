/*
 * Runs one Firestore action as a lambda given to reply.complete, chosen by selector; the argument
 * is a Boolean logging flag for selector 10 and an app reference otherwise.
 */
package jobs;

import messages.AppRef;
import messages.FirestorePlugin;
import reply.ListReply;
import store.Firestore;

/** Runs an app-only call (selectors 8, 9, 12, 13, 14) or the logging switch (10); replies null. */
public final class PairTask implements Runnable {
    private final int selector;
    private final Object arg;
    private final ListReply reply;

    public PairTask(int selector, Object arg, ListReply reply) {
        this.selector = selector;
        this.arg = arg;
        this.reply = reply;
    }

    @Override
    public void run() {
        reply.complete(() -> {
            // Checked first so the Boolean argument never reaches the AppRef cast below.
            if (selector == 10) {
                Firestore.logging = (Boolean) arg;
                return null;
            }
            Firestore store = FirestorePlugin.getFirestore((AppRef) arg);
            switch (selector) {
                case 8: store.clearPersistence(); break;
                case 9: store.setNetwork(false); break;
                case 12: store.setNetwork(true); break;
                case 13: store.waitForPendingWrites(); break;
                // Every other selector, 14 included, terminates the instance.
                default: store.terminate();
            }
            return null;
        });
    }
}
