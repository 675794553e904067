package text;

// Ruby text shown beside the span's base text.
public final class RubyTextSpan {
    public static final String KEY_TEXT = "0", KEY_POSITION = "1";
    public final String rubyText;
    public final int position;

    public RubyTextSpan(String rubyText, int position) {
        this.rubyText = rubyText;
        this.position = position;
    }
}
