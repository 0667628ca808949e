/*
 * Acts as an app-wide event bus: the notify functions push objects tagged with a state into one
 * shared subject, and observerData returns a stream of those whose runtime type is T, subtypes
 * included. Each stream may first emit a starting value, passes a completed object through and
 * then ends, turns an error notice into onError, and delivers on the IO scheduler.
 */
package com.galronix.app.util.extensions

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * toSerialized lets the notify functions run from several threads without overlapping onNext
 * calls.
 */
val dataChangePublisher: Subject<DataNotify> = PublishSubject.create<DataNotify>().toSerialized()

inline fun <reified T : Any> T.observerData(stick:Boolean=true,value:T?=null): Observable<T> {

    val notify = dataChangePublisher.filter {
        it.data is T
    }.takeUntil {
        it.state == DataNotifyState.ON_ERROR || it.state == DataNotifyState.ON_COMPLETED
    }.filter {

        if(it.state == DataNotifyState.ON_ERROR){
            throw it.throwable!!
        }

        return@filter true
    }.map {
        it.data
    }.cast(T::class.java)

    val merge= if(stick){
        if(value==null){
            // fromCallable emits its value on subscription, so the starting value comes before any
            // later notice.
            Observable.merge(Observable.fromCallable {
                this
            }, notify).observeOn(Schedulers.io())
        }else{
            Observable.merge(Observable.fromCallable {
                value
            }, notify).observeOn(Schedulers.io())
        }

    }else{
        notify.observeOn(Schedulers.io())
    }

    return merge
}

fun Any.notifyDataChanged() {
    dataChangePublisher.onNext(DataNotify(DataNotifyState.ON_NEXT, this))
}

fun Any.notifyDataCompleted() {
    dataChangePublisher.onNext(DataNotify(DataNotifyState.ON_COMPLETED, this))
}

fun <T : Any> T.notifyDataChanged(apply: (T) -> T) {
    dataChangePublisher.onNext(DataNotify(DataNotifyState.ON_NEXT, apply(this)))
}

fun <T : Any> T.notifyDataChangedError(throwable: Throwable?) {

    dataChangePublisher.onNext(DataNotify(DataNotifyState.ON_ERROR, this, throwable))
}

/**
 * A bare observerData() call picks this overload, which always starts with the receiver.
 */
inline fun <reified T : Any> T.observerData(): Observable<T> {

    return Observable.merge(Observable.fromCallable {
        this
    }, dataChangePublisher.filter {
        it.data is T
    }.takeUntil {
        it.state == DataNotifyState.ON_ERROR || it.state == DataNotifyState.ON_COMPLETED
    }.filter {

        if(it.state == DataNotifyState.ON_ERROR){
            throw it.throwable!!
        }

        return@filter true
    }.map {
        it.data
    }.cast(T::class.java)).observeOn(Schedulers.io())
}
