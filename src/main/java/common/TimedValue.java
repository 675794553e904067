package common;

public final class TimedValue {
    // A time in microseconds; -9223372036854775807 means unset.
    public final long timeUs;

    public TimedValue(long timeUs) {
        this.timeUs = timeUs;
    }
}
