/*
 * Captures error-level logcat output for the current process and appends it to date-named log
 * files under dirPath. start() launches a background thread running LogRunnable, which repeatedly
 * spawns a logcat process and copies matching lines into the open file, restarting the process
 * whenever its stream ends. checkNextDay arms a timer for the next local midnight that starts a
 * fresh LogRunnable, cancels the previous one and rearms itself. dirPath is lateinit, so it must
 * be assigned before start() is called.
 */
package com.galronix.app.util

import android.annotation.SuppressLint
import android.util.Log
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit

object LogCatHelper {

    /**
     * Process id of this app, used to pick out this process's lines from logcat.
     */
    private val appid = android.os.Process.myPid()

    /**
     * Pending midnight timer; it is disposed before each reschedule so only one stays armed.
     */
    private var nextDayDisposable: Disposable? = null

    private val TAG = "LogCatHelper"

    private var logThread: Thread? = null

    /**
     * Volatile because the midnight timer callback swaps it on the main thread.
     */
    @Volatile
    private var logRunnable: LogRunnable? = null

    lateinit var dirPath: String

    /**
     * SimpleDateFormat pattern used to name log files; with the default, each calendar day gets
     * its own "<date>.log".
     */
    var logFileFormat: String = "yyyyMMdd"  //日志文件按照某种格式开启新的文件

    fun start() {
        val dir = File(dirPath)
        if (!dir.exists()) {
            dir.mkdirs()
        }

        // Only the first call starts a capture thread; later calls just re-arm the midnight timer.
        if (logThread == null) {
            logRunnable = LogRunnable(appid, dirPath, logFileFormat)
            logThread = Thread(logRunnable)
            logThread!!.start()
        }
        checkNextDay()
    }

    @SuppressLint("SimpleDateFormat")
    private fun checkNextDay() {
        val time = System.currentTimeMillis()
        val sdf = SimpleDateFormat("yyyyMMdd")
        val dateString = sdf.format(time)
        // Formatting and then parsing truncates the current time to today's local midnight; at
        // 14:30 the delay becomes tomorrow's midnight minus now, about 9.5 hours.
        val date = sdf.parse(dateString)
        val timeOfZero = date.time
        val nextDay = timeOfZero + 24 * 60 * 60 * 1000
        val next = sdf.format(nextDay)
        Log.e(TAG, "next  day is:" + next)

        nextDayDisposable?.dispose()
        nextDayDisposable = Observable.timer(nextDay - time, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The new runnable starts before the old one is cancelled, so capture does not
                    // stop across the rollover.
                    val oldRunnable = logRunnable
                    logRunnable = LogRunnable(appid, dirPath, logFileFormat)
                    logThread = Thread(logRunnable)
                    logThread!!.start()
                    oldRunnable?.cancel()  //停止原来的旧的
                    checkNextDay()
                }, {
                    Log.e(TAG, ExceptionUtil.getTrace(it))
                })
    }

    private class LogRunnable(pid: Int, dirPath: String, logFileFormat: String) : Runnable {
        private val dirPath: String
        private val logFileFormat: String
        private val TAG = "LogCatHelper"
        private val mPid: String
        private var fos: FileOutputStream? = null
        private var mProcess: Process? = null
        private val cmds: String
        @Volatile
        private var cancle = false
        private var mReader: BufferedReader? = null

        init {
            this.dirPath = dirPath
            this.logFileFormat = logFileFormat
            mPid = "" + pid
            // The same pid string also filters lines inside run().
            cmds = "logcat *:e | grep \"(" + mPid + ")\""
            try {
                checkToCreateLogFile()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        @SuppressLint("SimpleDateFormat")
        private fun checkToCreateLogFile() {
            val dir = File(dirPath)
            if (!dir.exists()) {
                dir.mkdirs()  //创建文件夹
            }
            val time = System.currentTimeMillis()
            val sdf = SimpleDateFormat(logFileFormat)
            val dateString = sdf.format(time)
            val file = File(dirPath, "$dateString.log")
            if (!file.exists()) {

                fos?.flush()
                IOUtil.close(fos)

                val createNewFile = file.createNewFile()
                Log.e(TAG, "create new file:" + file.absolutePath + " success:" + createNewFile)
                fos = FileOutputStream(file, true)
            } else {
                //如果日志文件存在 则创建输出流
                if (fos == null) {
                    fos = FileOutputStream(file, true)
                }

            }

        }

        fun cancel() {
            cancle = true
            Log.e(TAG, "cancel log")
        }

        /**
         * Destroying the process ends the reader's stream, and nulling fos makes the next
         * checkToCreateLogFile reopen a file.
         */
        private fun stopProcessAndClose() {
            Log.e(TAG, "stop trance log process")
            try {
                mProcess?.destroy()  //结束当前的
                mProcess = null
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e(TAG, ExceptionUtil.getTrace(e))
            }
            try {
                IOUtil.close(mReader)
                IOUtil.close(fos)
                mReader = null
                fos = null
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e(TAG, ExceptionUtil.getTrace(e))
            }
        }

        /**
         * 需要中断时  可以直接关闭程序  然后让线程自动完成
         */
        override fun run() {
            // Each pass opens or rolls the file and starts a new logcat process; the loop exits
            // only after cancel().
            while (true) {
                if (cancle) {
                    break   //结束当前线程
                }
                try {
                    checkToCreateLogFile()
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.e(TAG, ExceptionUtil.getTrace(e))
                }
                try {
                    Log.e(TAG, "start trance log process")
                    mProcess = Runtime.getRuntime().exec(cmds)
                    mReader = BufferedReader(InputStreamReader(mProcess!!.inputStream), 4096)
                    var line: String? = mReader!!.readLine()
                    // cancle is checked only between lines, so a cancelled runnable stops after
                    // its next line arrives.
                    while (line != null && !cancle) {
                        if (line.isEmpty()) {
                            line = mReader!!.readLine()
                            continue
                        } else if (fos != null && line.contains(mPid)) {
                            fos!!.write((line + "\r\n").toByteArray())
                            fos!!.flush()
                            line = mReader!!.readLine()
                            continue
                        }
                        // With no open file, it waits 200 ms and leaves the read loop so the next
                        // pass can retry opening one.
                        if (fos == null) {
                            Thread.sleep(200)
                            break
                        }
                        line = mReader!!.readLine()
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.e(TAG, ExceptionUtil.getTrace(e))
                } finally {
                    stopProcessAndClose()
                }
            }
        }
    }
}
