/*
 * Sends AT-style commands to a BLE module through a BlePipline and waits for matching replies on
 * the shared BleCommandState read stream. Each public configuration call follows the same
 * sequence: it writes the escape sequence to enter command mode, then the query or set command,
 * then the exit command. Replies are matched by substring containment, and each wait is bounded by
 * a timeout. If a step after entering command mode fails, exit is still attempted before the error
 * is passed on.
 */
package com.galronix.app.dgps.ble

import com.galronix.app.dgps.ble.pipline.BlePipline
import com.galronix.app.dgps.ble.state.BleCommandState
import io.reactivex.Observable
import java.util.concurrent.TimeUnit.MILLISECONDS

object BleCommandUtil {
    const val QUERY_COMMAND = "ATS104?\r\n"
    const val ENTER_COMMAND = "+++"
    const val EXIT_COMMAND = "ATA\r\n"
    const val EXIT_REPONSE = "ATA\r\nOK"
    const val ENTER_REPONSE = "NO CARRIER\r\nOK"
    const val SAVE_COMMAND = "AT&W\r\n"
    const val SAVE_REPONSE = "AT&W\r\nOK"


    private fun enterCommandMode(
        blePipline: BlePipline,
        bleGatt: BLEGatt,
    ): Observable<String> {
        // Nothing is written until subscription, because fromCallable runs the write lazily. The
        // 5000 ms timeout covers both the write and the wait for the reply. take(1) completes the
        // stream on the first read that contains the expected text.
        return Observable.fromCallable { blePipline.fireChannelWrite(bleGatt, ENTER_COMMAND) }
            .flatMap {
                BleCommandState.observerRead().filter {
                    it.contains(ENTER_REPONSE)
                }.take(1)
            }
            .timeout(5000, MILLISECONDS)
    }

    private fun exitCommandMode(
        blePipline: BlePipline,
        bleGatt: BLEGatt,
    ): Observable<String> {
        // The wait for the exit reply is limited to 3000 ms. A timeout here errors the caller's
        // stream, except in the failure paths, where onErrorComplete swallows it.
        return Observable.fromCallable { blePipline.fireChannelWrite(bleGatt, EXIT_COMMAND) }
            .flatMap {
                BleCommandState.observerRead().filter { it.contains(EXIT_REPONSE) }.take(1)
            }
            .timeout(3000, MILLISECONDS)

    }

    private fun save(
        blePipline: BlePipline,
        bleGatt: BLEGatt,
    ): Observable<String> {
        return Observable.fromCallable { blePipline.fireChannelWrite(bleGatt, SAVE_COMMAND) }
            .flatMap {
                BleCommandState.observerRead().filter { it.contains(SAVE_REPONSE) }.take(1)
            }.timeout(3000, MILLISECONDS)
    }


    fun queryModuleId(
        blePipline: BlePipline,
        bleGatt: BLEGatt,
    ): Observable<Int> {
        // Each stage starts only after the previous one emits, so the query is written only once
        // the enter reply has been seen.
        return enterCommandMode(blePipline, bleGatt)
            .flatMap {
                Observable.fromCallable { blePipline.fireChannelWrite(bleGatt, QUERY_COMMAND) }
                    .timeout(3000, MILLISECONDS)
            }
            .flatMap {
                // The reply is matched by its "ATS104?" echo. If it has no second line, or that
                // line is not an integer, the mapping throws; exit is still sent before the
                // stream ends with that error.
                BleCommandState.observerRead().filter { it.contains("ATS104?") }
                    .take(1).timeout(3000, MILLISECONDS)
                    .map {
                        // the module id is on the second line of the reply
                        it.lines()[1].toInt()
                    }
                    .onErrorResumeNext { e: Throwable ->
                        exitCommandMode(blePipline, bleGatt).ignoreElements().onErrorComplete()
                            .andThen(Observable.error<Int>(e))
                    }
            }
            .flatMap {
                // Keeps the parsed id and drops the exit reply text. The id is therefore emitted
                // only after the module acknowledges exit.
                exitCommandMode(blePipline, bleGatt).map { _ ->
                    it
                }
            }.take(1)
    }

    fun setModuleId(
        blePipline: BlePipline,
        bleGatt: BLEGatt,
        moduleId: Int,
    ): Observable<Boolean> {
        // For example, moduleId 7 gives the command "ATS104=7\r\n", and the reply must contain
        // "ATS104=7\r\nOK".
        val command = "ATS104=$moduleId\r\n"
        val res = "${command}OK"
        return enterCommandMode(blePipline, bleGatt)
            .flatMap {
                Observable.fromCallable { blePipline.fireChannelWrite(bleGatt, command) }
                    .timeout(3000, MILLISECONDS)
            }
            .flatMap {
                BleCommandState.observerRead().filter { it.contains(res) }
                    .take(1).timeout(3000, MILLISECONDS)
                    .flatMap {
                        // AT&W is written only after the set command is acknowledged. A failure in
                        // either step reaches the handler below, which sends exit.
                        save(blePipline, bleGatt)
                    }
                    .onErrorResumeNext { e: Throwable ->
                        exitCommandMode(blePipline, bleGatt).ignoreElements().onErrorComplete()
                            .andThen(Observable.error<String>(e))
                    }
            }.flatMap {
                exitCommandMode(blePipline, bleGatt)
            }
            .map { true }.take(1)
    }
    fun writeCommand(msg:String,
                     blePipline: BlePipline,
                     bleGatt: BLEGatt):Observable<String> {
        // Does not enter command mode and waits for no reply. It emits msg as soon as the write
        // call returns.
        return Observable.fromCallable {
            blePipline.fireChannelWrite(bleGatt, msg)
            msg
        }
    }

}
