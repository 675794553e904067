package metadata;

// Picks ID3 frames by major version and the four characters of the frame id.
public interface FramePredicate {
    boolean matches(int majorVersion, int id0, int id1, int id2, int id3);
}
