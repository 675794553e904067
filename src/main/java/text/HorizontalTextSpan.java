package text;

// Marks text laid out horizontally inside vertical text; it has no params.
public final class HorizontalTextSpan {
}
