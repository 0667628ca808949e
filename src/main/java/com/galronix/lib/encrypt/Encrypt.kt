/*
 * Exposes native encrypt and decrypt calls, loading the "encrypt" library when the object is first
 * used.
 */
package com.galronix.lib.encrypt

object Encrypt {

    init {
        System.loadLibrary("encrypt")
    }

    external fun encryptData(devID: Int, byteArray: ByteArray): Int

    external fun decryptData(devID: Int, byteArray: ByteArray, size: Int, decryptArray: ByteArray): Int

}
