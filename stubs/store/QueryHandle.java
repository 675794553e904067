// Stands in for the Firestore SDK's query: a collection (or collection-group) query over the in-memory store.
package store;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class QueryHandle {
    private final Firestore store;
    private final String path;
    private final boolean group;
    private final Map<String, Object> where;
    private final String orderBy;
    private final boolean descending;
    private final Integer limit;

    /** A collection path has an odd number of segments; a group is named by a collection id. */
    public QueryHandle(Firestore store, String path, boolean group, Map<String, Object> where, String orderBy, boolean descending, Integer limit) {
        if (group ? path.contains("/") : path.split("/").length % 2 == 0) throw new IllegalArgumentException("Invalid collection path: " + path);
        this.store = store;
        this.path = path;
        this.group = group;
        this.where = where;
        this.orderBy = orderBy;
        this.descending = descending;
        this.limit = limit;
    }

    private boolean matches(String docPath, Map<String, Object> data) {
        String parent = docPath.substring(0, docPath.lastIndexOf('/'));
        return (parent.equals(path) || group && parent.endsWith("/" + path))
                && where.entrySet().stream().allMatch(f -> Objects.equals(data.get(f.getKey()), f.getValue()));
    }

    /** The matching documents, ordered (those without the order field left out) and limited. */
    public List<DocumentSnapshot> get(boolean server) throws StoreException {
        synchronized (store) {
            store.ready(server);
            Stream<Map.Entry<String, Map<String, Object>>> docs = store.docs.entrySet().stream().filter(e -> matches(e.getKey(), e.getValue()));
            if (orderBy != null) {
                Comparator<Map.Entry<String, Map<String, Object>>> order = Comparator.comparing(e -> (Comparable) e.getValue().get(orderBy));
                docs = docs.filter(e -> e.getValue().containsKey(orderBy)).sorted(descending ? order.reversed() : order);
            }
            if (limit != null) docs = docs.limit(limit);
            return docs.map(e -> new DocumentSnapshot(e.getKey(), e.getValue())).collect(Collectors.toCollection(ArrayList::new));
        }
    }
}
