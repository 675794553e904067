// Stands in for the Firestore SDK's exception: an error that carries its kind.
package store;

public class StoreException extends Exception {
    public final ErrorKind kind;

    public StoreException(String message, ErrorKind kind, Throwable cause) {
        super(message, cause);
        this.kind = kind;
    }
}
