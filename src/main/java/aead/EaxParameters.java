package aead;

// AES-EAX parameters; sizes in bytes.
public record EaxParameters(int keySize, int ivSize, int tagSize, PrefixVariant variant) {
}
