/*
 * On a failed plot-list request, loads the current requirement's online fields, merges them into
 * the presenter's list newest first, and then reports the original failure to the view. The work
 * runs once on an Observable bound to the view's lifecycle; errors while loading are dropped by
 * the empty subscriber.
 */
package com.galronix.app.survey.field.list

import com.galronix.app.crm.commlib.utils.RxUtils
import com.galronix.app.survey.bean.Field2
import com.galronix.app.util.extensions.lifecycle
import io.reactivex.Observable
import io.reactivex.functions.Consumer

     class OnFailErrorConsumer(val presenter:PlotListPresenter) : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            Observable.just(true)
                    .lifecycle(presenter.view.getLifecycleOwner())
                    .map {
                        // mRequire must be set; a null requirement throws inside map, which skips
                        // doOnNext but still reaches doFinally.
                        val result = presenter.fieldRepository.mixFieldDataSourse.getOnlineField(presenter.mRequire!!.id)
                        result.map { field -> Field2.createAsMixField(field).also { it.convertJsData() } }
                    }
                    .compose(RxUtils.setNetUIThread())
                    .doOnNext { fields ->
                        presenter.mField2List.addAll(fields)

                        // sortedWith returns a new list, so it is copied back over the original;
                        // the result is ordered by update_time, newest first.
                        presenter.mField2List.sortedWith(RefreshUpdateTimeComparator()).apply {
                            presenter.mField2List.clear()
                            presenter.mField2List.addAll(this)
                        }
                    }
                    .doFinally {
                        try {
                            presenter.view.showGetPlotListFailed(t)

                        }catch (e:Exception){
                            //可能本Activity结束，而RxJava还在请求。
                            e.printStackTrace()
                        }
                    }.subscribe({}, {})
        }

    }
