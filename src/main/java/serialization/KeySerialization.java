package serialization;

// A serialized key: type URL (String), key proto (ByteString), OutputPrefixType, id requirement (Integer or null).
public final class KeySerialization {
    public final Object typeUrl, value, prefixType, idRequirement;

    public KeySerialization(Object typeUrl, Object value, Object prefixType, Object idRequirement) {
        this.typeUrl = typeUrl;
        this.value = value;
        this.prefixType = prefixType;
        this.idRequirement = idRequirement;
    }
}
