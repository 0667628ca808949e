package com.galronix.app.crm.commlib.cockroach

import android.os.Handler
import android.os.Looper

/**
 * Crash guard. Once installed, an exception on the main thread no longer ends the process: the
 * main looper is restarted and the exception is handed to the handler. Exceptions of other
 * threads go to the same handler through the default uncaught exception handler; such a thread
 * still ends, the process does not.
 */
object Cockroach {

    const val TAG = "Cockroach"

    interface ExceptionHandler {
        /**
         * Called on the thread that threw. For the main thread the looper resumes after this
         * returns, so the handler must not block it.
         */
        fun handlerException(thread: Thread, throwable: Throwable)
    }

    fun install(exceptionHandler: ExceptionHandler) {
        // Posted so the loop below runs inside the main looper. From then on, every message is
        // dispatched by the nested Looper.loop(), and an exception that escapes a message lands
        // in the catch instead of killing the main thread.
        Handler(Looper.getMainLooper()).post {
            while (true) {
                try {
                    Looper.loop()
                } catch (e: QuitCockroachException) {
                    // Thrown on purpose to leave the guard: the original main loop takes over
                    // again, and later main-thread exceptions are no longer caught here.
                    return@post
                } catch (e: Throwable) {
                    exceptionHandler.handlerException(Looper.getMainLooper().thread, e)
                }
            }
        }
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            exceptionHandler.handlerException(thread, throwable)
        }
    }
}
