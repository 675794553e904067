package measurement

import android.util.Log
import app.delegate.LogChannel
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

/** Link from log calls to the service that owns the logger. */
class LogBridge(@JvmField val owner: Any?)

/** The measurement service and its parts. Nothing is stored while it is disabled. */
class MeasurementService {
    val logger = MeasurementLogger()
    val worker = MeasurementWorker()
    val preferences = MeasurementPreferences()
    val config = MeasurementConfig()
    @JvmField
    var disabled = false

    fun isDisabled() = disabled

    companion object {
        /** A part may be used only once it is initialized. */
        @JvmStatic
        fun requireInitialized(part: ServicePart?) = check(part?.initialized == true) { "Component not initialized" }

        @JvmStatic
        fun requireReady(preferences: MeasurementPreferences?) = requireInitialized(preferences)
    }
}

/** A part of the service, usable once initialized. */
open class ServicePart {
    @JvmField
    var initialized = false
}

/**
 * One channel per level and variant: level 1 logs errors, 2 warnings, 4 debug and 5 verbose lines; the first and
 * second variants have their own tag. Level 3 and any other level use the info fallback.
 */
class MeasurementLogger : ServicePart() {
    val levelOne = channel(Log.ERROR)
    val levelTwoFirst = channel(Log.WARN, ":first")
    val levelTwoDefault = channel(Log.WARN)
    val levelTwoSecond = channel(Log.WARN, ":second")
    val levelFour = channel(Log.DEBUG)
    val levelFiveFirst = channel(Log.VERBOSE, ":first")
    val levelFiveDefault = channel(Log.VERBOSE)
    val levelFiveSecond = channel(Log.VERBOSE, ":second")
    val fallback = channel(Log.INFO)

    private fun channel(priority: Int, variant: String = "") = LogChannel(priority, "Measurement$variant")
}

/** Runs the service's work. */
class MeasurementWorker : ServicePart() {
    /** Throws IllegalStateException until the worker is initialized. */
    fun checkInitialized() = MeasurementService.requireInitialized(this)
}

/** The stored deep-link URI and its time in ms; a time of 0 means nothing has been stored. */
class MeasurementPreferences : ServicePart() {
    val storedUri = AtomicReference<String?>()
    val storedUriTime = AtomicLong()
}

/** A config entry and the value the config returns for it unless set. */
class ConfigKey(@JvmField val default: Long)

/** Configured values; the app id is not used to tell them apart. */
class MeasurementConfig {
    val values = HashMap<ConfigKey, Long>()

    fun getLong(appId: String?, key: ConfigKey): Long = values[key] ?: key.default
}

object ConfigKeys {
    /** How long a stored deep-link URI stays fresh, in ms. */
    @JvmField
    val STORED_URI_TIMEOUT = ConfigKey(10_000L)
}
