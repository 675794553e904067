package o5

import android.view.PointerIcon

/** A view that shows a pointer icon. */
interface PointerIconView {
    fun setPointerIcon(icon: PointerIcon?)
}
