package common;

// The default format factory that FormatSerializer is built with.
public enum Defaults {
    FACTORY
}
