/*
 * One bus message: its state, the published object and an optional error cause.
 */
package com.galronix.app.util.extensions

class DataNotify(val state: DataNotifyState, val data: Any, val throwable: Throwable? = null) {

}
