package loadsync

/** Whether loads may complete; read and written under [LOCK]. */
object SharedLoadState {
    @JvmField
    val LOCK = Any()
    @JvmField
    var ready = false
}
