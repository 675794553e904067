package tasks;

import java.util.List;
import messages.AppRef;
import messages.DocumentRequest;
import messages.FirestorePlugin;
import reply.ListReply;
import store.Firestore;

/**
 * Runs a two-argument call: 13 index configuration (app, JSON), 14 delete, 15 set, 16 get (request, app),
 * 17 write batch (app, writes), 18 update; the document calls take (app, request) unless noted.
 */
public final class ThreeArgTask implements Runnable {
    private final Object a;
    private final Object b;
    private final ListReply reply;
    private final int selector;

    public ThreeArgTask(Object a, Object b, ListReply reply, int selector) {
        this.a = a;
        this.b = b;
        this.reply = reply;
        this.selector = selector;
    }

    @Override
    public void run() {
        // Selector 16 passes the request first.
        boolean get = selector == 16;
        reply.complete(() -> call(FirestorePlugin.getFirestore((AppRef) (get ? b : a)), selector, get ? a : b));
    }

    private static Object call(Firestore store, int selector, Object arg) throws Exception {
        if (selector == 13) {
            store.setIndexConfiguration((String) arg);
        } else if (selector == 17) {
            // A batch's writes name their call by selector and apply all or none.
            store.runBatch(() -> {
                for (DocumentRequest write : (List<DocumentRequest>) arg) call(store, write.op, write);
                return null;
            });
        } else {
            DocumentRequest request = (DocumentRequest) arg;
            switch (selector) {
                case 14: store.delete(request.path); break;
                case 15: store.set(request.path, request.data, request.merge); break;
                case 16: return store.get(request.path);
                default: store.update(request.path, request.data);
            }
        }
        return null;
    }
}
