/*
 * After a three-second timer, locate asks the presenter's mapMode, if non-null, to call
 * locationCenter(false) on the main thread; timer errors are ignored.
 */
package com.galronix.app.survey.main.home

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class LocationModelImp(val mainPresenter:MainPresenter):BaseImp(mainPresenter), MainCallBack.LocationModel {

    override fun locate() {
        Observable.timer(3,TimeUnit.SECONDS).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mainPresenter.mapMode?.locationCenter(false)
            },{ })
    }
}
