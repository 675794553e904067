// Stands in for the Firestore SDK's sum aggregate field.
package store;

public final class SumField extends AggregationField {
    public SumField(FieldRef ref, String alias) {
        super(1, ref);
    }
}
