// Stands in for the Firestore SDK and its server: one in-memory database per app, documents by path.
package store;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONException;
import org.json.JSONObject;

public final class Firestore {
    private static final Map<String, Firestore> INSTANCES = new ConcurrentHashMap<>();
    public static boolean logging;
    TreeMap<String, Map<String, Object>> docs = new TreeMap<>();
    /** Named queries of loaded bundles. */
    public final Map<String, QueryHandle> namedQueries = new HashMap<>();
    public boolean network = true;
    public boolean terminated;
    public boolean autoIndexing;
    public String indexConfig;
    // A write made offline stays pending until the network is back.
    private boolean pending;

    /** The same app gives the same instance. */
    public static Firestore getInstance(String app) {
        return INSTANCES.computeIfAbsent(app, k -> new Firestore());
    }

    static StoreException error(ErrorKind kind, String message) {
        return new StoreException(message, kind, null);
    }

    /** Every call fails once terminated; a server read fails offline. */
    synchronized void ready(boolean server) throws StoreException {
        if (terminated) throw error(ErrorKind.FAILED_PRECONDITION, "The client has already been terminated");
        if (server && !network) throw error(ErrorKind.UNAVAILABLE, "Failed to get documents from server");
    }

    /** A document path has an even number of segments. */
    static String doc(String path) {
        if (path.split("/").length % 2 != 0) throw new IllegalArgumentException("Invalid document path: " + path);
        return path;
    }

    private void put(String path, Map<String, Object> data) {
        if (data == null) docs.remove(doc(path));
        else docs.put(doc(path), data);
        pending |= !network;
    }

    /** Replaces the document, or with merge keeps the fields the data leaves out. */
    public synchronized void set(String path, Map<String, Object> data, boolean merge) throws StoreException {
        ready(false);
        Map<String, Object> old = docs.get(path);
        Map<String, Object> next = new HashMap<>(merge && old != null ? old : Map.of());
        next.putAll(data);
        put(path, next);
    }

    public synchronized void update(String path, Map<String, Object> data) throws StoreException {
        ready(false);
        if (!docs.containsKey(doc(path))) throw error(ErrorKind.NOT_FOUND, "No document to update: " + path);
        set(path, data, true);
    }

    public synchronized DocumentSnapshot get(String path) throws StoreException {
        ready(false);
        return new DocumentSnapshot(path, docs.get(doc(path)));
    }

    public synchronized void delete(String path) throws StoreException {
        ready(false);
        put(path, null);
    }

    /** Runs the writes all or nothing: when one fails the documents are as before. */
    public synchronized void runBatch(Callable<?> writes) throws Exception {
        ready(false);
        TreeMap<String, Map<String, Object>> before = new TreeMap<>(docs);
        try {
            writes.call();
        } catch (Exception e) {
            docs = before;
            throw e;
        }
    }

    public synchronized void clearPersistence() throws StoreException {
        ready(false);
        docs.clear();
    }

    /** Going online sends the pending writes. */
    public synchronized void setNetwork(boolean on) throws StoreException {
        ready(false);
        network = on;
        if (on) {
            pending = false;
            notifyAll();
        }
    }

    public synchronized void waitForPendingWrites() throws Exception {
        ready(false);
        while (pending) wait();
    }

    public synchronized void terminate() {
        terminated = true;
    }

    /** The configuration must be a JSON object. */
    public synchronized void setIndexConfiguration(String json) throws StoreException {
        ready(false);
        try {
            new JSONObject(json);
        } catch (JSONException e) {
            throw new StoreException("Failed to parse index configuration", ErrorKind.INVALID_ARGUMENT, e);
        }
        indexConfig = json;
    }

    /** 0 enables and 1 disables automatic index creation; 2 deletes all cache indexes, the configured ones too. */
    public synchronized void cacheIndexes(int request) throws StoreException {
        ready(false);
        if (request == 2) indexConfig = null;
        else autoIndexing = request == 0;
    }

    public synchronized QueryHandle getNamedQuery(String name) throws StoreException {
        ready(false);
        QueryHandle query = namedQueries.get(name);
        if (query == null) throw error(ErrorKind.NOT_FOUND, "Named query has not been found: " + name);
        return query;
    }
}
