package m2

import android.content.Context

/** Creation context: the context and its two clocks. */
class CreationContext(val context: Context, val wallClock: c3.WallClock, val monotonicClock: c3.MonotonicClock)
