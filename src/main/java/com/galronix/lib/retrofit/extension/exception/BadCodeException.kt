package com.galronix.lib.retrofit.extension.exception

/**
 * The server answered with a failure code; the message is the server's.
 */
class BadCodeException(message: String?) : RuntimeException(message)
