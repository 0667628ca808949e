/*
 * An Exception subclass for a failed hotspot start; its five constructors pass message, cause and
 * the suppression and stack-trace flags straight to Exception.
 */
package com.galronix.app.survey.wifi

/**
 * Description:打开wifi热点失败
 */
class OpenWifiApException : Exception {
    constructor() : super()

    constructor(message: String?) : super(message)

    constructor(message: String?, cause: Throwable?) : super(message, cause)

    constructor(cause: Throwable?) : super(cause)

    constructor(message: String?, cause: Throwable?, enableSuppression: Boolean, writableStackTrace: Boolean) : super(message, cause, enableSuppression, writableStackTrace)
}
