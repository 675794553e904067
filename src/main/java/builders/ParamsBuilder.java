package builders;

import aead.CtrHmacParameters;
import aead.HashTypes;
import aead.PrefixVariant;
import java.security.GeneralSecurityException;

// Collects AES-CTR-HMAC parameters; the caller checks each limit as it sets a field.
public final class ParamsBuilder {
    public Integer aesKeySize, hmacKeySize, tagSize;
    public HashTypes hashType;
    public PrefixVariant variant;

    // The id argument selects nothing here.
    public ParamsBuilder(int id) {
    }

    // Every field must be set.
    public CtrHmacParameters build() throws GeneralSecurityException {
        if (aesKeySize == null || hmacKeySize == null || tagSize == null || hashType == null || variant == null) {
            throw new GeneralSecurityException("AES-CTR-HMAC parameters are incomplete");
        }
        return new CtrHmacParameters(aesKeySize, hmacKeySize, tagSize, hashType, variant);
    }
}
