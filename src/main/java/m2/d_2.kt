package m2

import android.content.Context

/** Creation context: the context and its two clocks. */
class d_2(val context: Context, val wallClock: c3.x_2, val monotonicClock: c3.z_2)
