/*
 * Ties RxJava streams and subjects to a LifecycleOwner and sets their threading. Each call to
 * lifecycleObserver builds a fresh LifecycleSubject registered on the owner's lifecycle.
 * lifecycle() cuts a stream off at ON_DESTROY, and completeWithLifecycle completes a subject when
 * the lifecycle stream ends. applyScherdulers subscribes on the io scheduler and delivers on the
 * Android main thread.
 */
package com.galronix.app.util.extensions

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.lang.ref.WeakReference

fun <T : Any> Observable<T>.lifecycle(lifecycleOwner: LifecycleOwner): Observable<T> {
    return takeUntil(
        lifecycleOwner.lifecycleObserver().filter { t -> t == Lifecycle.Event.ON_DESTROY })
}

fun <T : Any> Observable<T>.applyScherdulers(): Observable<T> {
    return subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}

fun <T : Any> Flowable<T>.lifecycle(lifecycleOwner: LifecycleOwner): Flowable<T> {
    return takeUntil(
        lifecycleOwner.lifecycleObserver().toFlowable(BackpressureStrategy.BUFFER)
            .filter { t -> t == Lifecycle.Event.ON_DESTROY })
}

fun <T : Any> Flowable<T>.applyScherdulers(): Flowable<T> {
    return subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}

fun <T> BehaviorSubject<T>.completeWithLifecycle(lifecycleOwner: LifecycleOwner): BehaviorSubject<T> {
    // doFinally fires when the lifecycle stream completes after ON_DESTROY, which completes this
    // subject; the returned Disposable is not kept.
    lifecycleOwner.lifecycleObserver()
        .doFinally { onComplete() }.subscribe()
    return this
}

fun <T> PublishSubject<T>.completeWithLifecycle(lifecycleOwner: LifecycleOwner): PublishSubject<T> {
    lifecycleOwner.lifecycleObserver()
        .doFinally { onComplete() }.subscribe()
    return this
}


fun LifecycleOwner.lifecycleObserver(): Observable<Lifecycle.Event> {
    return RxLifecycle.LifecycleSubject(WeakReference(this.lifecycle)).obserable()
}
