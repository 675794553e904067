package callbacks

import app.delegate.TypedDelegate
import overlay.OverlayManager

/** A task chosen by [kind] and run on [owner]. */
class IndexedRunnable(private val owner: Any?, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            // Kind 19 builds the overlays of the owner's manager.
            19 -> ((owner as TypedDelegate).target as OverlayManager).buildOverlays()
        }
    }
}
