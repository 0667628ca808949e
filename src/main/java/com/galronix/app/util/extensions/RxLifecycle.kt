/*
 * Turns an Android Lifecycle into an RxJava stream of Lifecycle.Event values. LifecycleSubject
 * registers itself as a lifecycle observer when it is constructed and pushes each callback into a
 * PublishSubject. It ends the stream after ON_DESTROY and detaches itself, and obserable exposes
 * that subject. The lifecycle is held through a WeakReference; when the reference is already
 * cleared, the stream emits ON_DESTROY and completes at once. The private helpers wrap the same
 * construction, optionally filtered to one event.
 */
package com.galronix.app.util.extensions

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.lang.ref.WeakReference

object RxLifecycle {
    private fun lifecycle(lifecycleOwner: LifecycleOwner): Observable<Lifecycle.Event> {
        // Each call builds a new LifecycleSubject, so each returned stream is backed by its own
        // observer registration.
        val weakReference = WeakReference<Lifecycle>(lifecycleOwner.lifecycle)
        return LifecycleSubject(weakReference).obserable()
    }

    private fun whenOnCreate(lifecycleOwner: LifecycleOwner): Observable<Lifecycle.Event> {
        val weakReference = WeakReference<Lifecycle>(lifecycleOwner.lifecycle)
        return LifecycleSubject(weakReference).obserable().filter { t -> t == Lifecycle.Event.ON_CREATE }
    }

    private fun whenOnDestroy(lifecycleOwner: LifecycleOwner): Observable<Lifecycle.Event> {
        val weakReference = WeakReference<Lifecycle>(lifecycleOwner.lifecycle)
        return LifecycleSubject(weakReference).obserable().filter { t -> t == Lifecycle.Event.ON_DESTROY }
    }

    class LifecycleSubject(var lifeCycle: WeakReference<Lifecycle>?) : DefaultLifecycleObserver {
        /**
         * A PublishSubject does not replay, so a subscriber sees only events pushed after it
         * subscribes; anything dispatched during addObserver in init comes before any subscriber
         * can exist.
         */
        val subject = PublishSubject.create<Lifecycle.Event>()

        init {
            lifeCycle?.get()?.let {
                it.addObserver(this)
            } ?: run {
                // Lifecycle already gone: emit destroy immediately
                subject.onNext(Lifecycle.Event.ON_DESTROY)
                subject.onComplete()
            }

        }

        override fun onCreate(owner: LifecycleOwner) {
            super.onCreate(owner)
            subject.onNext(Lifecycle.Event.ON_CREATE)
        }

        override fun onResume(owner: LifecycleOwner) {
            super.onResume(owner)
            subject.onNext(Lifecycle.Event.ON_RESUME)
        }

        override fun onPause(owner: LifecycleOwner) {
            super.onPause(owner)
            subject.onNext(Lifecycle.Event.ON_PAUSE)
        }

        override fun onStart(owner: LifecycleOwner) {
            super.onStart(owner)
            subject.onNext(Lifecycle.Event.ON_START)
        }

        override fun onStop(owner: LifecycleOwner) {
            super.onStop(owner)
            subject.onNext(Lifecycle.Event.ON_STOP)
        }

        override fun onDestroy(owner: LifecycleOwner) {
            super.onDestroy(owner)
            subject.onNext(Lifecycle.Event.ON_DESTROY)
            subject.onComplete()
            // Detaching and nulling the reference after completing leaves the destroyed lifecycle
            // no longer pointing at this observer.
            this@LifecycleSubject.lifeCycle?.get()?.removeObserver(this@LifecycleSubject)
            this@LifecycleSubject.lifeCycle = null
        }

        /**
         * Each call returns a new serialized wrapper around the same subject.
         */
        fun obserable(): Observable<Lifecycle.Event> {
            return subject.toSerialized()
        }
    }
}
