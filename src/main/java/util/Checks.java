package util;

public final class Checks {
    // Throws IllegalStateException when the state does not hold.
    public static void checkState(boolean state) {
        if (!state) {
            throw new IllegalStateException();
        }
    }
}
