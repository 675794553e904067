package messages;

import java.io.Serializable;

/** One aggregate: type 1 count, 2 sum, 3 average (unboxed enum); field is null for a count. */
public final class AggregateSpec implements Serializable {
    public int type;
    public String field;
}
