/*
 * Builds a query on the app's store from a path, a collection-group flag and filters, runs it, and
 * hands the result or the error to a ListReply. The constructor only stores its arguments; all the
 * work happens in run.
 */
package messages;

import plugin.QueryFactory;
import reply.ListReply;

/** Runs a query and replies the matching document snapshots. */
public final class QueryGetTask implements Runnable {
    private final GetOptions options;
    private final AppRef app;
    private final String path;
    private final Boolean isCollectionGroup;
    private final QueryParameters parameters;
    private final ListReply reply;

    public QueryGetTask(GetOptions options, AppRef app, String path, Boolean isCollectionGroup, QueryParameters parameters, ListReply reply) {
        this.options = options;
        this.app = app;
        this.path = path;
        this.isCollectionGroup = isCollectionGroup;
        this.parameters = parameters;
        this.reply = reply;
    }

    @Override
    public void run() {
        // Passes true to get only for the exact source "server"; a null or any other source gives
        // false without failing.
        reply.complete(() -> QueryFactory.create(FirestorePlugin.getFirestore(app), path, isCollectionGroup, parameters).get("server".equals(options.source)));
    }
}
