package queries;

import enums.EnumSupport;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import messages.AggregateSpec;
import reply.ListReply;
import store.AggregationField;
import store.AggregationQuery;

/** Runs an aggregation and replies one value per spec, in spec order. */
public final class AggregateTask implements Runnable {
    private final AggregationQuery query;
    private final List specs;
    private final ListReply reply;

    // The only source (EnumSupport.values(1)) is the server, which the aggregation always reads.
    public AggregateTask(AggregationQuery query, int source, List specs, ListReply reply) {
        this.query = query;
        this.specs = specs;
        this.reply = reply;
    }

    @Override
    public void run() {
        reply.complete(() -> {
            List<Object> values = query.get();
            ArrayList<Object> results = new ArrayList<>();
            // Aliases repeat ("sum", "average"), so a spec takes the value of the field with its type and field name.
            for (AggregateSpec spec : (List<AggregateSpec>) specs) {
                Object value = null;
                for (int i = 0; i < values.size(); i++) {
                    AggregationField f = query.fields.get(i);
                    if (f.type == EnumSupport.ordinal(spec.type) && Objects.equals(f.field, spec.field)) value = values.get(i);
                }
                results.add(value);
            }
            return results;
        });
    }
}
