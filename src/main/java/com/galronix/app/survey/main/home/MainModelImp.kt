/*
 * Picks which panel fragment the home screen shows for a plot, a plot list or other indexes, and
 * forwards data to the fragment it finds. Every panel lives in R.id.fl_container under a tag equal
 * to its class name. showPlotDetailPanel and loadPlotListView first call onSwitchFragment, which
 * commits synchronously, and only then look the fragment up and hand it data. The other forwarding
 * methods only look up the list fragment and do nothing if it was never added. A NetStatus
 * subscription refetches user info on reconnect.
 */
package com.galronix.app.survey.main.home

import android.content.Intent

import com.android.lib.ble.bean.CHType
import com.galronix.app.crm.commlib.bean.NetStatus
import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.app.crm.commlib.utils.LogUtils
import com.galronix.app.survey.R
import com.galronix.app.survey.bean.ABParams
import com.galronix.app.survey.bean.Field2
import com.galronix.app.survey.enums.MapMenuGroupType
import com.galronix.app.survey.field.abmode.QuickStepOneFragment
import com.galronix.app.survey.field.abmode.QuickStepTwoFragment
import com.galronix.app.survey.field.customize.CustomizeStepOneFragment
import com.galronix.app.survey.field.customize.CustomizeStepTwoFragment
import com.galronix.app.survey.field.detail.PlotDetailFragment
import com.galronix.app.survey.field.list.PlotListFragment
import com.galronix.app.survey.main.Constants
import com.galronix.app.survey.main.ranging.BsLocFragment
import com.galronix.app.survey.main.ranging.RangingFragment
import com.galronix.app.survey.require.jsonbean.UsedFieldResponseDataBean
import com.google.gson.Gson

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainModelImp(val mainPresenter: MainPresenter) : BaseImp(mainPresenter) {

    /**
     * Starts at MAIN; showPlotDetailPanel sets it to FIELD_DETAIL and loadPlotListView to
     * FIELD_LIST, before any fragment work.
     */
    var currentStep=Constants.MAIN

    /**
     * Both stay -1 until the first onSwitchFragment call, which moves the old currentIndex into
     * lastIndex before storing the new one.
     */
    var currentIndex=-1
    var lastIndex=-1


    init {
        // Registering at construction lets onNetStatusChanged receive NetStatus events posted from
        // then on.
        EventBus.getDefault().register(this)
    }

    fun showPlotDetailPanel(require: Require,field2: Field2,fields:ArrayList<Field2>){
        currentStep=Constants.FIELD_DETAIL
        if (!mainPresenter.mapMenuMode.isSurveyMode){
            mainPresenter.mapMenuMode.updateSurveyMode(false)
        }
        // The back button, the container and the position info are shown for every ch_type, even
        // one that matches no branch below and so switches no fragment.
        mainPresenter.mainView.showBack()
        mainPresenter.mainView.showContainer(true)
        //显示当前位置信息
        mainPresenter.mainView.showPosInfo(true)
        // Dispatch by channel type: CH_COMMON, CH_HIGH and CH_RTK open the detail panel, while
        // CH_QUICK and CH_CUSTOMIZE pick step two or step one from the parsed paramJson.
        val ch_type = field2.ch_type
        if (ch_type == CHType.CH_COMMON || ch_type == CHType.CH_HIGH || ch_type == CHType.CH_RTK) {
            onSwitchFragment(Constants.INDEX_PLOT_DETAIL)
            // The lookup works right after the switch because onSwitchFragment commits with
            // commitNow, so a newly added fragment is already registered under its tag; the cast
            // relies on the tag being that class's name.
            val fragment = mActivity.supportFragmentManager.findFragmentByTag(PlotDetailFragment::class.java.name)
            fragment?.let {
                (it as PlotDetailFragment).loadField(require, field2, fields)
            }
        } else if (ch_type == CHType.CH_QUICK) {
            // Quick and customize plots pass REMOVE_DISTANCE_VISIBLE to the map menu before a step
            // is chosen.
            mainPresenter.mainView.updateMapMenu(MapMenuGroupType.REMOVE_DISTANCE_VISIBLE)
            val params = Gson().fromJson(field2.paramJson, ABParams::class.java)
            // Step two needs parsed params with at least one border entry; a null result or a null
            // or empty borderList falls to step one, e.g. a plot whose paramJson holds an empty
            // borderList opens QuickStepOneFragment.
            if (params != null && !params.borderList.isNullOrEmpty()) {
                onSwitchFragment(Constants.INDEX_QUICK_STEP_TWO)
                val fragment = mActivity.supportFragmentManager.findFragmentByTag(QuickStepTwoFragment::class.java.name)
                fragment?.let {
                    (it as QuickStepTwoFragment).loadField(require, field2, fields)
                }
            } else {
                onSwitchFragment(Constants.INDEX_QUICK_STEP_ONE)
                val fragment = mActivity.supportFragmentManager.findFragmentByTag(QuickStepOneFragment::class.java.name)
                fragment?.let {
                    (it as QuickStepOneFragment).loadField(require, field2, fields)
                }
            }
        } else if (ch_type == CHType.CH_CUSTOMIZE) {
            // Same rule as the quick branch, using the customize step fragments instead.
            mainPresenter.mainView.updateMapMenu(MapMenuGroupType.REMOVE_DISTANCE_VISIBLE)
            val params = Gson().fromJson(field2.paramJson, ABParams::class.java)
            if (params != null && !params.borderList.isNullOrEmpty()) {
                onSwitchFragment(Constants.INDEX_CUSTOMIZE_STEP_TWO)
                val fragment = mActivity.supportFragmentManager.findFragmentByTag(CustomizeStepTwoFragment::class.java.name)
                fragment?.let {
                    (it as CustomizeStepTwoFragment).loadField(require, field2, fields)
                }
            } else {
                onSwitchFragment(Constants.INDEX_CUSTOMIZE_STEP_ONE)
                val fragment = mActivity.supportFragmentManager.findFragmentByTag(CustomizeStepOneFragment::class.java.name)
                fragment?.let {
                    (it as CustomizeStepOneFragment).loadField(require, field2, fields)
                }
            }
        }
    }

    fun loadPlotListView(data: Intent){
        currentStep=Constants.FIELD_LIST
        mainPresenter.mainView.showBack()
        // Switching first guarantees the list fragment exists before setRequire receives the
        // intent.
        onSwitchFragment(Constants.INDEX_PLOT_LIST)
        val fragment = mActivity.supportFragmentManager.findFragmentByTag(PlotListFragment::class.java.name)
        fragment?.let {
            (it as PlotListFragment).setRequire(data)
            // The list is refreshed after setRequire, so the refresh sees the new intent data.
            it.refrehPlotList()
        }
    }

    fun reciveUsedField(data: Intent){
        // No switch happens here, so the intent is silently dropped if the list fragment has never
        // been added.
        val fragment = mActivity.supportFragmentManager.findFragmentByTag(PlotListFragment::class.java.name)
        fragment?.let {
            (it as PlotListFragment).reciveUsedField(data)
        }
    }

    fun refreshPlotList(){
        val fragment = mActivity.supportFragmentManager.findFragmentByTag(PlotListFragment::class.java.name)
        fragment?.let {
            (it as PlotListFragment).refrehPlotList()
        }
    }

    fun onResultUsedField(bean: UsedFieldResponseDataBean, field: Field2?) {
        // A null field makes this a no-op; otherwise the field is added to the list fragment only
        // if it exists.
        field?.let {
            val fragment = mActivity.supportFragmentManager.findFragmentByTag(PlotListFragment::class.java.name)
            fragment?.let {
                (it as PlotListFragment).addUsedField(field)
            }
        }
    }

    // Hides every panel fragment, then shows (or adds) the one for the given index
    fun onSwitchFragment(index: Int){
        // lastIndex keeps the panel that was current before this call, e.g. switching from the
        // list to the detail panel leaves lastIndex as INDEX_PLOT_LIST.
        lastIndex=currentIndex
        currentIndex=index
        val supportFragmentManager = mActivity.supportFragmentManager
        // One transaction carries all the hides plus the single show or add, so the container
        // never shows two panels at once.
        val beginTransaction = supportFragmentManager.beginTransaction()
        val plotListFragment = supportFragmentManager.findFragmentByTag(PlotListFragment::class.java.name) as PlotListFragment?
        val plotDetailFragment = supportFragmentManager.findFragmentByTag(PlotDetailFragment::class.java.name) as PlotDetailFragment?
        val rangingFragment = supportFragmentManager.findFragmentByTag(RangingFragment::class.java.name) as RangingFragment?
        val quickStepOneFragment = supportFragmentManager.findFragmentByTag(
            QuickStepOneFragment::class.java.name
        ) as QuickStepOneFragment?
        val quickStepTwoFragment = supportFragmentManager.findFragmentByTag(
            QuickStepTwoFragment::class.java.name
        ) as QuickStepTwoFragment?
        val customizeStepOneFragment = supportFragmentManager.findFragmentByTag(
            CustomizeStepOneFragment::class.java.name
        ) as CustomizeStepOneFragment?
        val customizeStepTwoFragment = supportFragmentManager.findFragmentByTag(
            CustomizeStepTwoFragment::class.java.name
        ) as CustomizeStepTwoFragment?
        val bsLocFragment = supportFragmentManager.findFragmentByTag(
            BsLocFragment::class.java.name
        ) as BsLocFragment?
        if (plotListFragment != null) {
            beginTransaction.hide(plotListFragment)
        }
        if (plotDetailFragment != null) {
            beginTransaction.hide(plotDetailFragment)
        }
        if (rangingFragment != null) {
            beginTransaction.hide(rangingFragment)
        }
        if (quickStepOneFragment != null) {
            beginTransaction.hide(quickStepOneFragment)
        }
        if (quickStepTwoFragment != null) {
            beginTransaction.hide(quickStepTwoFragment)
        }
        if (customizeStepOneFragment != null) {
            beginTransaction.hide(customizeStepOneFragment)
        }
        if (customizeStepTwoFragment != null) {
            beginTransaction.hide(customizeStepTwoFragment)
        }
        if (bsLocFragment != null) {
            beginTransaction.hide(bsLocFragment)
        }
        // A fragment is created only on its first use and later reused with show, keeping its
        // state; an index that matches no branch, such as -1, leaves every panel hidden.
        if (index == Constants.INDEX_PLOT_LIST) {
            if (plotListFragment == null) {
                beginTransaction.add(
                    R.id.fl_container,
                    PlotListFragment(),
                    PlotListFragment::class.java.name
                )
            } else {
                beginTransaction.show(plotListFragment)
            }
        } else if (index == Constants.INDEX_PLOT_DETAIL) {
            if (plotDetailFragment == null) {
                beginTransaction.add(
                    R.id.fl_container,
                    PlotDetailFragment(),
                    PlotDetailFragment::class.java.name
                )
            } else {
                beginTransaction.show(plotDetailFragment)
            }
        } else if (index == Constants.INDEX_RANGING) {
            if (rangingFragment == null) {
                beginTransaction.add(
                    R.id.fl_container,
                    RangingFragment(),
                    RangingFragment::class.java.name
                )
            } else {
                beginTransaction.show(rangingFragment)
            }
        } else if (index == Constants.INDEX_QUICK_STEP_ONE) {
            if (quickStepOneFragment == null) {
                beginTransaction.add(
                    R.id.fl_container,
                    QuickStepOneFragment(),
                    QuickStepOneFragment::class.java.name
                )
            } else {
                beginTransaction.show(quickStepOneFragment)
            }
        } else if (index == Constants.INDEX_QUICK_STEP_TWO) {
            if (quickStepTwoFragment == null) {
                beginTransaction.add(
                    R.id.fl_container,
                    QuickStepTwoFragment(),
                    QuickStepTwoFragment::class.java.name
                )
            } else {
                beginTransaction.show(quickStepTwoFragment)
            }
        } else if (index == Constants.INDEX_CUSTOMIZE_STEP_ONE) {
            if (customizeStepOneFragment == null) {
                beginTransaction.add(
                    R.id.fl_container,
                    CustomizeStepOneFragment(),
                    CustomizeStepOneFragment::class.java.name
                )
            } else {
                beginTransaction.show(customizeStepOneFragment)
            }
        } else if (index == Constants.INDEX_CUSTOMIZE_STEP_TWO) {
            if (customizeStepTwoFragment == null) {
                beginTransaction.add(
                    R.id.fl_container,
                    CustomizeStepTwoFragment(),
                    CustomizeStepTwoFragment::class.java.name
                )
            } else {
                beginTransaction.show(customizeStepTwoFragment)
            }
        } else if (index == Constants.INDEX_BS_LOC){
            if (bsLocFragment==null){
                beginTransaction.add(R.id.fl_container,BsLocFragment(),BsLocFragment::class.java.name)
            }else{
                beginTransaction.show(bsLocFragment)
            }
        }
        // commitNow runs the transaction before returning, which the callers' tag lookups depend
        // on, and the state-loss variant avoids the exception raised when committing after the
        // activity has saved its state.
        beginTransaction.commitNowAllowingStateLoss()
        // After the list panel is shown, its expanded or collapsed layout is re-applied from the
        // view's isPlotExpand flag.
        if (index == Constants.INDEX_PLOT_LIST) {
            mainPresenter.let {
                val plotExpand = it.mainView.isPlotExpand
                if (plotExpand) {
                    it.mainView.expandPlot()
                } else {
                    if (!plotExpand) {
                        it.mainView.collapsePlot()
                    }
                }
            }
        }
    }

    /**
     * Events arrive on the main thread, so the drawer code may touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetStatusChanged(event: NetStatus){
        LogUtils.d("网络连接："+event.isConnect)
        // Only a connect event refetches user info; a disconnect is just logged.
        if (event.isConnect){
            mainPresenter.drawerMenuImp.getUserInfo()
        }
    }

}
