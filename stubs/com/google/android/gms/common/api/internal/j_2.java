// Stand-in for Play services' remote-call interface under its obfuscated name; the served RemoteCall has another form.
package com.google.android.gms.common.api.internal;

/** Runs an API call on a client, completing the given task source. */
public interface j_2 {
    void accept(Object client, Object result);
}
