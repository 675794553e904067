package extract

import java.io.DataInputStream
import java.io.InputStream

/** Media input read exactly: a read or skip past the end throws EOFException. */
class ExtractorSource(stream: InputStream) {
    private val input = DataInputStream(stream)

    fun readFully(target: ByteArray, offset: Int, length: Int) = input.readFully(target, offset, length)

    fun skipFully(length: Int) = input.readFully(ByteArray(length))
}

/** Encryption of a track's samples: mode, key id, then encrypted and clear block counts. */
class CryptoInfoData(val cryptoMode: Int, val keyId: ByteArray, val encryptedBlocks: Int, val clearBlocks: Int)
