package overlay

import android.os.Trace

/** A job run on the overlay manager. */
interface OverlayJob : Runnable

/** Runs named tasks; [build] is its step that builds the overlays. */
class OverlayManager(private val build: Runnable) {
    /** Runs the task inside a trace section labelled with its name. */
    fun runTask(name: String, task: Runnable) {
        Trace.beginSection(name)
        try {
            task.run()
        } finally {
            Trace.endSection()
        }
    }

    fun buildOverlays() = build.run()
}
