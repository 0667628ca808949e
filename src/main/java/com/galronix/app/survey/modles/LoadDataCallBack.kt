/*
 * Generic callback that receives either a loaded result or the failure.
 */
package com.galronix.app.survey.modles

interface LoadDataCallBack<T> {

    fun onSuccess(response:T)

    fun onFailed(throwable: Throwable)

}
