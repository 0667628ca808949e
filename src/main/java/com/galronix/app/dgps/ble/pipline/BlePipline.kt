/*
 * Owns one handler chain and runs each operation on the shared BLE channel thread, so chain
 * rebuilds, reads, writes and teardown never overlap. initHandler must run before reads or writes,
 * which dereference the chain with !!. The first read after each rebuild fires activation before
 * delivering data.
 */
package com.galronix.app.dgps.ble.pipline

import com.galronix.app.dgps.ble.BLEGatt
import com.tencent.mars.xlog.Log

class BlePipline {
    var isActive = false

    var bleChannelHandler: BleChannelHandler? = null

    init {
        Log.e("BlePipline","init...")
        bleChannelThread.execute {
            Log.e("BLEChannelThread","run in thread")
        }
    }

    /**
     * 初始化数据
     */
    fun initHandler(action: BleChannelHandler.() -> Unit) {
        runInBleChannel(Runnable {
            // The old chain is torn down and isActive reset, so the next read activates the new
            // chain.
            bleChannelHandler?.fireDestroy()
            isActive = false
            bleChannelHandler = BleGattReadHandler(this)
            bleChannelHandler!!.addLast(BleGattWriteHandler(this))
            // The action runs on the head handler, so addLast calls inside it append after the
            // write handler.
            action(bleChannelHandler!!)
        })
    }

    /**
     * 读取数据
     */
    fun firChannelRead(bleGatt: BLEGatt, data: ByteArray) {
        runInBleChannel(Runnable{
            if (!isActive) {
                isActive = true
                bleChannelHandler!!.fireChannelActive(bleGatt)
            }
            (bleChannelHandler as BleGattReadHandler).read(bleGatt, data)
        })
    }

    /**
     * 写数据
     */
    fun fireChannelWrite(bleGatt: BLEGatt, data: Any) {
        runInBleChannel(Runnable {
            // Writes enter at the tail; e.g. in read, write, X with X only a reader, the search
            // goes back through parents to the write handler.
            var tHandler: BleChannelHandler = bleChannelHandler!!;
            while (tHandler.next != null) {
                tHandler = tHandler.next!!
            }
            if (tHandler is WriterHandler<*>) {
                (tHandler as WriterHandler<Any>).writer(bleGatt, data)
            } else {
                tHandler.fireChannelWrite(bleGatt, data)
            }
        })
    }

    /**
     * 销毁管道数据
     */
    fun fireDestory() {
        runInBleChannel(Runnable {
            bleChannelHandler?.fireDestroy()
        })
    }

    fun runInBleChannel(runnable: Runnable) {
        val name = Thread.currentThread().name
        // Code already on the channel thread runs at once instead of being queued behind later
        // tasks.
        if (name.startsWith("bleChannelThread_")) {
            runnable.run()
        } else {
            bleChannelThread.execute(runnable)
        }
    }
}
