package enums;

/** Enums travel unboxed as ordinal + 1 (0 would be null). */
public final class EnumSupport {
    /** Values of enum 1 (aggregate source: server only) or 3 (cache-index request: enable, disable, delete all). */
    public static int[] values(int enumId) {
        return enumId == 1 ? new int[] {1} : new int[] {1, 2, 3};
    }

    public static int ordinal(int value) {
        return value - 1;
    }
}
