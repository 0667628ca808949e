/*
 * Checks whether an exception's exact class, currently only TimeoutException, is listed;
 * subclasses do not match.
 */
package com.galronix.lib.retrofit.extension.exception

import java.util.concurrent.TimeoutException

/**
 * 网络请求异常白名单，校验器
 */
object RetryWriteList {

    private val writeList = arrayListOf<Any>(
        TimeoutException::class.java,
    )

    fun inWriteList(e: Exception): Boolean {
        return writeList.contains(e.javaClass)
    }

}
