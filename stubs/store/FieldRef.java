// Stands in for the Firestore SDK's field path.
package store;

public final class FieldRef {
    public final String name;

    private FieldRef(String name) {
        this.name = name;
    }

    public static FieldRef of(String name) {
        return new FieldRef(name);
    }
}
