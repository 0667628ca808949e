package com.galronix.app.survey.main.home

import java.util.concurrent.Callable

class ReceiverCallable(private val receiver: Any?
) : Callable<Any> {
    override fun call(): Any {
        // A null receiver throws NullPointerException when call() runs, not at construction.
        return receiver!!
    }
}
