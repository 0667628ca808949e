// Stand-in for the DJI UX SDK beta (dji.ux.beta, not served by any registry): the view extensions
// the app calls.
@file:JvmName("ViewExtensions")

package dji.ux.beta.core.extension

import android.view.View

/** Sets the view [View.VISIBLE]. */
fun View.show() {
    visibility = View.VISIBLE
}

/** Sets the view [View.GONE]. */
fun View.hide() {
    visibility = View.GONE
}
