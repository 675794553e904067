/*
 * Packs one span of a Spanned into a Bundle: its start, end and flags in that text, the caller's
 * type code, and the params bundle under KEY_PARAMS.
 */
package text;

import android.os.Bundle;
import android.text.Spanned;

public final class SpanBundler {
    public static final String KEY_START = "0", KEY_END = "1", KEY_FLAGS = "2", KEY_TYPE = "3", KEY_PARAMS = "4";

    // A span's range, flags and type code; params only when there are any.
    public static Bundle toBundle(Spanned text, Object span, int type, Bundle params) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_START, text.getSpanStart(span));
        bundle.putInt(KEY_END, text.getSpanEnd(span));
        bundle.putInt(KEY_FLAGS, text.getSpanFlags(span));
        bundle.putInt(KEY_TYPE, type);
        // A null params leaves KEY_PARAMS out, so getBundle on that key returns null for a reader.
        if (params != null) {
            bundle.putBundle(KEY_PARAMS, params);
        }
        return bundle;
    }
}
