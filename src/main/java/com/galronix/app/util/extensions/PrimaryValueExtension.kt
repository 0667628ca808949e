/*
 * Converts between Byte, Int and Boolean, gives unsigned views of bytes and clamps Ints.
 */
package com.galronix.app.util.extensions

fun Byte.toBoolean(): Boolean {

    return this.toInt() != 0

}


fun Byte.toUnSiginInt(): Int {
    // The mask drops sign extension, so byte -1 becomes 255.
    return toInt() and 0xFF

}

fun Byte.toUnsiginHex(): String {
    var hex = Integer.toHexString(toUnSiginInt())
    // Pads to two digits, so 10 becomes "a" and then "0a".
    if (hex.length < 2) {
        hex = "0" + hex
    }
    return hex
}

fun Int.toBoolean(): Boolean {

    return this != 0

}

fun Boolean.toByte(): Byte {

    return if (this)
        1
    else
        0

}

fun Boolean.toInt(): Int {
    return if (this)
        1
    else
        0
}

fun Int.between(min: Int, max: Int): Int {

    // 15.between(0, 10) is 10, and when min > max the result is min.
    return Math.max(min, Math.min(this, max))

}
