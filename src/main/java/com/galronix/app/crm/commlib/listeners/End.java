/*
 * Single-method callback that hands one value of type T to whoever receives it.
 */
package com.galronix.app.crm.commlib.listeners;

/**
 * 通用的结束结果通知接口
 */
public interface End<T>{

    void end(T data);
}
