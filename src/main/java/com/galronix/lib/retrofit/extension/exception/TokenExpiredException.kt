package com.galronix.lib.retrofit.extension.exception

/**
 * The server reports the user's token as expired.
 */
class TokenExpiredException(message: String?) : RuntimeException(message)
