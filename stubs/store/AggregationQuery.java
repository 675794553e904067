// Stands in for the Firestore SDK's aggregate query: computes its fields over a query's documents.
package store;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class AggregationQuery {
    private final QueryHandle query;
    public final FieldList fields;

    public AggregationQuery(QueryHandle query, FieldList fields) {
        this.query = query;
        this.fields = fields;
    }

    /** One value per field, in field order; aggregations are read from the server. */
    public List<Object> get() throws StoreException {
        List<Map<String, Object>> docs = new ArrayList<>();
        for (DocumentSnapshot d : query.get(true)) docs.add(d.data);
        List<Object> values = new ArrayList<>();
        for (AggregationField f : fields) values.add(f.compute(docs));
        return values;
    }
}
