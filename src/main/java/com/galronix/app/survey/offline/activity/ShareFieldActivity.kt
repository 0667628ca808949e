/*
 * Shows the locally stored locked fields of one Require and lets the user select some of them,
 * then either share or unlock them, depending on the action passed in the intent. initViews reads
 * the action and Require and starts an auto-refresh, and onRefresh then calls getLockFields, which
 * loads, sorts and filters database rows into a LiveData. The observer of that LiveData replaces
 * mItemList and resets the selection. The selection is tracked both on each bean's isSelected and
 * in mSelectedItemList, and the select-all row and the item clicks keep the two in step. Sharing
 * converts coordinates from GCJ-02 to WGS84 and sends JSON through a share chooser, while
 * unlocking posts the field ids to the server and deletes the fields the server confirms.
 */
package com.galronix.app.survey.offline.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.lifecycle.liveData
import androidx.recyclerview.widget.LinearLayoutManager
import com.galronix.app.crm.commlib.base.KtBaseActivity
import com.galronix.app.crm.commlib.config.ToolBarOptions
import com.galronix.app.crm.commlib.db.UserDataBase
import com.galronix.app.crm.commlib.db.field.MixField
import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.app.crm.commlib.db.user.UserInfoDataSourse
import com.galronix.app.crm.commlib.retrofit.RetrofitFactory
import com.galronix.app.crm.commlib.utils.ToastUtils
import com.galronix.app.crm.commlib.utils.UniqueID
import com.galronix.app.gs.lib.routeplan.bean.Gps
import com.galronix.app.gs.lib.routeplan.utils.PositionUtil
import com.galronix.app.survey.R
import com.galronix.app.survey.api.RequireApi
import com.galronix.app.survey.bean.Field2
import com.galronix.app.survey.bean.MapPoint
import com.galronix.app.survey.bean.ShareData
import com.galronix.app.survey.field.gcjListToWgs84
import com.galronix.app.survey.main.MainActivity
import com.galronix.app.survey.offline.adapter.OfflineFieldAdapter
import com.galronix.app.survey.offline.bean.OfflineFieldBean
import com.galronix.app.survey.util.Const
import com.galronix.app.util.extensions.applyScherdulers
import com.galronix.app.util.extensions.lifecycle
import com.galronix.app.util.extensions.setOnNoDoubleClickListener
import com.galronix.lib.retrofit.extension.exception.BadCodeException
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.offline_field_activity.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import recyclerview.BaseRecyclerAdapter

/**
 * Delegating to MainScope gives the activity a coroutine scope, which onDestroy cancels; the
 * activity also handles the refresh layout's pull and load-more events.
 */
class ShareFieldActivity : KtBaseActivity(), CoroutineScope by MainScope(),
    OnRefreshListener, OnLoadMoreListener {

    companion object {

        const val SHARE_FIELD = 1

        const val UNLOCK_FIELD = 2

        /**
         * The extras keys "value" and "value1" must match the ones initViews reads; action
         * defaults to 1, which is SHARE_FIELD.
         */
        fun launch(context: Context, require: Require, action: Int = 1) {
            val intent = Intent(context, ShareFieldActivity::class.java)
            intent.putExtra("value", action)
            intent.putExtra("value1", require)
            context.startActivity(intent)
        }

    }

    private lateinit var mAdapter: OfflineFieldAdapter
    /**
     * The adapter is built on this exact list object, so reloads change its contents instead of
     * replacing it.
     */
    private var mItemList = ArrayList<OfflineFieldBean>()
    /**
     * Holds the same bean instances as mItemList whose isSelected is true; every reload clears it.
     */
    var mSelectedItemList = ArrayList<OfflineFieldBean>()
    var action = 1
    var mDeviceListDialog: DeviceListDialog? = null
    lateinit var require: Require

    override fun initArguments(savedInstanceState: Bundle?) {

    }

    override fun initViews(savedInstanceState: Bundle?) {

        // A missing action falls back to 1, so the screen behaves as share; any value other than
        // UNLOCK_FIELD also gets the send title.
        action = intent.getIntExtra("value", 1)
        // The cast throws if the extra is absent, so the screen must be opened with a Require, as
        // launch does.
        require = intent.getSerializableExtra("value1") as Require

        val toolBarOption = ToolBarOptions()
        toolBarOption.isNeedNavigate = true
        when (action) {
            UNLOCK_FIELD -> {
                toolBarOption.titleString = getString(R.string.unlock)
                btnCache.text = getString(R.string.unlock)
            }
            else -> {
                toolBarOption.titleString = getString(R.string.send)
                btnCache.text = getString(R.string.send)
            }
        }

        setToolBar(toolBarOption)

        btnCancel.visibility = View.GONE

        mAdapter = OfflineFieldAdapter(rvField, mItemList, R.layout.offline_field_item)
        rvField?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }
        refreshLayout?.apply {
            // Load-more is disabled, and onLoadMore only closes the footer, so all fields arrive
            // in one load.
            setEnableLoadMore(false)
            setOnRefreshListener(this@ShareFieldActivity)
            setOnLoadMoreListener(this@ShareFieldActivity)
            // autoRefresh fires onRefresh, which performs the first load of the list.
            autoRefresh()
        }

        initListener()
    }

    override fun onRefresh(refreshLayout: RefreshLayout?) {
        // The spinner is closed at once; the database load continues on its own.
        refreshLayout?.finishRefresh()
        getLockFields()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout?) {
        refreshLayout?.finishLoadMore()
    }

    @Suppress("UNCHECKED_CAST")
    private fun getLockFields() {
        // The liveData builder runs this block once it is observed, so the query starts when the
        // observer below is attached.
        var liveData = liveData<List<OfflineFieldBean>> {
            UserDataBase.getInatance().mixFieldDao.getLockFields(require.id)
                .map {
                    // Each stored MixField row becomes a Field2 with its JS data converted and is
                    // wrapped as an unselected bean.
                    val field = Field2.createAsMixField(it)
                    field.convertJsData()
                    //默认不选中
                    OfflineFieldBean(field, false)
                }
                .toMutableList().apply {
                    // Newest update_time comes first; lists of zero or one item skip the sort.
                    if (this.size > 1) {
                        sortByDescending { it.field.update_time }
                    }
                }.also {
                    // Unlock mode drops fields with id "-1", which unlockFields would not send
                    // anyway; any other action value emits nothing, so the observer never fires.
                    when (action) {
                        SHARE_FIELD -> emit(it)
                        UNLOCK_FIELD -> emit(it.filter { it.field.id != "-1" })
                    }
                }
        }
        // Each emission replaces the contents of mItemList and clears the selection and the
        // select-all box, so no selection points at a bean that is no longer shown.
        liveData.observe(lifecycleOwner) {
            mItemList.clear()
            mItemList.addAll(it)

            mSelectedItemList.clear()
            cbGroup.isChecked = false

            mAdapter.notifyDataSetChanged()
        }
    }

    private fun initListener() {
        //全选
        llAll.setOnNoDoubleClickListener {

            // With an empty list a click does nothing, and the checkbox stays as it is.
            if (mItemList.isEmpty()) {
                return@setOnNoDoubleClickListener
            }

            // The current box state decides the direction. For example, with 3 items and the box
            // unchecked, all 3 become selected, mSelectedItemList gets the 3 beans and the box
            // turns checked; a second click clears them all.
            val selectAll = cbGroup.isChecked

            mItemList.forEach {
                it.isSelected = !selectAll
            }

            mSelectedItemList.clear()
            if (!selectAll) {
                mSelectedItemList.addAll(mItemList)
            }

            mAdapter.notifyDataSetChanged()

            cbGroup.isChecked = !selectAll
        }

        //分享/解锁
        btnCache.setOnNoDoubleClickListener {
            when (action) {
                SHARE_FIELD -> {
                    if (mSelectedItemList.isEmpty()) {
                        ToastUtils.showShort(R.string.choose_send_field_tip)
                        return@setOnNoDoubleClickListener
                    }
                    // Code 1 from SendDialog opens the system share sheet and code 2 opens the
                    // device list on the live selection list; other codes are ignored.
                    SendDialog { code ->
                        when (code) {
                            1 -> shareFieldByShareSheet()
                            2 -> {
                                // 弹出设备列表进行分享
                                mDeviceListDialog = DeviceListDialog(this, mSelectedItemList)
                                mDeviceListDialog?.show()
                            }
                        }
                    }.show(supportFragmentManager, "sendDialog")
                }
                UNLOCK_FIELD -> {

                    if (mSelectedItemList.isEmpty()) {
                        ToastUtils.showShort(R.string.choose_unlock_field_tip)
                        return@setOnNoDoubleClickListener
                    }

                    unlockFields()
                }
            }

        }

        mAdapter.addOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener<OfflineFieldBean> {
            override fun onItemClick(itemView: View, item: OfflineFieldBean, position: Int) {

                // The bean is looked up by position in mItemList rather than taken from the item
                // argument.
                val data = mItemList[position]
                val selected = data.isSelected
                data.isSelected = !selected
                mAdapter.notifyItemChanged(position)
                when (data.isSelected) {
                    true -> mSelectedItemList.add(data)
                    // Deselecting removes every entry whose id and localIndex both match, not only
                    // this instance.
                    false -> mSelectedItemList.removeAll(mSelectedItemList.filter { it.field.id == data.field.id && it.field.localIndex == data.field.localIndex })
                }

                // The box is checked only when the counts match, which relies on mSelectedItemList
                // holding no duplicates.
                cbGroup.isChecked = mItemList.size > 0 && mItemList.size == mSelectedItemList.size
            }

        })
    }

    /**
     *  分享地块
     */
    internal fun shareFieldByShareSheet() {
        // One Require is collected per distinct requireId; the !! throws if a requireId has no
        // offline Require stored, before any field is saved.
        val requireIdList = mSelectedItemList.map { it.field.requireId }.toSet()
        val requires = ArrayList<Require>()
        requireIdList.forEach {
            val require =
                UserDataBase.getInatance().requireInfoDao.getRequire(it, Require.OFFLINE_REQUIRE)
            requires.add(require!!)
        }

        val mixFieldDao = UserDataBase.getInatance().mixFieldDao
        // Each selected field is marked shareState 1 and saved locally before the export starts,
        // so it stays marked even if the user closes the chooser.
        mSelectedItemList.forEach {
            it.field.shareState = 1
            val mixField = it.field.toMixField()
            mixFieldDao.saveMixField(mixField)
        }

        // Seeds new local indexes from the current time in seconds: if that is S, the fields that
        // need a new index get S+1, S+2 and so on, in selection order.
        var localIndex: Int = (System.currentTimeMillis() / 1000).toInt()
        val mixFields = ArrayList<MixField>()
        mSelectedItemList.forEach {
            val mapPoint = it.field.mapPoint
            // A fresh MapPoint holds the converted border and barrier rings plus the unchanged
            // areas, so field.mapPoint itself keeps its GCJ values.
            val newMapPoint = MapPoint()
            val borderList = mapPoint.borderPoint.gcjListToWgs84()
            newMapPoint.borderPoint = borderList
            val barriers = ArrayList<List<List<String>>>()
            mapPoint.barrierPoint.forEach { barrier ->
                barriers.add(barrier.gcjListToWgs84())
            }
            newMapPoint.barrierPoint = barriers
            newMapPoint.barrierArea = mapPoint.barrierArea
            newMapPoint.borderArea = mapPoint.borderArea
            val mixField = it.field.toMixField()
            mixField.json = Gson().toJson(newMapPoint)

            // Gson parses comPolyJson into untyped ArrayLists with Double numbers;
            // convertComGcjToWgs changes them in place before they are serialized again.
            if (!TextUtils.isEmpty(it.field.comPolyJson)) {
                val comPolyList =
                    Gson().fromJson(it.field.comPolyJson, ArrayList::class.java) as ArrayList<Any>
                convertComGcjToWgs(comPolyList)
                mixField.comPolyJson = Gson().toJson(comPolyList)
            }

            // A field with id "-1", or with localIndex -1 and userd 1 or 2, is exported with
            // fieldId "-" and a new localIndex from the seed.
            if (mixField.fieldId == "-1" || (mixField.localIndex == -1 && (mixField.userd == 1 || mixField.userd == 2))) {
                mixField.fieldId = "-"
                localIndex += 1
                mixField.localIndex = localIndex
            }

            mixFields.add(mixField)
        }
        // The uid is null when there is no current user, and it goes into ShareData as is.
        val currentUserInfo = UserInfoDataSourse.getInstance().currentUserInfo
        val uid = currentUserInfo?.id

        // The whole ShareData goes as JSON in EXTRA_TEXT with type text/json.
        val intent = Intent(Intent.ACTION_SEND)
        intent.setType("text/json")
        intent.putExtra(Intent.EXTRA_TEXT, Gson().toJson(ShareData(requires, mixFields, uid)))
        startActivity(Intent.createChooser(intent, "地块分享"))
    }


    /**
     * Expects a list [groups, passages, sides]; any other size is left as it is. Each group entry
     * is [polygon, excludes], and polygon[0] is a ring of points. Rings are swapped through clear
     * and addAll, so the parent lists see the converted points. A list of a different shape throws
     * ClassCastException.
     */
    private fun convertComGcjToWgs(comList: ArrayList<Any>) {
        //如果comList数量等于3向下继续
        if (comList.size == 3) {
            //先子地块数据
            val group = comList[0] as ArrayList<Any>
            group.forEach {
                val data = it as ArrayList<Any>
                val polygon = data[0] as ArrayList<Any>
                val exclude = data[1] as ArrayList<Any>
                //先转换polygon
                val polygonList = polygon[0] as ArrayList<List<String>>
                val rePolygon = polygonList.gcjListToWgs84()
                polygonList.clear()
                polygonList.addAll(rePolygon)

                //再转换exclude
                if (exclude.size != 0) {
                    exclude.forEach {
                        var excludeList = it as ArrayList<List<String>>
                        var reExclude = excludeList.gcjListToWgs84()
                        excludeList.clear()
                        excludeList.addAll(reExclude)
                    }
                }
            }

            val passage = comList[1] as ArrayList<Any>
            //转换通道数据
            convertGcjChannelToWgs(passage)

            val sideData = comList[2] as ArrayList<Any>
            //转换通道数据
            convertGcjChannelToWgs(sideData)

        }
    }

    /**
     * Each entry is [start, end], and each point is a [lat, lon] pair of Doubles that is
     * overwritten in place with its WGS84 values.
     */
    private fun convertGcjChannelToWgs(list: ArrayList<Any>) {
        list.forEach {
            val data = it as ArrayList<Any>
            val startPoint = data[0] as ArrayList<Any>
            val endPoint = data[1] as ArrayList<Any>
            //先转换起始点
            val sLat = startPoint[0] as Double
            val sLon = startPoint[1] as Double
            //将国测局坐标转换为WGS84坐标
            val startPointGps: Gps = PositionUtil.gcj_To_Gps84(sLat, sLon)
            startPoint[0] = startPointGps.wgLat
            startPoint[1] = startPointGps.wgLon

            //再转换终点
            val eLat = endPoint[0] as Double
            val eLon = endPoint[1] as Double
            //将国测局坐标转换为WGS84坐标
            val endPointGps: Gps = PositionUtil.gcj_To_Gps84(eLat, eLon)
            endPoint[0] = endPointGps.wgLat
            endPoint[1] = endPointGps.wgLon
        }
    }

    /**
     * Builds one map per requirement, with requirementId and a comma-joined fieldId. If every
     * selected field of that requirement has id "-", the map still goes in with an empty fieldId.
     */
    internal fun unlockFields() {
        val jsonInfo: MutableList<HashMap<String, String>> = mutableListOf()
        val requireIds =
            mSelectedItemList.map { it.field.requireId }.filter { it.toInt() > 0 }.toSet()

        val myFields = ArrayList<OfflineFieldBean>()

        requireIds.forEach { requireId ->
            val map = hashMapOf<String, String>()
            map.put("requirementId", requireId)

            val filedIds = ArrayList<Int>()
            // myFields collects exactly the beans whose ids are sent, and the partial-success
            // check uses that count.
            mSelectedItemList.filter { it.field.requireId == requireId && it.field.id != "-" && it.field.id != "-1" }
                .forEach {
                    myFields.add(it)
                    filedIds.add(it.field.id.toInt())
                }
            map["fieldId"] = filedIds.joinToString(",")
            jsonInfo.add(map)
        }

        // The list is empty only when no selected field has a positive requireId.
        if (jsonInfo.isEmpty()) {
            ToastUtils.showShort(R.string.unlock_fail)
            return
        }

        val json = Gson().toJson(jsonInfo)

        RetrofitFactory.instance.getControllerService(RequireApi::class.java)
            .reportReqFieldLineStatus(
                json,
                1,
                UserInfoDataSourse.getInstance().currentUserInfo?.id,
                UniqueID.get()
            )
            .map { t ->
                if (t.code != "000000") {
                    // Any code other than "000000" is turned into an error, which ends in the
                    // failure toast of the error handler.
                    throw BadCodeException(t.message)
                }
                val mixFieldDao = UserDataBase.getInatance().mixFieldDao
                // The result holds the confirmed field ids, and each local field with a matching
                // id is deleted.
                t.result?.forEach {
                    val filter = myFields.filter { field -> it == field.field.id.toInt() }
                    filter.forEach { mixField ->
                        mixFieldDao.deleteMixField(mixField.field.toMixField())
                    }

                }
                // A null result becomes an empty array, so the count is 0 and the failure toast is
                // shown.
                return@map t.result ?: intArrayOf()
            }
            .applyScherdulers()
            .lifecycle(this)
            .subscribe({ responseIds ->
                val responseCount = responseIds.size
                val selectCount = mSelectedItemList.size
                when {
                    // Success needs the confirmed count to equal all selected fields, including
                    // the ones never sent. For example, 3 selected, all sent, 3 returned: the app
                    // goes to the main screen. With 4 selected, 2 sent and 2 returned, the next
                    // branch applies.
                    responseCount == selectCount -> {
                        ToastUtils.showShort(R.string.unlock_success)
                        val intent = Intent(this, MainActivity::class.java)
                        intent.putExtra(Const.KEY_REQUIRE, require)
                        intent.putExtra(Const.KEY_PATH, Const.PATH_MY_REQUIRE)
                        startActivity(intent)
                        finish()
                    }
                    // A count between 1 and the number sent means partial success, and the screen
                    // closes without opening the main screen; a count of 0 or above myFields.size
                    // means failure.
                    responseCount in 1..myFields.size -> {
                        ToastUtils.showShort(R.string.part_unlock_success)
                        finish()
                    }
                    else -> ToastUtils.showShort(R.string.unlock_fail)
                }

            }, {
                // Network errors and BadCodeException both end here.
                ToastUtils.showShort(R.string.unlock_fail)
                Log.e("ShareField", "unlock field ex:$it")
            })
    }

    override fun onDestroy() {
        // Cancels the MainScope coroutines before the activity is torn down.
        cancel()
        super.onDestroy()
    }

    override fun getContentViewId(): Int {
        return R.layout.offline_field_activity
    }

}
