/*
 * Admits each key once per time window: tryPut stores the key, and an RxJava timer removes it when
 * the window ends so the key is admitted again.
 */
package com.galronix.app.util

import io.reactivex.Observable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 *@description 一段时间内只执行一次
 */
object TimeCache {

    private val cache: ConcurrentHashMap<Any,Any> = ConcurrentHashMap()

    /**
     * @param key
     * @param value
     * @param time 会被缓存的时间
     * @param timeUnit
     * @return 是否应该被执行
     */
    fun tryPut(key: Any,value: Any,time: Long,timeUnit: TimeUnit): Boolean{
        // putIfAbsent is atomic, so among concurrent callers with the same key only one sees null
        // and gets true.
        val prevElement =  cache.putIfAbsent(key,value)
        if(prevElement == null){
            Observable.timer(time,timeUnit).subscribe { cache.remove(key) }
            return true
        }else{
            return false
        }

    }



    fun cacheSize(): Int {
        return cache.size
    }
}
