package v1

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

/** Horizontal bounds of a layout and its children. */
interface H_2 {
    fun u(index: Int): View?
    fun l(): Int
    fun p(): Int
    fun h(view: View): Int
    fun w(view: View): Int
}

/** Layout manager of [group]: f its width, s and t its left and right padding, o a child. */
class r_2(private val group: ViewGroup) {
    val f: Int get() = group.width
    fun s() = group.paddingLeft
    fun t() = group.paddingRight
    fun o(index: Int): View? = group.getChildAt(index)
}

/** Layout params with the child's decoration insets [a]. */
class s_2(width: Int, height: Int) : ViewGroup.MarginLayoutParams(width, height) {
    val a = Rect()
}
