/*
 * Mirrors the proto HashType in a local enum, converting by constant name.
 */
package aead;

import com.google.crypto.tink.proto.HashType;
import java.security.GeneralSecurityException;

// The HMAC hash functions.
public enum HashTypes {
    SHA1, SHA224, SHA256, SHA384, SHA512;

    public static HashTypes convert(HashType hash) throws GeneralSecurityException {
        for (HashTypes h : values()) {
            if (h.name().equals(hash.name())) {
                return h;
            }
        }
        // A proto value with no same-named constant here lands here, reported by number.
        throw new GeneralSecurityException("Unable to parse HashType: " + hash.getNumber());
    }
}
