package keys;

// The token that grants access to secret key bytes.
public final class SecretAccess {
    public static final SecretAccess INSTANCE = new SecretAccess();

    private SecretAccess() {
    }
}
