package secrets;

import java.util.Objects;
import keys.SecretAccess;

// Secret key bytes, copied in and out so no caller's array is shared; each access needs the token.
public final class SecretBlob {
    private final byte[] bytes;

    private SecretBlob(byte[] bytes) {
        this.bytes = bytes;
    }

    public static SecretBlob copyOf(byte[] bytes, SecretAccess access) {
        Objects.requireNonNull(access);
        return new SecretBlob(bytes.clone());
    }

    public byte[] toByteArray(SecretAccess access) {
        Objects.requireNonNull(access);
        return bytes.clone();
    }

    public int size() {
        return bytes.length;
    }
}
