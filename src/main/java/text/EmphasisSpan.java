/*
 * Holds an emphasis span's mark shape, mark fill and position as final ints, with one string key
 * constant for each field.
 */
package text;

// Emphasis marks over the span's text.
public final class EmphasisSpan {
    public static final String KEY_MARK_SHAPE = "0", KEY_MARK_FILL = "1", KEY_POSITION = "2";
    public final int markShape, markFill, position;

    public EmphasisSpan(int markShape, int markFill, int position) {
        this.markShape = markShape;
        this.markFill = markFill;
        this.position = position;
    }
}
