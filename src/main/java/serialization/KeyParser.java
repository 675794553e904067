/*
 * Turns a KeySerialization into a KeyHandle, or throws GeneralSecurityException.
 */
package serialization;

import java.security.GeneralSecurityException;
import keys.KeyHandle;

public interface KeyParser {
    KeyHandle parseKey(KeySerialization serialization) throws GeneralSecurityException;
}
