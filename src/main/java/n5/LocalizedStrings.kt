package n5

import android.content.Context
import java.util.Locale

/** Localized string source: the base [context]. */
class LocalizedStrings(val context: Context) {
    companion object {
        /** A BCP 47 locale tag ("fr", "en-US") as a Locale. */
        fun toLocale(tag: String): Locale = Locale.forLanguageTag(tag)
    }
}
