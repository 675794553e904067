package messages;

import java.io.Serializable;
import java.util.Map;

/** A document call: its path, data and merge flag. */
public final class DocumentRequest implements Serializable {
    public String path;
    public Map<String, Object> data;
    public boolean merge;
    // In a write batch: the selector of the matching single call (14 delete, 15 set, 18 update).
    public int op;
}
