package aead;

// AES-CTR-HMAC AEAD parameters; sizes in bytes.
public record CtrHmacParameters(int aesKeySize, int hmacKeySize, int tagSize, HashTypes hashType, PrefixVariant variant) {
}
