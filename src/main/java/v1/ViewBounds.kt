package v1

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

/** Horizontal bounds of a layout and its children. */
interface BoundsCallback {
    fun getChildAt(index: Int): View?
    fun getParentStart(): Int
    fun getParentEnd(): Int
    fun getChildStart(view: View): Int
    fun getChildEnd(view: View): Int
}

/** Layout manager of [group]: its width, its left and right padding, and its children. */
class LayoutManager(private val group: ViewGroup) {
    val width: Int get() = group.width
    fun paddingLeft() = group.paddingLeft
    fun paddingRight() = group.paddingRight
    fun getChildAt(index: Int): View? = group.getChildAt(index)
}

/** Layout params with the child's decoration insets. */
class LayoutParams(width: Int, height: Int) : ViewGroup.MarginLayoutParams(width, height) {
    val decorInsets = Rect()
}
