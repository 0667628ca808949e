/*
 * Drives an over-the-air firmware upgrade for the Bluetooth device held by DevManager. The screen
 * compares the latest firmware info with the device's version and shows either an "up to date"
 * panel or an update panel. The update button leads through dialogs to a Wi-Fi or hotspot
 * credential form, and from there to deviceUpgrade. deviceUpgrade runs as one coroutine: it sends
 * the credentials over Bluetooth, orders a download through the backend, waits for progress
 * packets, restarts the firmware and reconnects. Every coroutine uses the activity's
 * Main-dispatcher scope, which onDestroy cancels; bleDevice, firmwareInfo and apIsOpen are shared
 * across these steps.
 */
package com.galronix.app.survey.file

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.provider.Settings
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.android.lib.ble.api.Dev
import com.android.lib.ble.api.DevManager
import com.clj.fastble.BleManager
import com.galronix.app.crm.commlib.config.ToolBarOptions
import com.galronix.app.crm.commlib.utils.BytesUtils
import com.galronix.app.crm.commlib.utils.ToastUtils
import com.galronix.app.survey.R
import com.galronix.app.survey.wifi.WifiApAdmin
import com.galronix.app.util.extensions.setOnNoDoubleClickListener
import com.galronix.moudle.tts.TTSSpeech
import com.galronix.survey.lib.protocol.packet.app.operation.FirmwareUpdateRestartImpl
import com.galronix.survey.lib.protocol.packet.app.operation.FirmwareUpdateViaBackendPacketImpl
import com.galronix.survey.lib.protocol.packet.dev.FirmwareUpdateProgressPacket
import com.galronix.survey.lib.protocol.packet.dev.NetworkStatusPacket
import com.galronix.survey.lib.protocol.packet.dev.OperationCommandResponsePacket
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.tencent.mars.xlog.Log
import java.lang.reflect.Method
import java.text.SimpleDateFormat
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.Channel
import rallatia.Tip

/**
 * Delegating CoroutineScope to a Main-dispatcher scope means every launch or async here starts on
 * the UI thread, and a single cancel() in onDestroy stops all of them.
 */
class DeviceUpgradeActivity : AppCompatActivity(), CoroutineScope by CoroutineScope(Dispatchers.Main) {


    val TAG = "DeviceUpgradeActivity"
    /**
     * Holds at most 16 pending firmware-info items before a sender suspends. The collector loop in
     * onCreate turns each received item into a choice of layout.
     */
    val firmwareInfoChannel = Channel<FirmwareInfo>(16)
    lateinit var wifiApAdmin: WifiApAdmin
    /**
     * This is the device the upgrade talks to. After a firmware restart,
     * checkFirmwareRestartSuccess replaces it with the reconnected instance, or with null if
     * reconnecting fails.
     */
    var bleDevice: Dev? = null
    /**
     * Read by the update button, both layouts and deviceUpgrade. deviceUpgrade only refreshes it
     * through getLatestFirmware when it is null.
     */
    var firmwareInfo: FirmwareInfo? = null
    /**
     * Set when the user picks the hotspot option in showChooseWifiDialog, before any hotspot is
     * opened. After the upgrade job it decides whether the hotspot gets closed, and onDestroy
     * reads it to decide whether tethering gets stopped.
     */
    var apIsOpen: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        )
        QMUIStatusBarHelper.translucent(this, 0)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        setContentView(R.layout.activity_device_upgrade)
        val options = ToolBarOptions().apply {
            titleId = R.string.firmware_upgrade
        }
        setToolBar(options)
        wifiApAdmin = WifiApAdmin(this)
        // Takes whatever device is current when the screen opens. setCurrentDevice then starts
        // observing it and loading its settings.
        bleDevice = DevManager.currentDev
        // 获取固件信息
        launch {
            setCurrentDevice(bleDevice)
        }
        // Runs until the channel is closed or the scope is cancelled. Cancellation surfaces as an
        // exception, which the catch below only logs.
        launch {
            try {
                for (firmInfo in firmwareInfoChannel) {
                    val latestVersion = firmInfo.version
                    val currentVersion = DevManager.currentDev?.deviceSetting?.getFirmwareVersionStr()
                    // This is a plain string equality with the version string from the device
                    // settings. A null current version (no device) never equals a version and so
                    // selects the update layout.
                    if (latestVersion == currentVersion) {
                        showLatestLayout()
                    } else {
                        showFirmwareUpdateLayout()
                    }
                }
            } catch (ex: Exception) {
                Log.e(TAG, "firmwareInfoChannel.receive() ex:$ex")
            }
        }
        // The button's flow depends on firmwareInfo!!.mandatory. A mandatory update first asks for
        // confirmation and offers only the hotspot route. An optional one offers hotspot (index 0)
        // or Wi-Fi (index 1). Every route checks the Bluetooth connection before it reaches
        // showChooseWifiDialog.
        findViewById<Button>(R.id.btnUpdate).setOnNoDoubleClickListener {
            val context = this@DeviceUpgradeActivity
            if (firmwareInfo!!.mandatory) {
                //强制升级，无法取消
                QMUIDialog.MessageDialogBuilder(context)
                    .setTitle(R.string.update_title)
                    .setMessage(R.string.update_message)
                    .addAction(R.string.confirm) { dialog, _ ->
                        val isConnect = bleDevice?.isConnected ?: false
                        // The connection state is read when the confirm action is tapped, not when
                        // the screen opened. A device that dropped in between gets the disconnect
                        // toast instead.
                        if (isConnect) {
                            val selectHotspots = "Hotspot"
                            // This dialog has just one item, so any selection follows the hotspot
                            // path. The outer confirm dialog is dismissed right after this one is
                            // shown.
                            QMUIDialog.CheckableDialogBuilder(context)
                                .addItems(
                                    arrayOf(selectHotspots),
                                ) { dialog, which ->
                                    val builder = context?.let {
                                        QMUIDialog.MessageDialogBuilder(it)
                                            .setTitle(R.string.tips)
                                            .setMessage(
                                                getString(
                                                    R.string.hotspot_tips
                                                )
                                            )
                                            .addAction(R.string.confirm) { dialog, _ ->
                                                dialog.dismiss()
                                                // The credential form opens only after the user
                                                // confirms the hotspot tips. Cancelling at any
                                                // dialog leaves no state changed.
                                                showChooseWifiDialog(HOTSPOT)
                                            }
                                            .addAction(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                                    }
                                    builder?.create()?.show()
                                    dialog.dismiss()
                                }

                                .addAction(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                                .create().show()
                            dialog.dismiss()

                        } else {
                            ToastUtils.showShort(R.string.device_bleDevice_disconnect)
                        }

                    }
                    .addAction(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                    .create().show()


            } else {
                //非强制升级
                val selectHotspots = "Hotspot"
                val selectWiFi = "WiFi"
                // `which` is the index into the array below: 0 selects the hotspot route and any
                // other index selects Wi-Fi.
                QMUIDialog.CheckableDialogBuilder(context)
                    .addItems(
                        arrayOf(selectHotspots, selectWiFi),
                    ) { dialog, which ->
                        val isConnect = bleDevice?.isConnected ?: false
                        Log.e(TAG, "0:$which*****isConnect:$isConnect")
                        if (which == 0) {
                            //热点
                            if (isConnect) {
                                // `context` is the activity and is never null here, so the `let`
                                // always builds the tips dialog.
                                val builder = context?.let {
                                    QMUIDialog.MessageDialogBuilder(it)
                                        .setTitle(R.string.tips)
                                        .setMessage(
                                            getString(
                                                R.string.hotspot_tips
                                            )
                                        )
                                        .addAction(R.string.confirm) { dialog, _ ->
                                            dialog.dismiss()
                                            showChooseWifiDialog(HOTSPOT)
                                        }
                                        .addAction(R.string.cancel) { dialog, _ -> dialog.dismiss() }

                                }
                                builder?.create()?.show()
                            } else {
                                ToastUtils.showShort(R.string.device_bleDevice_disconnect)
                            }
                        } else {
                            //wifi
                            if (isConnect) {
                                // Wi-Fi mode shows different tips text, then calls
                                // showChooseWifiDialog(WIFI), which clears apIsOpen. As a result,
                                // no hotspot is closed after the upgrade.
                                val builder = context?.let {
                                    QMUIDialog.MessageDialogBuilder(it)
                                        .setTitle(R.string.tips)
                                        .setMessage(getString(R.string.wifi_firmware_update_tips))
                                        .addAction(R.string.confirm) { dialog, _ ->
                                            dialog.dismiss()
                                            showChooseWifiDialog(WIFI)
                                        }
                                        .addAction(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                                }
                                builder?.create()?.show()
                            } else {
                                ToastUtils.showShort(R.string.device_bleDevice_disconnect)
                            }
                        }
                        // The choice dialog closes on every selection, including when the device
                        // turns out to be disconnected and only a toast is shown.
                        dialog.dismiss()
                    }

                    .addAction(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                    .create().show()
            }
        }
    }

    /**
     * The version label is built from firmwareInfo, not from the device. If firmwareInfo is null,
     * Kotlin's string template renders the suffix as the text "null".
     */
    fun showLatestLayout() {
        findViewById<TextView>(R.id.tvVersion).text =
            "${getString(R.string.current_vision)}${firmwareInfo?.version}"
        findViewById<RelativeLayout>(R.id.rlLatestFirmware).visibility = View.VISIBLE
        findViewById<ScrollView>(R.id.rlFirmwareDetail).visibility = View.GONE
    }

    /**
     * Fills the update panel from firmwareInfo and enables the update button. The `!!` reads for
     * size and date need firmwareInfo to be set before this runs.
     */
    private fun showFirmwareUpdateLayout() {
        findViewById<RelativeLayout>(R.id.rlLatestFirmware).visibility = View.GONE
        findViewById<ScrollView>(R.id.rlFirmwareDetail).visibility = View.VISIBLE
        findViewById<Button>(R.id.btnUpdate).isEnabled = true
        findViewById<TextView>(R.id.tvLatestVersion).text = firmwareInfo?.version
        // The size goes through BytesUtils.kbToMb, so fileSize is handled here as a kilobyte
        // count.
        findViewById<TextView>(R.id.tvSize).text =
            BytesUtils.kbToMb(firmwareInfo!!.fileSize.toDouble())
        // The upload date uses a fixed pattern with the default locale. For example, a value of
        // three and a half hours past midnight becomes "… 03:30:00".
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        findViewById<TextView>(R.id.tvUploadDate).text =
            simpleDateFormat.format(firmwareInfo!!.updateAt)
        findViewById<TextView>(R.id.tvVersionDetail).text =
            firmwareInfo?.description
    }

    /**
     * Stores the device, then starts two child coroutines only when it is non-null: one observes
     * device data and one loads its settings. The latest-firmware request is issued in every case,
     * and the Deferred it returns is not awaited here.
     */
    private
    /**
     * 设置当前连接的蓝牙设备
     *
     */
    fun setCurrentDevice(bleDevice: Dev?) {
        Log.e(TAG, "setCurrentDevice:${bleDevice?.hashCode()}")
        this.bleDevice = bleDevice
        bleDevice?.let {
            // 监听设备数据
            launch {
                observeCurrentDevice()
            }
            // 监听设备设置
            launch {
                CurrentDeviceLoader(it, this@DeviceUpgradeActivity).load()
            }
        }
        //获取最新的固件信息
        getLatestFirmware()
    }

    /**
     * Builds the credential form for Wi-Fi or hotspot mode. It pre-fills it from saved
     * SSID/password pairs and, on confirm, saves the pair and calls deviceUpgrade with it. The
     * dialog closes only when both fields are non-empty.
     */
    fun showChooseWifiDialog(type: Int) {
        val builder = AlertDialog.Builder(this@DeviceUpgradeActivity)
        val view = layoutInflater.inflate(R.layout.dialog_choose_wifi, null)
        // The confirm button and name label are looked up with IDs from the TTS module's R class,
        // while the other views use this app's R.
        val confirm: Button = view.findViewById(com.galronix.moudle.tts.R.id.btn_confirm) as Button
        val autoCompleteTextView = view.findViewById(R.id.atv_ssid) as AutoCompleteTextView
        val tvMessage = view.findViewById(R.id.tv_message) as TextView
        val btnSee = view.findViewById(R.id.btn_see) as TextView
        val tvName = view.findViewById(com.galronix.moudle.tts.R.id.tv_name) as TextView
        val tvPwd = view.findViewById(R.id.tv_pwd) as TextView
        val tvInform = view.findViewById(R.id.tv_inform) as TextView
        val ivShowPwd = view.findViewById(R.id.iv_show_pwd) as ImageView
        val edtPwd = view.findViewById(R.id.edtpwd) as EditText
        builder.setView(view)
        val dialog: AlertDialog = builder.show()
        // A Ref.BooleanRef holds the show/hide password state as a mutable cell. The click lambda
        // below captures it and flips it.
        val isShow = Ref.BooleanRef()
        isShow.element = false
        // Only type values equal to WIFI (1) or HOTSPOT (2) set labels and apIsOpen. Any other
        // value leaves the layout's default texts and apIsOpen unchanged.
        if (type == WIFI) {
            tvMessage.text = getString(R.string.wifi_account)
            tvName.text = getString(R.string.wifi_name)
            tvPwd.text = getString(R.string.wifi_pwd)
            tvInform.text = getString(R.string.wifi_inform)
            apIsOpen = false
        } else if (type == HOTSPOT) {
            tvMessage.text = getString(R.string.hotspot_account)
            tvName.text = getString(R.string.hotspot_name)
            tvPwd.text = getString(R.string.hotspot_pwd)
            tvInform.text = getString(R.string.hotspot_inform)
            apIsOpen = true
            btnSee.visibility = View.VISIBLE
            // Opens the system tethering settings screen by explicit component. If that activity
            // does not exist on a device, startActivity throws there, because nothing here catches
            // it.
            btnSee.setOnNoDoubleClickListener {
                //打开热点设置
                val intent = Intent()
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.action = Intent.ACTION_MAIN
                val cn = ComponentName(
                    "com.android.settings",
                    "com.android.settings.Settings\$TetherSettingsActivity"
                )
                intent.component = cn
                startActivity(intent)
            }
        }

        // Reloads the saved pairs from preferences each time the dialog opens, so the suggestions
        // include entries added in earlier dialogs.
        loadSsidAccount()
        // Snapshot of the keys in HashMap iteration order. The adapter and the selection listener
        // both index into this same list, so a position maps back to the right SSID.
        var ssids = ssidAccountMap.keys.toList()
        val adapter: ArrayAdapter<String> = ArrayAdapter<String>(
            this@DeviceUpgradeActivity,
            android.R.layout.simple_dropdown_item_1line, ssids
        )
        autoCompleteTextView.setAdapter(adapter)
        // Selecting a suggested SSID fills in the stored password for it. If the key is missing, a
        // null is set, which clears the password field.
        autoCompleteTextView.setOnItemSelectedListener(object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?, view: View?,
                position: Int, id: Long
            ) {
                val key = ssids[position]
                val password = ssidAccountMap[key]
                edtPwd.setText(password)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        })
        // Pre-fills the form with the last key in HashMap iteration order and its password. That
        // order, not the order the pairs were saved in, decides which pair appears.
        if (ssidAccountMap.isNotEmpty()) {
            autoCompleteTextView.setText(ssids.last())
            edtPwd.setText(ssidAccountMap[ssids.last()])
        }
        // Switching the transformation method resets the cursor, so the selection is moved back to
        // the end of the text after each toggle.
        ivShowPwd.setOnNoDoubleClickListener {
            // 切换密码明文/密文显示
            isShow.element = !isShow.element
            edtPwd.transformationMethod = if (isShow.element) {
                HideReturnsTransformationMethod.getInstance()
            } else {
                PasswordTransformationMethod.getInstance()
            }
            edtPwd.setSelection(edtPwd.text.length)
        }

        // An empty SSID is checked before an empty password, and only the first missing field gets
        // an error. A second click after correcting it re-runs both checks.
        confirm.setOnNoDoubleClickListener {
            //检查wifi名称和密码
            val ssidBefore = autoCompleteTextView.text
            val pwdBefore = edtPwd.text
            if (ssidBefore.isEmpty()) {
                autoCompleteTextView.setError(getString(R.string.please_enter))
                return@setOnNoDoubleClickListener
            }
            if (pwdBefore.isEmpty()) {
                edtPwd.setError(getString(R.string.please_enter))
                return@setOnNoDoubleClickListener
            }
            //检查凭证填写情况
            val ssid = autoCompleteTextView.text.toString()
            val pwd = edtPwd.text.toString()
            if (ssid.isEmpty()) {
                autoCompleteTextView.setError(getString(R.string.please_enter))
                return@setOnNoDoubleClickListener
            }
            if (pwd.isEmpty()) {
                edtPwd.setError(getString(R.string.please_enter))
                return@setOnNoDoubleClickListener
            }
            // The pair is saved before the upgrade starts, so it is remembered even if the upgrade
            // later fails. Saving an existing SSID overwrites its password.
            addSSID(ssid, pwd)
            deviceUpgrade(ssid, pwd)
            dialog.dismiss()
        }
    }


    /**
     * The coroutine here is the core of the upgrade. It gets firmware info if needed, opens a
     * hotspot when _ssid is null, sends the credentials to the device, starts a backend download,
     * waits for a final progress packet and restarts the firmware. Each failure shows a message
     * and returns early. A second coroutine then waits for the job, closes the hotspot and
     * dismisses the dialog.
     */
    fun deviceUpgrade(_ssid: String?, _pwd: String?) {
        var ssid = _ssid
        var pwd = _pwd
        var uavSsid = "$ssid\u0000"
        var uavPwd = "$pwd\u0000"

        FirmwareUpgradeDialogHelper.showLoading(this, R.string.loading)

        // 固件重启后是否重连成功
        var needSync = false

        // `async` in this Main scope runs the whole sequence on the UI thread, suspending at each
        // delay or device call. The local bleDevice!! pins the device as it was at start.
        val upgradeJob = async {
            val bleDevice = bleDevice!!
            // 检查是否获取到固件信息
            if (firmwareInfo == null) {
                // When firmware info is missing, the coroutine suspends until the IO load
                // finishes. A false result aborts the upgrade with a spoken message and sends no
                // command.
                if (!getLatestFirmware().await()) {
                    TTSSpeech.speak(R.string.get_firmware_info_fail)
                    return@async
                }
            }
            // Without a supplied SSID, a hotspot is created. This needs the system-settings write
            // permission, which is only requested here while the current attempt is abandoned.
            if (_ssid == null) {
                // 检查是否需要系统权限
                if (!checkPermission()) {
                    requestWriteSettingPermission()
                    Log.e(TAG, "not have permission")
                    ToastUtils.showShort(R.string.please_open_permission)
                    return@async
                }
                //热点密码和热点名称
                ssid = "gs" + System.currentTimeMillis() / 1000
                pwd = "12345678"

                // The hotspot name is "gs" followed by epoch seconds, with a fixed password. For
                // example, 5_000_999 ms gives "gs5000". The hotspot is closed, then after 5 s
                // reopened. The values returned by openWifiAp replace the requested ones, along
                // with their NUL-terminated forms.
                try {
                    // 1. 调用系统关闭 WiFi热点
                    wifiApAdmin.closeWifiAp(this@DeviceUpgradeActivity)
                    delay(5000)
                    // 2. 调用系统开启 WiFi热点
                    val hotspots = wifiApAdmin.openWifiAp(
                        this@DeviceUpgradeActivity,
                        ssid!!,
                        pwd!!,
                    )
                    ssid = hotspots.first
                    pwd = hotspots.second
                    uavSsid = "$ssid\u0000"
                    uavPwd = "$pwd\u0000"
                    apIsOpen = true
                } catch (e: Exception) {
                    Log.e(
                        TAG, "open wifi ap exception:$e"
                    )
                    FirmwareUpgradeDialogHelper.showLoading(
                        this@DeviceUpgradeActivity,
                        R.string.open_wifi_hotspot_faild
                    )
                    return@async
                }

                // Waits a further 5 s after the hotspot opens before the device is asked to join
                // it.
                delay(5000)
            }
            // 3. 下发指令，让设备连上WiFi热点
            FirmwareUpgradeDialogHelper.showLoading(
                this@DeviceUpgradeActivity,
                R.string.device_start_connect_hotspot
            )
            try {
                val devClint = bleDevice.devClint
                // Asks the device to join the network, giving it up to 60 000 ms to respond.
                val conResPkt = devClint.connectWifi(uavSsid, uavPwd, 60_000L)
                // An OperationCommandResponsePacket counts as failure. A NetworkStatusPacket fails
                // unless networkStatus equals 4. Any other result counts as success.
                val isConnectFailed = when (conResPkt) {
                    is OperationCommandResponsePacket -> {
                        true
                    }

                    is NetworkStatusPacket -> {
                        Log.e(TAG, "networkstatus:${conResPkt.networkStatus}")
                        conResPkt.networkStatus != 4
                    }

                    else -> {
                        false
                    }
                }
                if (isConnectFailed) {
                    FirmwareUpgradeDialogHelper.showLoading(
                        this@DeviceUpgradeActivity,
                        R.string.device_connect_hotspot_faild
                    )
                    TTSSpeech.speak(R.string.device_connect_hotspot_faild)
                    return@async
                }
            } catch (e: Exception) {
                Log.e(TAG, "device connect wifi error", e)
                FirmwareUpgradeDialogHelper.showLoading(
                    this@DeviceUpgradeActivity,
                    R.string.device_connect_hotspot_faild
                )
                TTSSpeech.speak(R.string.device_connect_hotspot_faild)
                return@async
            }

            FirmwareUpgradeDialogHelper.showLoading(
                this@DeviceUpgradeActivity,
                R.string.device_connect_hotspot_success
            )

            // 4. 下发固件升级指令，通过后台下载固件
            val firmwareUpdateResponse = run {
                // Keeps the firmware id as an Int and sends it as a Long in the command. The run
                // block yields the Int when both checks below pass.
                val firmwareId = firmwareInfo!!.id.toInt()
                val cmd = FirmwareUpdateViaBackendPacketImpl().apply {
                    this.firmwareId = firmwareId.toLong()
                }

                // A reply not received within 10 s, or any non-cancellation exception, becomes
                // null. CancellationException is rethrown so that destroying the activity still
                // stops the job.
                val cmdResPkt = try {
                    withTimeoutOrNull(10_000L) {
                        bleDevice.sendFirmwareUpdate(cmd)
                    }
                } catch (ce: CancellationException) {
                    throw ce
                } catch (e: Exception) {
                    Log.e(TAG, "send firmware update error", e)
                    null
                }
                if (cmdResPkt == null) {
                    FirmwareUpgradeDialogHelper.showLoading(
                        this@DeviceUpgradeActivity,
                        getString(
                            R.string.send_timeout,
                            getString(R.string.firmware_update_command)
                        )
                    )
                    return@async
                }
                // A non-zero commandResponse is shown to the user inside the
                // send_command_response_fail text, and the upgrade stops there.
                if (cmdResPkt.commandResponse != 0) {
                    FirmwareUpgradeDialogHelper.showLoading(
                        this@DeviceUpgradeActivity,
                        getString(
                            R.string.send_command_response_fail,
                            getString(R.string.firmware_update_command),
                            cmdResPkt.commandResponse
                        )
                    )
                    return@async
                }

                firmwareId
            }

            // 5. 等待固件升级结果
            val upDataPkt = awaitFirmwareUpgradeCompleted()
            // Null means no final progress packet arrived within the five-minute window set by
            // awaitFirmwareUpgradeCompleted.
            if (upDataPkt == null) {
                FirmwareUpgradeDialogHelper.showLoading(
                    this@DeviceUpgradeActivity,
                    getString(R.string.firmware_upgrade_timeout)
                )
                TTSSpeech.speak(R.string.firmware_upgrade_timeout)
                return@async
            }

            // Only progress 6 together with status 600 continues to the restart. Any other pair is
            // treated as an error.
            if (upDataPkt.progress != 6 || upDataPkt.status != 600) {
                //升级出错
                Log.e(TAG, "update error")
                // The error text comes from the packet itself. When it is null, nothing is shown
                // or spoken before returning, and the loading dialog keeps its last message.
                val updateFaildStr = upDataPkt.firmwareUpdateProgress(this@DeviceUpgradeActivity)
                if (updateFaildStr != null) {
                    FirmwareUpgradeDialogHelper.showLoading(this@DeviceUpgradeActivity, updateFaildStr)
                    TTSSpeech.speak(updateFaildStr)
                }
                return@async
            }

            // needSync stays false on every early return. It becomes true only when the restart
            // and reconnect succeed.
            needSync = checkFirmwareRestartSuccess(firmwareUpdateResponse)
        }

        // Runs after the upgrade job whether it finished or returned early. Because await
        // rethrows, an exception from the job stops this cleanup too.
        launch {
            upgradeJob.await()
            Log.e(TAG, "upgradeJob finish to dismiss tip")
            // In hotspot mode this closes the hotspot even when the job stopped before opening it,
            // since apIsOpen was already set by the dialog.
            if (apIsOpen) {
                //关闭wifi热点
                wifiApAdmin.closeWifiAp(this@DeviceUpgradeActivity)
                apIsOpen = false
            }
            // Both branches hold the final dialog message for 3 s and then dismiss it. needSync
            // only chooses between identical paths.
            if (!needSync) {
                // 结束固件更新
                delay(3_000L)
                FirmwareUpgradeDialogHelper.dismiss()
                return@launch
            }

            delay(3_000L)
            FirmwareUpgradeDialogHelper.dismiss()
        }
    }

    /**
     * 等待固件重启并重新连接设备
     *
     * @param _firmwareId Int
     * @return 是否重连成功
     */
    private suspend fun checkFirmwareRestartSuccess(
        _firmwareId: Int,
    ): Boolean {
        // Sends the restart command, shows the reboot wait, drops all Bluetooth connections, waits
        // 30 s and then scans for the device for up to 60 s. Only an exception while sending, or a
        // failed reconnect, returns false. The restart reply itself is not checked.
        val bleDevice = bleDevice!!

        // 1. 下发固件重启指令
        run {
            val lostPkt = FirmwareUpdateRestartImpl()
            try {
                // A timeout after 9 s yields null, which is discarded, so a device that does not
                // answer still goes on to the reboot wait.
                withTimeoutOrNull(9_000L) {
                    bleDevice.restartResponse(lostPkt)
                }
            } catch (ce: CancellationException) {
                throw ce
            } catch (e: Exception) {
                FirmwareUpgradeDialogHelper.showLoading(
                    this,
                    getString(R.string.reconnect_fail)
                )
                return false
            }

            FirmwareUpgradeDialogHelper.showLoading(
                this,
                getString(R.string.wait_firmware_reboot)
            )
            TTSSpeech.speak(R.string.wait_firmware_reboot)
            Log.e(TAG, "等待固件重启...")

            // Shows a dash as the current version while the device reboots and its version is
            // unknown.
            findViewById<TextView>(R.id.tvCurrentVersion).text = "-"

            delay(2000)

            // The device name is read through the activity field before disconnecting. The `!!`
            // throws if the device, client or Bluetooth object is null at this point.
            val deviceName = this.bleDevice?.devClint?.bleDevice?.deviceName!!
            this.bleDevice?.devClint?.bleDevice?.disconnect()
            // Drops every BLE connection held by BleManager, not only this device, so the
            // restarted device is found fresh by scanAndConnectRestartedDevice.
            BleManager.getInstance().disconnectAllDevice()

            // Gives the firmware 30 s to reboot before scanning starts.
            delay(30_000L)

            // With the timings used here, the worst case is about 9 + 2 + 30 + 60 = 101 seconds
            // before this method returns.
            val reBleDev =
                withTimeoutOrNull(TimeUnit.SECONDS.toMillis(60)) {
                    scanAndConnectRestartedDevice(bleDevice)
                }
            // The field is overwritten even when the reconnect fails, leaving it null for later
            // reads.
            this.bleDevice = reBleDev
            if (reBleDev == null) {
                val string = getString(R.string.reconnect_fail)
                TTSSpeech.speak(string)
                FirmwareUpgradeDialogHelper.showLoading(
                    this,
                    getString(R.string.reconnect_fail)
                )
                Log.e(
                    TAG,
                    "重连失败..."
                )
                return false
            }

            FirmwareUpgradeDialogHelper.showLoading(
                this,
                getString(R.string.reconnect_success)
            )

            // Switches to the "latest" panel, which shows firmwareInfo's version.
            showLatestLayout()
        }
        return true
    }

    /**
     * Wraps the device-taking overload in a five-minute limit (300 000 ms) and returns null on
     * timeout. It needs bleDevice to be non-null when called.
     */
    private suspend fun awaitFirmwareUpgradeCompleted(): FirmwareUpdateProgressPacket? {
        val bleDevice = bleDevice!!
        //等待升级结果
        val upDataPkt = withTimeoutOrNull(TimeUnit.MINUTES.toMillis(5)) {
            awaitFirmwareUpgradeCompleted(bleDevice)
        }
        return upDataPkt
    }

    /**
     * 获取最新的固件信息
     */
    fun getLatestFirmware(): Deferred<Boolean> {
        // The loading tip is shown on the calling thread before the work moves to the IO
        // dispatcher. The caller receives a Deferred of whether loading succeeded.
        Tip.showLoading(this)
        return async(Dispatchers.IO) {
            loadLatestFirmware(this@DeviceUpgradeActivity)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // On API 26 and up, this looks up ConnectivityManager's declared methods named
        // stopTethering by reflection and invokes the first one with argument 0. If none is found,
        // indexing methods[0] throws, and the empty catch swallows that like any other failure.
        try {
            if (apIsOpen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val manager =
                    getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val method: Array<Method> = manager::class.java.declaredMethods
                val methods = ArrayList<Method>()
                for (item in method) {
                    if (item.name == "stopTethering") {
                        methods.add(item)
                    }
                }
                methods[0].invoke(manager, 0)
            }
        } catch (_: Exception) {
        }
        // 里面会 job.cancel()
        cancel()
    }

    /**
     * Below API 23 the WRITE_SETTINGS grant is checked directly. From API 23 on, only
     * Settings.System.canWrite reports the special system-settings permission.
     */
    fun checkPermission(): Boolean =
        if (Build.VERSION.SDK_INT < 23) {
            ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.WRITE_SETTINGS
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            Settings.System.canWrite(this)
        }

    /**
     * From API 23 on, this opens the system screen for this package's write-settings access. Below
     * that, it makes a runtime request. Both use request code 100, and no result is handled in
     * this class.
     */
    fun requestWriteSettingPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            val intent =
                Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
            intent.data =
                Uri.parse("package:$packageName")
            startActivityForResult(intent, 100)
        } else {
            ActivityCompat.requestPermissions(
                this, arrayOf(android.Manifest.permission.WRITE_SETTINGS),
                100
            )
        }
    }

    @JvmOverloads
    fun setToolBar(options: ToolBarOptions, clickListener: View.OnClickListener? = null) {
        val toolbar = findViewById<Toolbar>(options.toolbarId)
        if (options.titleId != 0) {
            toolbar.setTitle(options.titleId)
        }
        // A non-empty titleString is applied after titleId, so it wins when both are set.
        if (!TextUtils.isEmpty(options.titleString)) {
            toolbar.title = options.titleString
        }
        if (options.logoId != 0) {
            toolbar.setLogo(options.logoId)
        }
        if (options.backgroundDrawable != null) {
            toolbar.background = options.backgroundDrawable
        }
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(options.isNeedNavigate)
        if (options.isNeedNavigate) {
            if (options.navigateId != 0) {
                toolbar.setNavigationIcon(options.navigateId)
            }
            // Without a custom listener, the navigation icon acts as the back button.
            if (clickListener == null) {
                toolbar.setNavigationOnClickListener { onBackPressed() }
            } else {
                toolbar.setNavigationOnClickListener(clickListener)
            }
        }
    }

    data class SsidAccount(val ssid: String, val password: String)

    /**
     * The mode values passed to showChooseWifiDialog. They are instance fields initialised when
     * the activity is constructed, before onCreate.
     */
    val WIFI = 1
    val HOTSPOT = 2
    /**
     * Preference key under which all saved SSID/password pairs are stored together as a single
     * JSON object.
     */
    val SSID_ACCOUNT = "ssidAccount"

    /**
     * In-memory copy of the saved pairs, keyed by SSID, so each SSID keeps only its latest
     * password.
     */
    val ssidAccountMap = HashMap<String, String>()
    val gson = Gson()


    /**
     * The saved JSON is parsed into a String map that replaces the current contents. If nothing is
     * stored, the map is left as it was.
     */
    private fun loadSsidAccount() {
        val type = object : TypeToken<Map<String, String>>() {}.type
        val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        val ssidAccountsStr = defaultSharedPreferences.getString(SSID_ACCOUNT, null)
        if (ssidAccountsStr != null) {
            val accounts2 = gson.fromJson<Any>(ssidAccountsStr, type) as Map<String, String>
            ssidAccountMap.clear()
            ssidAccountMap.putAll(accounts2)
        }
    }

    /**
     * Writes the whole map back as one JSON string. apply() saves it asynchronously.
     */
    private fun saveSsidAccount() {
        val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        val value = gson.toJson(ssidAccountMap)
        defaultSharedPreferences.edit().putString(SSID_ACCOUNT, value).apply()
    }

    /**
     * Adds or replaces the pair and saves the map right away. For example, saving ("Lab", "a1")
     * and then ("Lab", "b2") leaves only "b2" stored for "Lab".
     */
    private fun addSSID(ssid: String, pwd: String) {
        ssidAccountMap[ssid] = pwd
        saveSsidAccount()
    }

    /**
     * launcher starts this screen with an explicit Intent from the given context.
     */
    companion object {
        fun launcher(context: Context) {
            context.startActivity(Intent(context, DeviceUpgradeActivity::class.java))
        }
    }
}
