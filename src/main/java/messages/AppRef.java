package messages;

import java.io.Serializable;

/** The app whose store a call uses. */
public final class AppRef implements Serializable {
    public String appName;
}
