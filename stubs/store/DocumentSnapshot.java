// Stands in for the Firestore SDK's document snapshot: a copy of one document, plain serializable data.
package store;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public final class DocumentSnapshot implements Serializable {
    public final String path;
    public final boolean exists;
    /** Null when the document doesn't exist. */
    public final HashMap<String, Object> data;

    DocumentSnapshot(String path, Map<String, Object> data) {
        this.path = path;
        this.exists = data != null;
        this.data = data == null ? null : new HashMap<>(data);
    }
}
