// Stands in for the Firestore SDK's count aggregate field.
package store;

public final class CountField extends AggregationField {
    public CountField(FieldRef ref, String alias) {
        super(0, ref);
    }
}
