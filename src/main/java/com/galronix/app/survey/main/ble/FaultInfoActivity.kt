/*
 * Shows the connected device's fault history as a list of messages, each with a timestamp, newest
 * first. When the screen is built, it waits for devices from the device manager. It observes each
 * device's fault-code data for the life of the screen. Every update rebuilds the shared item list
 * from that data and refreshes the adapter. The coroutine scope is cancelled in onDestroy, which
 * stops waiting for further devices.
 */
package com.galronix.app.survey.main.ble

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.lib.ble.api.DevManager
import com.galronix.app.crm.commlib.base.KtBaseActivity
import com.galronix.app.crm.commlib.config.ToolBarOptions
import com.galronix.app.crm.commlib.utils.i18n.I18nUtil
import com.galronix.app.survey.R
import com.galronix.app.survey.main.adapter.FaultInfoAdapter
import com.galronix.app.survey.main.bean.FaultInfo
import com.galronix.app.survey.main.bean.getFaultDetail
import com.galronix.app.survey.util.AESUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import recyclerview.DividerItemDecoration
import utils.AndroidUtils
import java.text.SimpleDateFormat

class FaultInfoActivity : KtBaseActivity(), CoroutineScope by MainScope() {

    /**
     * Assigned in initViews before the observer is registered, and the observer relies on that.
     */
    lateinit var mAdatper: FaultInfoAdapter

    companion object {

        fun launch(context: Context) {
            context.startActivity(Intent(context, FaultInfoActivity::class.java))
        }
    }

    /**
     * The adapter is given this list, and every fault update clears and refills it in place.
     */
    val items = ArrayList<FaultInfo>()

    override fun getContentViewId(): Int {
        return R.layout.activity_fault_info
    }

    override fun initArguments(savedInstanceState: Bundle?) {}

    override fun initViews(savedInstanceState: Bundle?) {
        val options = ToolBarOptions()
        options.titleId = R.string.fault_info
        setToolBar(options)

        val rvFaultInfo = findViewById<RecyclerView>(R.id.rvFaultInfo)

        rvFaultInfo.layoutManager =   LinearLayoutManager(this)

        rvFaultInfo.addItemDecoration(
            DividerItemDecoration(
                    AndroidUtils.dp2px(20)!!
            )
        )

        mAdatper = FaultInfoAdapter(rvFaultInfo, items, R.layout.item_fault_info)

        rvFaultInfo.adapter = mAdatper

        // Times are formatted to the minute, so faults recorded in the same minute show the same
        // time.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm")

        launch {
            DevManager.waitDev().collect {
                // The observer is tied to the activity lifecycle, so updates stop when the screen
                // is destroyed.
                it.devFault.subscribeFaultCode().observe(this@FaultInfoActivity, Observer {
                    items.clear()

                    // The keys are sorted in descending order, so for example keys 3000 and 1000
                    // list the entries under 3000 first.
                    it.map.keys.sortedDescending().forEach { time->
                        val timeStr = format.format(time)
                        it.map[time]!!.forEach {
                            // Codes with no dictionary detail are skipped and don't appear in the
                            // list.
                            getFaultDetail(it)?.apply {
                                val info = AESUtil.decrypt(
                                    if (I18nUtil.isChinese()) {
                                        errorMessage
                                    }else{
                                        errorMessageEn
                                    }
                                )

                                items.add(FaultInfo(info,timeStr))
                            }
                        }

                    }

                    // The whole list is redrawn because it is rebuilt from scratch on every
                    // update.
                    mAdatper.notifyDataSetChanged()
                })
            }
        }
    }

    override fun onDestroy() {
        // Cancels the MainScope, ending the collection started in initViews.
        cancel()
        super.onDestroy()
    }
}
