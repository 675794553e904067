package util;

public final class Checks {
    // Throws IllegalStateException when the state does not hold; the same rule as checks.Checks.checkState.
    public static void checkState(boolean state) {
        checks.Checks.checkState("State check failed", state);
    }
}
