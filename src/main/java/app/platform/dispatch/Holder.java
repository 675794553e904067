package app.platform.dispatch;

import java.util.Map;

/**
 * Shared holder whose fields mean what its user makes of them: interner config (first key strength, second key
 * equivalence), platform views (second the controller), Scribe (first the InputMethodManager, second the view),
 * cursor target (first the view).
 */
public class Holder {
    public Object first;
    public Object second;
    /** The cursor table, built once and shared by every cursor target. */
    public static Map<String, Integer> cursorTable;
}
