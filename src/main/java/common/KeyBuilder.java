package common;

import aead.EaxParameters;
import aead.GcmParameters;
import aead.PrefixVariant;
import java.security.GeneralSecurityException;
import keys.KeyHandle;
import secrets.SecretBlob;

// Builds an AES-EAX or AES-GCM key from its parameters, secret key and id requirement.
public final class KeyBuilder {
    public SecretBlob keyBytes;
    public Integer idRequirement;
    public Object parameters;

    // The id argument selects nothing here.
    public KeyBuilder(int id) {
    }

    public KeyHandle buildEaxKey() throws GeneralSecurityException {
        if (!(parameters instanceof EaxParameters p)) {
            throw new GeneralSecurityException("EAX key needs EaxParameters");
        }
        return build(p.keySize(), p.variant());
    }

    public KeyHandle buildGcmKey() throws GeneralSecurityException {
        if (!(parameters instanceof GcmParameters p)) {
            throw new GeneralSecurityException("GCM key needs GcmParameters");
        }
        return build(p.keySize(), p.variant());
    }

    // The key must have the size its parameters give, and the id must fit the variant.
    private KeyHandle build(int keySize, PrefixVariant variant) throws GeneralSecurityException {
        if (keyBytes == null || keyBytes.size() != keySize) {
            throw new GeneralSecurityException("Key bytes do not match the parameters");
        }
        variant.checkId(idRequirement);
        return new KeyHandle(parameters, idRequirement, keyBytes);
    }
}
