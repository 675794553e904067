package crypto

import java.security.GeneralSecurityException
import java.security.Provider

/** Makes a crypto engine for an algorithm, choosing the provider. */
interface EnginePolicy {
    @Throws(GeneralSecurityException::class)
    fun newEngine(algorithm: String): Any?
}

/** Makes an engine (a Cipher, a Mac...) for an algorithm from a given provider. */
fun interface EngineWrapper {
    @Throws(GeneralSecurityException::class)
    fun create(algorithm: String, provider: Provider): Any?
}
