/*
 * Base of the handler chain: handlers form a doubly linked list where reads travel forward through
 * next to the nearest ReaderHandler and writes travel back through parent to the nearest
 * WriterHandler. Activation and destruction cascade forward from the handler they start on.
 */
package com.galronix.app.dgps.ble.pipline

import com.galronix.app.dgps.ble.BLEGatt
import com.galronix.app.util.ExceptionUtil
import com.tencent.mars.xlog.Log

/**
 * 蓝牙通道处理器
 */
abstract class BleChannelHandler(val pipline: BlePipline) {

    /**
     * 后一个handler,数据读消费
     */
    var next: BleChannelHandler? = null

    /**
     * 前一个handler，数据写
     */
    var parent: BleChannelHandler? = null

    /**
     * 销毁
     */
    open fun destroy() {

    }

    /**
     * 添加handler
     */
    fun addLast(bleChannelHandler: BleChannelHandler) {
        // Appends at the tail of the chain, however far down it is, and links the new handler back
        // to it.
        var tHandler: BleChannelHandler = this;
        while (tHandler.next != null) {
            tHandler = tHandler.next!!
        }
        tHandler.next = bleChannelHandler
        bleChannelHandler.parent = tHandler;
    }


    /**
     * 数据读
     * 在ble通道运行
     */
    fun <T> fireChannelRead(bleGatt: BLEGatt, data: T) {
        var tHandler = this.next
        // Handlers that only write are skipped; if no reader follows, the data is dropped
        // silently.
        while (tHandler != null && tHandler !is ReaderHandler<*>) {
            tHandler = tHandler.next
        }
        // An exception from a reader is logged and not rethrown to the caller.
        try {
            if (tHandler != null && tHandler is ReaderHandler<*>) {
                (tHandler as ReaderHandler<T>).read(bleGatt, data)
            }
        } catch (e: Exception) {
            Log.e("BleChannelHanfer", ExceptionUtil.getTrace(e))
        }
    }

    /**
     * 管道被激活，开始初始化数据
     * 在ble通道运行
     */
    open fun fireChannelActive(bleGatt: BLEGatt) {
        this.next?.fireChannelActive(bleGatt)
    }

    /**
     * 数据写
     * 在Ble通道运行
     */
    fun <T> fireChannelWrite(bleGatt: BLEGatt, data: T) {
        var tHandler = this.parent
        // Writes search backward, so a writer must sit before the caller in the chain.
        while (tHandler != null && tHandler !is WriterHandler<*>) {
            tHandler = tHandler.parent
        }
        try {
            if (tHandler != null && tHandler is WriterHandler<*>) {
                (tHandler as WriterHandler<T>).writer(bleGatt, data)
            }
        } catch (e: Exception) {
            Log.e("BleChannelHanfer", ExceptionUtil.getTrace(e))
        }
    }

    /**
     * 管道销毁
     * 在Ble通道运行
     */
    fun fireDestroy() {
        // Handlers further down are destroyed before this one.
        this.next?.fireDestroy()
        destroy()
    }
}
