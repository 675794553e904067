package plugin;

import messages.QueryParameters;
import store.Firestore;
import store.QueryHandle;

/** Builds a collection or collection-group query from the call's parameters. */
public final class QueryFactory {
    public static QueryHandle create(Firestore store, String path, Boolean isCollectionGroup, QueryParameters p) {
        return new QueryHandle(store, path, isCollectionGroup, p.where, p.orderBy, p.descending, p.limit);
    }
}
