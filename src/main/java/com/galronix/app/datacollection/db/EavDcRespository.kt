/*
 * Saves, reads and deletes CommonData records through db.commonDao, each call wrapped in a
 * one-item RxJava Observable. Every DAO call holds the lock on the shared db object, so the three
 * operations never overlap. Save and delete subscribe to themselves and only log failures.
 */
package com.galronix.app.datacollection.db

import com.galronix.app.util.extensions.applyScherdulers

import android.util.Log
import io.reactivex.Observable

class EavDcRespository(val db: DCDataBase) {
    // 保存
    fun saveData(commonData:CommonData){
        // Any save failure goes to the error handler and is logged.
        Observable.just(commonData)
        .map {
            synchronized(db){
                db.commonDao.saveData(commonData)
            }
        }.applyScherdulers()
            .subscribe({ }, { Log.e("EavDcRespository", "saveData failed", it) })
    }
    // 获取，最多 limit 条
    fun getDatas(limit: Int):Observable<ArrayList<CommonData>>{
        // No schedulers are applied here, so the query runs only when the caller subscribes, and
        // on the thread the caller chooses.
        return Observable
            .just(ArrayList<CommonData>())
            .map {
                synchronized(db){
                    it.addAll(db.commonDao.getDatas(limit))
                }
                it
            }
    }
    // 删除
    fun deleteDatas(datas:List<CommonData>){
        Observable.just(datas)
            .map {
                synchronized(db) {
                    db.commonDao.deleteDatas(*datas.toTypedArray())
                }
            }.applyScherdulers()
            .subscribe({ }, { Log.e("EavDcRespository", "deleteDatas failed", it) })
    }
}
