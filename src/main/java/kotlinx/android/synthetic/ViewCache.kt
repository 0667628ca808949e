// The view cache of the kotlinx.android.synthetic accessors (stands in for kotlin-android-extensions, which cannot run on
// Kotlin 1.9): as the plugin does, an Activity's or a Fragment's accessor looks a view up once and keeps it, the Activity's
// until the Activity is destroyed, the Fragment's until its view is; a view not found is looked up again.
package kotlinx.android.synthetic

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

private val caches = HashMap<LifecycleOwner, HashMap<Int, View?>>()

@Suppress("UNCHECKED_CAST")
private fun <T : View> cached(owner: LifecycleOwner, id: Int, find: () -> View?): T {
    if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) return find() as T
    val cache = caches.getOrPut(owner) {
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_DESTROY) caches.remove(owner) })
        HashMap()
    }
    return (cache[id] ?: find().also { cache[id] = it }) as T
}

fun <T : View> Activity.findCachedViewById(id: Int): T = cached(this as LifecycleOwner, id) { findViewById(id) }

fun <T : View> Fragment.findCachedViewById(id: Int): T = view!!.let { root -> cached(viewLifecycleOwner, id) { root.findViewById(id) } }
