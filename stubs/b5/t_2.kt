// Stand-in for the Flutter engine's view, which is not available here: a plain View that shows pointer icons.
package b5

import android.content.Context
import android.view.View

class t_2(context: Context) : View(context), o5.PointerIconView
