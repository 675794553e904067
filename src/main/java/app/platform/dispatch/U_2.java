package app.platform.dispatch;

import java.util.Map;

/**
 * Shared holder whose fields mean what its user makes of them: interner config (b key strength, c_2 key
 * equivalence), platform views (c_2 the controller), Scribe (b the InputMethodManager, c_2 the view), cursor
 * target (b the view).
 */
public class U_2 {
    public Object b;
    public Object c_2;
    /** The cursor table, built once and shared by every cursor target. */
    public static Map<String, Integer> d;
}
