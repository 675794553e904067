package o5

import android.view.PointerIcon

/** A view that shows a pointer icon. */
interface a_2 {
    fun setPointerIcon(icon: PointerIcon?)
}
