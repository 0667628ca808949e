package com.galronix.lib.retrofit.extension.exception

/**
 * The server rejected the token (HTTP 401); the message is the server's code.
 */
class TokenInvalidException(message: String?) : RuntimeException(message)
