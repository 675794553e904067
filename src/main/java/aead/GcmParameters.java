package aead;

// AES-GCM parameters; sizes in bytes.
public record GcmParameters(int keySize, int ivSize, int tagSize, PrefixVariant variant) {
}
