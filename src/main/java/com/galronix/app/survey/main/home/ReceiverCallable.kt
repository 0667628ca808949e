/*
 * Callable that returns the given receiver, or throws NullPointerException when it is null.
 */
package com.galronix.app.survey.main.home

import java.util.concurrent.Callable

private class ReceiverCallable(private val receiver: Any?) : Callable<Any> {
	override fun call(): Any {
		return receiver ?: throw NullPointerException()
	}
}
