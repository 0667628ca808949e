/*
 * A dialog that advertises this device over NSD, makes sure the shared SocketServer is listening,
 * and lists peers as ShareDevice messages arrive on the server's message flow. Tapping a row
 * builds one Fields payload from the selected offline fields, converting all GCJ-02 geometry to
 * WGS-84. It sends that payload, waits for a FieldAck, then closes and opens MainActivity whether
 * or not the send succeeded. The init order matters: initView creates the adapter that
 * subscribeMessage fills. Dismissing the dialog cancels the coroutine scope and stops the NSD
 * advertisement.
 */
package com.galronix.app.survey.offline.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ListView
import base.BaseDialog
import com.galronix.app.crm.commlib.db.UserDataBase
import com.galronix.app.crm.commlib.db.user.UserInfoDataSourse
import com.galronix.app.gs.lib.routeplan.utils.PositionUtil
import com.galronix.app.survey.R
import com.galronix.app.survey.bean.MapPoint
import com.galronix.app.survey.field.gcjListToWgs84
import com.galronix.app.survey.main.MainActivity
import com.galronix.app.survey.offline.bean.OfflineFieldBean
import com.galronix.app.survey.util.Const
import com.galronix.app.crm.commlib.utils.ToastUtils
import com.galronix.nsd.NsdServer
import com.galronix.protocol.model.FieldAck
import com.galronix.protocol.model.Fields
import com.galronix.protocol.model.ShareDevice
import com.galronix.socket.server.SocketServer
import com.google.gson.Gson
import com.tencent.mars.xlog.Log
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class DeviceListDialog(val mActivity: Activity, val selectFields: List<OfflineFieldBean>) : BaseDialog(mActivity), CoroutineScope {

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others, such as the
     * message collector. The handler prints uncaught exceptions instead of letting them reach the
     * thread.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main.immediate + object :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
        }
    }

    private lateinit var nsdServer: NsdServer

    private var mAdapter: ShareDeviceAdapter? = null

    private var mBtnRefresh: Button? = null
    private var mLvDevice: ListView? = null

    /**
     * initView must run first, because mAdapter is created there. If initServer ran first,
     * ShareDevice messages could be dropped by the null-safe call in subscribeMessage.
     */
    init {
        initView()
        initServer()
    }

    fun initServer() {
        // An empty channelGroup is treated as no server running, so a server is started on the
        // port NSD chose. Otherwise the existing SocketServer.port is advertised. Both branches
        // publish the same "from" and "port" attributes.
        if (SocketServer.channelGroup.isEmpty()) {
            nsdServer = NsdServer(mActivity)
            nsdServer.setAttribute("from", "survey")
            nsdServer.setAttribute("port", nsdServer.port.toString())
            nsdServer.startNsdService {
                // The server is started only after NSD registration calls back. It runs on the IO
                // dispatcher, and a start failure is only printed.
                launch(Dispatchers.IO) {
                    try {
                        SocketServer.startServer(nsdServer.port)

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        } else {
            nsdServer = NsdServer(mActivity)
            nsdServer.setAttribute("from", "survey")
            nsdServer.setAttribute("port", SocketServer.port.toString())
            nsdServer.startNsdService { }
        }
        subscribeMessage()
    }

    /**
     * The flow is collected on the main dispatcher until the scope is cancelled on dismiss.
     * Messages of any type other than ShareDevice are ignored.
     */
    fun subscribeMessage() {
        launch {
            SocketServer.subscribeMessageFlow().collect {
                when (it) {
                    is ShareDevice -> {
                        mAdapter?.addDevice(it)
                    }
                }
            }
        }
    }

    private fun initView() {
        val view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_device_list_survey, null)
        setContentView(view)
        mBtnRefresh = view.findViewById(com.galronix.moudle.tts.R.id.btn_confirm)
        mLvDevice = view.findViewById(R.id.lv_device)
        mAdapter = ShareDeviceAdapter(mActivity)
        mLvDevice?.setAdapter(mAdapter)
        // The tapped position is not used, so every row produces the same payload.
        // shareFieldByShareSheet runs synchronously in the click handler, before the coroutine
        // starts.
        mLvDevice?.setOnItemClickListener { parent, view, position, id ->
            val fieldsData = shareFieldByShareSheet()
            launch {
                try {
                    // This suspends until a message matching the FieldAck predicate arrives. A
                    // timeout or send error lands in the catch.
                    SocketServer.sendMessageAwaitResponseAsync(fieldsData) { it is FieldAck }
                    ToastUtils.showShort("发送成功")
                } catch (e: Exception) {
                    // A dismissed dialog cancels this scope: stop here. A reply timeout is a failure.
                    if (e is CancellationException && !isActive) throw e
                    e.printStackTrace()
                    Log.e("DeviceListDialog", "ex:" + e + " msg:" + e.message) // 捕获异常
                    ToastUtils.showShort("发送失败")
                }
                // This is reached after both success and a non-cancellation failure, so the dialog
                // always closes and navigates.
                dismiss()
                // The host activity must be a ShareFieldActivity, or this cast throws.
                val activity = mActivity as ShareFieldActivity
                mActivity.startActivity(
                    Intent(mActivity, MainActivity::class.java).apply {
                        putExtra(Const.KEY_REQUIRE, activity.require)
                        putExtra(Const.KEY_PATH, Const.PATH_MY_REQUIRE)
                    }
                )
                mActivity.finish()
            }
        }
        // Cancelling the scope ends message collection and any pending send. SocketServer itself
        // is not stopped here.
        setOnDismissListener {
            cancel("")
            nsdServer.stopNsdService()
        }
    }

    /**
     * Each distinct requireId is looked up as an offline Require, and the !! throws if one is
     * missing. Every selected field is saved with shareState 1 before the payload is built or
     * sent.
     */
    internal fun shareFieldByShareSheet(): Fields {
        var requireId = this.selectFields.map { it.field.requireId }.toSet()
        val requiers = requireId.map { id ->
            val require =
                UserDataBase.getInatance().requireInfoDao.getRequire(id, com.galronix.protocol.model.Require.OFFLINE_REQUIRE)
            require!!
        }
        val mixFieldDao = UserDataBase.getInatance().mixFieldDao
        for (item in this.selectFields) {
            item.field.shareState = 1
            mixFieldDao.saveMixField(
                item.field.toMixField()
            )
        }
        // Local indexes are seeded with epoch seconds and pre-incremented. At time T, two fields
        // needing an index get T+1 and T+2.
        var maxSaveFileIndex = (System.currentTimeMillis() / 1000).toInt()
        val list = this.selectFields.map { item ->
            val mixField = item.field.mapPoint.let {
                // The converted border and barrier lists go into a new MapPoint. The areas are
                // copied unchanged.
                val mapPoint = MapPoint().apply {
                    borderPoint = it.borderPoint.gcjListToWgs84()
                    val barrierPointTemp = arrayListOf<List<List<String>>>()
                    it.barrierPoint.forEach {
                        barrierPointTemp.add(it.gcjListToWgs84())
                    }
                    this.barrierPoint = barrierPointTemp
                    barrierArea = it.barrierArea
                    borderArea = it.borderArea
                }
                // This second toMixField call produces the object that is sent. Its json is
                // replaced with the WGS-84 geometry.
                item.field.toMixField().apply {
                    json = Gson().toJson(mapPoint)
                }
            }
            if (!TextUtils.isEmpty(item.field.comPolyJson)) {

                // The JSON is parsed into untyped lists, so Gson yields Double numbers. The casts
                // in convertGcjChannelToWgs rely on those Doubles.
                var comPolyJson = Gson().fromJson(item.field.comPolyJson, ArrayList::class.java)
                        as ArrayList<Any>

                convertComGcjToWgs(comPolyJson)
                mixField.comPolyJson = Gson().toJson(comPolyJson)
            }
            // Example: a field with fieldId "-1", or with localIndex -1 and userd 1 or 2, is sent
            // with fieldId "-" and a fresh localIndex.
            if (mixField.fieldId == "-1" || (mixField.localIndex == -1 && (mixField.userd == 1 || mixField.userd == 2))) {
                mixField.fieldId = "-"
                mixField.localIndex = ++maxSaveFileIndex
            }
            mixField
        }
        return Fields(requiers, list, UserInfoDataSourse.getInstance().currentUserInfo?.id)
    }

    /**
     * Only a 3-element structure is converted; any other size is left untouched. Element 0 holds
     * maps, each as [border wrapper, barrier list]. Elements 1 and 2 hold channel lists.
     */
    private fun convertComGcjToWgs(comPolyJson: ArrayList<Any>) {
        if (comPolyJson?.size == 3) {
            val mapArrays = comPolyJson[0] as ArrayList<Any>
            for (i in 0 until mapArrays.size) {
                val mapList = mapArrays[i] as ArrayList<Any>
                val borderList = mapList[0] as ArrayList<Any>
                val barrierList = mapList[1] as ArrayList<Any>
                val borderArray = borderList[0] as ArrayList<List<String>>
                val borderPolt = borderArray.gcjListToWgs84()
                // The list is cleared and refilled in place so that the enclosing structure,
                // serialized later, sees the converted points.
                borderArray.clear()
                borderArray.addAll(borderPolt)

                if (barrierList.size != 0) {
                    barrierList.forEach { barrier ->

                        val barrierArray = barrier as ArrayList<List<String>>
                        val barrierPolt = barrierArray.gcjListToWgs84()
                        barrierArray.clear()
                        barrierArray.addAll(barrierPolt)
                    }
                }
            }
            convertGcjChannelToWgs(comPolyJson[1] as ArrayList<Any>)
            convertGcjChannelToWgs(comPolyJson[2] as ArrayList<Any>)
        }
    }

    /**
     * Each channel is shaped as [[[a, b]], [[w, h]]]. Both pairs are passed through gcj_To_Gps84
     * and overwritten in place with wgLat and wgLon.
     */
    private fun convertGcjChannelToWgs(channelList: ArrayList<Any>) {
        channelList?.forEach { channel ->
            val c = channel as ArrayList<Any>
            val location = c[0] as ArrayList<Any>
            val size = c[1] as ArrayList<Any>
            val locationArray = location[0] as ArrayList<Any>
            val sizeArray = size[0] as ArrayList<Any>

            val lLat = locationArray[0] as Double
            val lLon = locationArray[1] as Double
            val locationWgs = PositionUtil.gcj_To_Gps84(lLat, lLon)
            locationArray[0] = locationWgs.wgLat
            locationArray[1] = locationWgs.wgLon

            val sSizeW = sizeArray[0] as Double
            val sSizeH = sizeArray[1] as Double
            val sizeWgs = PositionUtil.gcj_To_Gps84(sSizeW, sSizeH)
            sizeArray[0] = sizeWgs.wgLat
            sizeArray[1] = sizeWgs.wgLon
        }
    }

}
