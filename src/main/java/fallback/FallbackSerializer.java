package fallback;

import media.Serializer;

// The serializer for every kind without a format of its own.
public final class FallbackSerializer implements Serializer {
}
