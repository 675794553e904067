package messages;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** Equality filters (field to value), one order field and a limit; null leaves them out. */
public final class QueryParameters implements Serializable {
    public Map<String, Object> where = new HashMap<>();
    public String orderBy;
    public boolean descending;
    public Integer limit;
}
