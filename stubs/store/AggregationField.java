// Stands in for the Firestore SDK's aggregate field: an operation (0 count, 1 sum, 2 average) on a field.
package store;

import java.util.DoubleSummaryStatistics;
import java.util.List;
import java.util.Map;

public abstract class AggregationField {
    public final int type;
    /** Null for a count. */
    public final String field;

    // Results are matched by type and field, so the alias is not kept.
    AggregationField(int type, FieldRef ref) {
        this.type = type;
        this.field = ref == null ? null : ref.name;
    }

    /** Count of documents; sum of the field's numbers; their mean (null if none). */
    Object compute(List<Map<String, Object>> docs) {
        if (type == 0) return (long) docs.size();
        DoubleSummaryStatistics stats = docs.stream().map(d -> d.get(field)).filter(v -> v instanceof Number)
                .mapToDouble(v -> ((Number) v).doubleValue()).summaryStatistics();
        return type == 1 ? (Object) stats.getSum() : stats.getCount() == 0 ? null : stats.getAverage();
    }
}
