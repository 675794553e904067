package media

import java.io.IOException

/** Media input that is malformed or uses a feature not supported. */
class ParseError(message: String?, cause: Throwable?) : IOException(message, cause) {
    companion object {
        @JvmStatic
        fun create(cause: Throwable?, message: String) = ParseError(message, cause)
    }
}
