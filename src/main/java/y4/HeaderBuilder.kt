package y4

/** RTSP request header builder; [headers] is null until the first header, then the name to values map. */
class HeaderBuilder(val kind: Int, val flags: Byte) {
    var headers: k3.HeaderMap? = null
}
