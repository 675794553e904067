/*
 * Marker type with no members; SerializerFactory returns arrays of it.
 */
package media;

public interface Serializer {
}
