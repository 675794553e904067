package assembly;

import aead.CtrHmacParameters;
import java.security.GeneralSecurityException;
import keys.KeyHandle;
import secrets.SecretBlob;

// Builds an AES-CTR-HMAC key from its parameters, both secret keys and the id requirement.
public final class KeyAssembler {
    public SecretBlob aesKeyBytes, hmacKeyBytes;
    public Integer idRequirement;
    public CtrHmacParameters parameters;

    // The arguments select nothing here.
    public KeyAssembler(int id, boolean flag) {
    }

    // Each key must have the size its parameters give, and the id must fit the variant.
    public KeyHandle buildCtrHmacKey() throws GeneralSecurityException {
        CtrHmacParameters p = parameters;
        if (p == null || aesKeyBytes == null || hmacKeyBytes == null || aesKeyBytes.size() != p.aesKeySize()
                || hmacKeyBytes.size() != p.hmacKeySize()) {
            throw new GeneralSecurityException("Key bytes do not match the parameters");
        }
        p.variant().checkId(idRequirement);
        return new KeyHandle(p, idRequirement, aesKeyBytes, hmacKeyBytes);
    }
}
