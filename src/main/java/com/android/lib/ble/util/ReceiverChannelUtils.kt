/*
 * Channel helpers: withScope cancels the channel after func returns or throws, and filterReceive
 * suspends, discarding values until one satisfies func.
 */
package com.android.lib.ble.util

import kotlinx.coroutines.channels.ReceiveChannel

inline fun <T, R> ReceiveChannel<T>.withScope(func: (ReceiveChannel<T>) -> R): R {
    try {
        return func(this)
    } finally {
        this.cancel()
    }
}


suspend fun <T> ReceiveChannel<T>.filterReceive(func: (T) -> Boolean): T {
    var value: T = this.receive()
    while (!func(value)) {
        value = this.receive()
    }
    return value
}
