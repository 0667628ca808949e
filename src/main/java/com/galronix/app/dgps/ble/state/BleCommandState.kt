/*
 * Relays BLE command strings through two hot PublishSubject streams, one for writes and one for
 * reads. Subscribers see only messages sent after they subscribe, and once dispose completes both
 * streams, later notify calls reach no one.
 */
package com.galronix.app.dgps.ble.state

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

object BleCommandState {
    private val writePublisher = PublishSubject.create<String>()
    private val readPublisher = PublishSubject.create<String>()

    fun notifyWrite(msg: String) {
        writePublisher.onNext(msg)
    }

    fun observerWrite(): Flowable<String> {
        return writePublisher.toFlowable(BackpressureStrategy.BUFFER)
    }

    fun notifyRead(msg: String) {
        readPublisher.onNext(msg)
    }

    fun observerRead(): Observable<String> {
        return readPublisher
    }

    /**
     * The merged stream interleaves both kinds in emission order and completes only after both
     * subjects complete.
     */
    fun observerReadWrite(): Observable<String> {
        return Observable.merge(readPublisher, writePublisher)
    }

    fun dispose() {
        writePublisher.onComplete()
        readPublisher.onComplete()
    }
}
