/*
 * Lets the user pick a time range, then fetches the connected device's log files whose timestamps
 * fall inside it over FTP, saves them on the phone, zips them and uploads the archive. Devices
 * arrive through DevManager.waitDev and are held in dev, which enables the download button, while
 * startTime and endTime hold the range. One download runs as a single main-thread coroutine: open
 * the phone hotspot, have the device join it, ask the device for FTP details, connect, list and
 * download the matching files, send a follow-up command, zip and upload. Any failed step shows a
 * failure tip and ends that coroutine, and the FTP client is closed when it completes, however it
 * ends.
 */
package com.galronix.app.survey.file

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.android.lib.ble.api.Dev
import com.android.lib.ble.api.DevManager
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.galronix.app.crm.commlib.ftp.FTPUtil
import com.galronix.app.crm.commlib.ftp.FtpUtils
import com.galronix.app.survey.R
import com.galronix.app.survey.main.log.LogConfig
import com.galronix.app.survey.wifi.WifiApAdmin
import com.galronix.app.util.extensions.setOnNoDoubleClickListener
import com.galronix.moudle.tts.TTSSpeech
import com.galronix.survey.lib.protocol.packet.app.DeviceOperationCommandPacketImpl
import com.galronix.survey.lib.protocol.packet.dev.NetworkStatusPacket
import com.galronix.survey.lib.protocol.packet.dev.FTPInfoStatusPacket
import com.galronix.survey.lib.protocol.packet.dev.OperationCommandResponsePacket
import com.tencent.mars.xlog.Log
import kotlinx.android.synthetic.main.activity_data_upload.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.withContext
import org.apache.commons.net.ftp.FTPClient
import rallatia.Tip
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Implements CoroutineScope on the main dispatcher, so every launch here runs on the UI thread and
 * all of them are cancelled together by cancel() in onDestroy.
 */
class DataUploadActivity : AppCompatActivity(), CoroutineScope by CoroutineScope(Dispatchers.Main) {

    /**
     * Inclusive lower bound of the log range in epoch milliseconds; set to today's midnight in
     * onCreate and replaced by the start picker.
     */
    var startTime: Long? = null

    /**
     * Device passed to setCurrentDev; it stays null until the first device is emitted, and the
     * download click does nothing while it is null.
     */
    var dev: Dev? = null

    /**
     * Inclusive upper bound of the log range; defaults to the moment onCreate runs.
     */
    var endTime: Long? = null

    /**
     * Job collecting the current device's timeFlow; cancelled and replaced when another device
     * arrives, so only one device updates tv_time.
     */
    var currentDevJob: Job? = null

    companion object {
        fun launcher(context: Context) {
            context.startActivity(Intent(context, DataUploadActivity::class.java))
        }
    }

    /**
     * Created in onCreate, before any click can reach openWifiAp.
     */
    lateinit var wifiApAdmin: WifiApAdmin

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_data_upload)
        wifiApAdmin = WifiApAdmin(this)
        // Default range: opening the screen at 14:30 gives a start of that day's 00:00:00 and an
        // end of 14:30.
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        startTime = calendar.timeInMillis
        tvStartTime.text = SimpleDateFormat("yyyy-MM-dd 00:00:00").format(calendar.timeInMillis)
        endTime = System.currentTimeMillis()
        tvEndTime.text = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())


        llStartTime.setOnNoDoubleClickListener {
            chooseStartTime()
        }
        llEndTime.setOnNoDoubleClickListener {
            choosheEndTime()
        }
        // Collects for the life of the scope; each emitted device replaces the current one.
        launch {
            DevManager.waitDev().collect {
                setCurrentDev(it)
            }
        }
        btnDownload.setOnNoDoubleClickListener {
            // Guards run in order: device present, valid range, write-settings permission, device
            // still connected. When the permission is missing, the request is shown and the user
            // must tap again afterwards.
            if (dev == null) return@setOnNoDoubleClickListener
            if (!verifyTime()) {
                return@setOnNoDoubleClickListener
            }
            if (!checkPermission()) {
                requestWriteSettingPermission()
                return@setOnNoDoubleClickListener
            }
            val devClint = dev!!.devClint
            if (devClint.bleDevice.isDisconnect()) return@setOnNoDoubleClickListener
            launch {
                Tip.showLoading(this@DataUploadActivity)
                //连接无人机热点
                val networkStatus = try {
                    var dev_wifi = openWifiAp()
                    //停顿两秒
                    delay(2000)
                    // The reply is either an OperationCommandResponsePacket, treated as failure,
                    // or a NetworkStatusPacket, which is accepted only when its status is 0x04.
                    // The 20000 is passed through to connectWifi.
                    val networkResponse = devClint.connectWifi(dev_wifi.first, dev_wifi.second, 20000)
                    if (networkResponse is OperationCommandResponsePacket) {
                        //设备连接wifi失败
                        Tip.showFailed(this@DataUploadActivity, R.string.device_connect_hotspot_faild)
                        return@launch
                    } else if (networkResponse is NetworkStatusPacket) {
                        Log.e("DeviceUpgradeActivity", "networkstatus:${networkResponse.networkStatus}")
                        if (networkResponse.networkStatus != 0x04) {
                            Tip.showFailed(this@DataUploadActivity, R.string.device_connect_hotspot_faild)
                            return@launch
                        }
                    }
                    Tip.showLoading(this@DataUploadActivity, R.string.device_connect_hotspot_success)
                    networkResponse
                } catch (ex: Exception) {
                    Log.e("DeviceUpgradeActivity", "device connect wifi error", ex)
                    //设备连接wifi失败
                    Tip.showFailed(this@DataUploadActivity, R.string.open_wifi_hotspot_faild)
                    return@launch
                }
                //---连接ftp
                val dev_ip = (networkStatus as NetworkStatusPacket).ipAddress.joinToString(".") { (it.toInt() and 0xFF).toString() }

                //2、发送下载日志任务命令然后获取ftp的地址
                val getFTPCmdPacket = DeviceOperationCommandPacketImpl()
                getFTPCmdPacket.operationCommand = 0xf1
                // Waits up to 6 seconds for an FTPInfoStatusPacket reply to the 0xf1 command; a
                // timeout yields null and ends the download.
                val ftpPacket = withTimeoutOrNull(6000) {
                    devClint.sendMessageAwaitResponseAsync(getFTPCmdPacket) { it is FTPInfoStatusPacket } as FTPInfoStatusPacket
                } ?: run {
                    Tip.showFailed(this@DataUploadActivity, R.string.ftp_connect_faild)
                    return@launch
                }


                // The data path is used both as the FTP working directory and as the root of the
                // file listing.
                var ftpUrl = ftpPacket.dataPath!!
                var ftpUserName = ftpPacket.userName!!
                var ftpPassWord = ftpPacket.password!!
                val ftpClient = FTPClient()
                // Registered on this coroutine's job so closeFtp runs after success, an early
                // return, an exception or cancellation.
                coroutineContext[Job]?.invokeOnCompletion { closeFtp(ftpClient) }
                try {
                    // Connects on the default dispatcher rather than the main thread; await
                    // rethrows a failed connect into the catch below.
                    GlobalScope.async {
                        if (!FtpUtils.connect(ftpClient, ftpUrl, dev_ip, FtpUtils.FTP_PORT, ftpUserName, ftpPassWord)) {
                            throw IllegalStateException("ftp connect failed")
                        }
                        //切换到ftp服务器工作目录
                        ftpClient.changeWorkingDirectory(ftpUrl)
                    }.await()
                } catch (ftpEx: Exception) {
                    Tip.showFailed(this@DataUploadActivity, R.string.ftp_connect_faild)
                    return@launch
                }

                Tip.showLoading(this@DataUploadActivity, R.string.ftp_connect_success)
                val wifi = applicationContext.getSystemService(Context.WIFI_SERVICE) as android.net.wifi.WifiManager

                val allFileList = try {
                    // Keeps a file only when the time parsed from its name lies within the range,
                    // both ends inclusive: with a range of 1000 to 5000, a timestamp of 5000 is
                    // kept and 5001 is dropped.
                    val listAllFilesAsync = FTPUtil.listAllFilesAsync(ftpClient, ftpUrl) { ftpFile ->
                        val fileName = ftpFile.name
                        val timestamp = UavDataTimeUtil.getLogFileTime(fileName)
                        startTime!! <= timestamp && endTime!! >= timestamp
                    }
                    listAllFilesAsync.await()
                } catch (e: Exception) {
                    //下载失败
                    Tip.showFailed(this@DataUploadActivity, R.string.device_log_download_faild)
                    return@launch

                }

                // Each listed pair holds the remote path first and a file entry with a size
                // second.
                var allFiles = allFileList.map { it.second }
                var ftpUrls = allFileList.map { it.first }
                if (allFiles.isEmpty()) {
                    Tip.showFailed(this@DataUploadActivity, R.string.device_log_download_faild)
                    return@launch
                }
                // Sums the sizes for download progress, e.g. 100, 250 and 50 give 400. reduceRight
                // throws on an empty list, which the check above rules out.
                val allSize = allFiles.map { it.size }.reduceRight { l, acc -> l + acc }
                //用于保存到手机的目录
                val phoneDirFile = File(LogConfig.SURVEY_DEVICE_LOG_PATH, System.currentTimeMillis().toString())
                phoneDirFile.mkdirs()
                val phoneDir = phoneDirFile.absolutePath
                if (!FTPUtil.downloadFilesAsync(ftpClient, ftpUrls, phoneDir, allSize).await()) {
                    Tip.showFailed(this@DataUploadActivity, R.string.device_log_download_faild)
                    return@launch
                }


                //下载完成发送日志回删
                val getLogDeleteCmdPacket = DeviceOperationCommandPacketImpl()
                // Sent only after every file has been stored on the phone; a send error is
                // reported as a download failure.
                getLogDeleteCmdPacket.operationCommand = 0xf2
                try {
                    devClint.sendMessageAsync(getLogDeleteCmdPacket)
                } catch (ex: Exception) {
                    Tip.showFailed(this@DataUploadActivity, R.string.device_log_download_faild)
                    return@launch
                }
                //下载完成
                Tip.showLoading(this@DataUploadActivity, R.string.device_log_download_success)
                //3、手机日志文件打包
                val logFiles = GlobalScope.async(Dispatchers.IO) {

                    LogFileUtils.zipLogFiles(phoneDirFile)

                }.await()

                //4、上传到服务器
                Tip.showLoading(this@DataUploadActivity, R.string.log_uploading)
                try {
                    // Upload runs on IO. The progress listener is empty, so only the loading tip
                    // shows, and any exception ends with the upload-failed tip.
                    withContext(Dispatchers.IO) {
                        uploadFiles(this@DataUploadActivity, logFiles, object : FilesUploadProgressListener {
                            override fun onFileTransform(file: File, fileSize: Long, transform: Long, totalProgress: Int, total: Long) {
                            }
                        })
                    }

                } catch (ex: Exception) {
                    Tip.showFailed(this@DataUploadActivity, R.string.log_update_faild)
                    return@launch
                }
                //下载完成
                Tip.showSuccess(this@DataUploadActivity, R.string.device_log_download_completed)

            }
        }
    }

    //开启热点
    suspend fun openWifiAp(): Pair<String, String> {
        // Seconds since the epoch make each hotspot name new per call, e.g. 1234567890 ms gives
        // "gs1234567".
        val name = "gs${System.currentTimeMillis() / 1000}"
        val password = "12345678"
        Pair(name, password)
        //第一步先关闭热点
        wifiApAdmin.closeWifiAp(this)
        //停顿五秒再打开热点
        delay(5000)
        return wifiApAdmin.openWifiAp(this, name, password)

    }


    private fun closeFtp(ftpClient: FTPClient) {
        // Runs in GlobalScope on IO so it still runs after the activity's scope is cancelled.
        // Logout and disconnect each have their own try, so a failed logout still lets disconnect
        // run, and errors are ignored.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                if (ftpClient.isConnected) {
                    ftpClient.logout()
                }
            } catch (e: Exception) {
            }
            try {
                if (ftpClient.isConnected) {
                    ftpClient.disconnect()
                }
            } catch (e: Exception) {
            }
        }
    }

    fun setCurrentDev(dev: Dev) {
        // Stops the previous device's time updates before switching devices.
        currentDevJob?.cancel()
        this@DataUploadActivity.dev = dev
        // The device ID is shown in hex, e.g. 255 shows as "ff".
        tv_name.text = "${dev.devID.toString(16)}"
        tv_time.text = "${dev.workTime}"
        btnDownload.isEnabled = true
        currentDevJob = launch {
            // Each emission re-reads dev.workTime instead of using the emitted value.
            dev.timeFlow.collect {
                tv_time.text = "${dev.workTime}"
            }
        }

    }

    fun verifyTime(): Boolean {

        // Both bounds must be set and the end must be strictly after the start, so equal times are
        // rejected with a spoken message.
        if (startTime == null) {
            TTSSpeech.speak(R.string.select_log_error_1)
            return false
        } else if (endTime == null) {
            TTSSpeech.speak(R.string.select_log_error_2)
            return false
        } else if (endTime!! <= startTime!!) {
            TTSSpeech.speak(R.string.select_log_error_3)
            return false
        }
        return true
    }

    fun checkPermission(): Boolean {
        // From API 23 the result comes from Settings.System.canWrite; below it, from the granted
        // state of WRITE_SETTINGS.
        return if (Build.VERSION.SDK_INT < 23) {
            ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED
        } else {
            Settings.System.canWrite(this)
        }
    }

    fun requestWriteSettingPermission() {
        // From API 23 this opens the system screen for this package's write-settings access.
        // Request code 100 is not handled here, so the result only matters on the next tap.
        if (Build.VERSION.SDK_INT >= 23) {
            val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
            intent.data = Uri.parse("package:$packageName")
            startActivityForResult(intent, 100)
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_SETTINGS), 100)
        }
    }

    /**
     * Shared by both pickers for their labels.
     */
    private val timeformat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    private fun chooseStartTime() {
        // Selects year through second. The picker opens on the current time, not the earlier
        // choice, and the range is checked only by verifyTime at download.
        val picker = TimePickerBuilder(this, object : com.bigkoo.pickerview.listener.OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View?) {
                startTime = date.time
                tvStartTime.text = timeformat.format(startTime)
            }

        })
            .setType(booleanArrayOf(true, true, true, true, true, true))
            .build()
        picker.setDate(Calendar.getInstance())
        picker.show()

    }

    private fun choosheEndTime() {
        // Same as the start picker, but sets endTime and its label.
        val picker = TimePickerBuilder(this, object : com.bigkoo.pickerview.listener.OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View?) {
                endTime = date.time
                tvEndTime.text = timeformat.format(endTime)
            }

        })
            .setType(booleanArrayOf(true, true, true, true, true, true))
            .build()

        picker.setDate(Calendar.getInstance())
        picker.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Cancelling the scope stops device collection and any running download, which also
            // triggers closeFtp through the job's completion handler. Exceptions are ignored.
            cancel()
        } catch (e: Exception) {
        }
    }

}
