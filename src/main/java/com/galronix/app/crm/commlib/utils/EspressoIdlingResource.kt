/*
 * Shares one counting idling resource named GLOBAL. decrement is skipped while it reports idle, so
 * extra decrements are ignored.
 */
package com.galronix.app.crm.commlib.utils

object EspressoIdlingResource {

    private val RESOURCE = "GLOBAL"

    val countingIdlingResource = SimpleCountingIdlingResource(RESOURCE)

    fun increment() {
        countingIdlingResource.increment()
    }

    fun decrement() {
        if (!countingIdlingResource.isIdleNow) {
            countingIdlingResource.decrement()
        }
    }
}
