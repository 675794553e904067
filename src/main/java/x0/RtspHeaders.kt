/*
 * Maps RTSP header names to one canonical spelling. The known names are indexed by their
 * lower-cased form, and canonicalName lower-cases its input the same way to look it up.
 */
package x0

/** RTSP header names (RFC 2326 and 7826). */
object RtspHeaders {
    /**
     * Keys are lower-case and values keep the listed spelling, so "CSEQ" or "cseq" comes back as
     * "CSeq". Kotlin's lowercase() uses the root locale, so lookups do not depend on the device
     * locale.
     */
    private val names = listOf(
        "Accept", "Accept-Credentials", "Accept-Encoding", "Accept-Language", "Accept-Ranges", "Allow",
        "Authentication-Info", "Authorization", "Bandwidth", "Blocksize", "Cache-Control", "Connection",
        "Connection-Credentials", "Content-Base", "Content-Encoding", "Content-Language", "Content-Length",
        "Content-Location", "Content-Type", "CSeq", "Date", "Expires", "From", "If-Match", "If-Modified-Since",
        "Last-Modified", "Location", "Media-Properties", "Media-Range", "MTag", "Notify-Reason", "Pipelined-Requests",
        "Proxy-Authenticate", "Proxy-Authentication-Info", "Proxy-Authorization", "Proxy-Require", "Proxy-Supported",
        "Public", "Range", "Referer", "Request-Status", "Require", "Retry-After", "RTP-Info", "Scale", "Seek-Style",
        "Server", "Session", "Speed", "Supported", "Terminate-Reason", "Timestamp", "Transport", "Unsupported",
        "User-Agent", "Via", "WWW-Authenticate"
    ).associateBy { it.lowercase() }

    /** The canonical spelling of a known name, matched ignoring case; an unknown name comes back unchanged. */
    fun canonicalName(name: String): String = names[name.lowercase()] ?: name
}
