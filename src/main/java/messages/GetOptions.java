package messages;

import java.io.Serializable;

/** Read options: source "server" reads from the server only, so it fails offline. */
public final class GetOptions implements Serializable {
    public String source;
}
