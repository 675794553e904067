package aead;

import java.security.GeneralSecurityException;

// The output prefix of an AEAD key, per algorithm.
public enum PrefixVariant {
    CTR_HMAC_NO_PREFIX, CTR_HMAC_TINK, CTR_HMAC_CRUNCHY, EAX_NO_PREFIX, EAX_TINK, EAX_CRUNCHY,
    GCM_NO_PREFIX, GCM_TINK, GCM_CRUNCHY;

    // A key with a prefix needs an id requirement; a key without one must have none.
    public void checkId(Integer idRequirement) throws GeneralSecurityException {
        if ((idRequirement == null) != name().endsWith("NO_PREFIX")) {
            throw new GeneralSecurityException("Id requirement " + idRequirement + " does not fit " + this);
        }
    }
}
