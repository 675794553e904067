// Stands in for the Firestore SDK's list of aggregate fields, in order.
package store;

import java.util.ArrayList;

public final class FieldList extends ArrayList<AggregationField> {
}
