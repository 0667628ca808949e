/*
 * Error consumer that ignores every throwable it receives and does nothing.
 */
package com.galronix.app.survey.main.home

private object InitDrawerViewsErrorIgnore5 : io.reactivex.functions.Consumer<Throwable> {
	override fun accept(e: Throwable?) {
	}
}
