package formats;

import common.Defaults;
import media.Serializer;

// A serializer built from a format factory and its flags.
public record FormatSerializer(Defaults factory, int flags) implements Serializer {
}
