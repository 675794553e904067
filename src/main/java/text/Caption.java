/*
 * Holds one caption cue's properties in public final fields, each assigned once from the
 * constructor argument of the same name, with no check, default or conversion. The KEY_ strings
 * give each stored property a short Bundle key; the bitmap has two, one for a parcelable and one
 * for bytes.
 */
package text;

import android.graphics.Bitmap;
import android.text.Layout;

// An immutable caption cue. Unset floats are -3.4028235E38f, unset ints Integer.MIN_VALUE.
public final class Caption {
    // Bundle keys, one per field, all distinct.
    public static final String KEY_TEXT = "0", KEY_CUSTOM_SPANS = "1", KEY_TEXT_ALIGNMENT = "2",
            KEY_MULTI_ROW_ALIGNMENT = "3", KEY_BITMAP_PARCELABLE = "4", KEY_BITMAP_BYTES = "5", KEY_LINE = "6",
            KEY_LINE_TYPE = "7", KEY_LINE_ANCHOR = "8", KEY_POSITION = "9", KEY_POSITION_ANCHOR = "a",
            KEY_TEXT_SIZE = "b", KEY_TEXT_SIZE_TYPE = "c", KEY_SIZE = "d", KEY_BITMAP_HEIGHT = "e",
            KEY_WINDOW_COLOR = "f", KEY_WINDOW_COLOR_SET = "g", KEY_VERTICAL_TYPE = "h", KEY_SHEAR_DEGREES = "i";

    public final CharSequence text;
    public final Layout.Alignment textAlignment, multiRowAlignment;
    public final Bitmap bitmap;
    public final float line;
    public final int lineType, lineAnchor;
    public final float position;
    public final int positionAnchor, textSizeType;
    public final float textSize, size, bitmapHeight;
    public final boolean windowColorSet;
    public final int windowColor, verticalType;
    public final float shearDegrees;

    /**
     * textSizeType comes before textSize here, unlike their key letters. textSize, size and
     * bitmapHeight are neighbouring floats, so swapping them still compiles.
     */
    public Caption(CharSequence text, Layout.Alignment textAlignment, Layout.Alignment multiRowAlignment, Bitmap bitmap,
            float line, int lineType, int lineAnchor, float position, int positionAnchor, int textSizeType,
            float textSize, float size, float bitmapHeight, boolean windowColorSet, int windowColor, int verticalType,
            float shearDegrees) {
        // References are kept as passed, so a mutable CharSequence or Bitmap can still change
        // after the cue is built.
        this.text = text;
        this.textAlignment = textAlignment;
        this.multiRowAlignment = multiRowAlignment;
        this.bitmap = bitmap;
        this.line = line;
        this.lineType = lineType;
        this.lineAnchor = lineAnchor;
        this.position = position;
        this.positionAnchor = positionAnchor;
        this.textSizeType = textSizeType;
        this.textSize = textSize;
        this.size = size;
        this.bitmapHeight = bitmapHeight;
        this.windowColorSet = windowColorSet;
        this.windowColor = windowColor;
        this.verticalType = verticalType;
        this.shearDegrees = shearDegrees;
    }
}
