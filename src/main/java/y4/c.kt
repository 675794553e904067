package y4

/** RTSP request header builder; [b] is null until the first header, then the k3.v_2 name to values map. */
class c(val kind: Int, val flags: Byte) {
    var b: Any? = null
}
