package formats;

// A media format description; mappers pass it through unchanged.
public class FormatRecord {
}
