/*
 * Supplies an array of Serializer instances on each createSerializers call.
 */
package media;

public interface SerializerFactory {
    Serializer[] createSerializers();
}
