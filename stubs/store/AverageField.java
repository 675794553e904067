// Stands in for the Firestore SDK's average aggregate field.
package store;

public final class AverageField extends AggregationField {
    public AverageField(FieldRef ref, String alias) {
        super(2, ref);
    }
}
