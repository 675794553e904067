package n5

import android.content.Context
import java.util.Locale

/** Localized string source: the base context [b]. */
class b_2(val b: Context) {
    companion object {
        /** A BCP 47 locale tag ("fr", "en-US") as a Locale. */
        fun a(tag: String): Locale = Locale.forLanguageTag(tag)
    }
}
