/*
 * Pairs a message id with its type; as a data class it compares by both.
 */
package com.android.lib.ble.extensions

data class PacketId(val messageId: Int, val messageType: Int)
