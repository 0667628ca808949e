/*
 * Result callback with an extra doFinally hook for end-of-request cleanup.
 */
package com.galronix.app.survey.modles

interface LoadDataCallBack2<T> {

    fun doFinally()

    fun onSuccess(response:T)

    fun onFailed(throwable: Throwable)

}
