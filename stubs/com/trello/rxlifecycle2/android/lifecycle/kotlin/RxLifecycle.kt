// Stand-in for rxlifecycle2's android-lifecycle-kotlin library, whose served build uses the
// pre-AndroidX lifecycle classes: binds a stream to an AndroidX LifecycleOwner through the served
// rxlifecycle2 core, ending it at the event that closes the one it was bound in.
package com.trello.rxlifecycle2.android.lifecycle.kotlin

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.trello.rxlifecycle2.LifecycleTransformer
import com.trello.rxlifecycle2.OutsideLifecycleException
import com.trello.rxlifecycle2.RxLifecycle
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

fun <T> Observable<T>.bindToLifecycle(owner: LifecycleOwner): Observable<T> =
    compose(lifecycleTransformer<T>(owner))

private fun <T> lifecycleTransformer(owner: LifecycleOwner): LifecycleTransformer<T> {
    val events = BehaviorSubject.create<Lifecycle.Event>()
    owner.lifecycle.addObserver(LifecycleEventObserver { _, event -> events.onNext(event) })
    return RxLifecycle.bind(events) { event ->
        when (event) {
            Lifecycle.Event.ON_CREATE -> Lifecycle.Event.ON_DESTROY
            Lifecycle.Event.ON_START -> Lifecycle.Event.ON_STOP
            Lifecycle.Event.ON_RESUME -> Lifecycle.Event.ON_PAUSE
            Lifecycle.Event.ON_PAUSE -> Lifecycle.Event.ON_STOP
            Lifecycle.Event.ON_STOP -> Lifecycle.Event.ON_DESTROY
            else -> throw OutsideLifecycleException("Lifecycle has ended: $event")
        }
    }
}
