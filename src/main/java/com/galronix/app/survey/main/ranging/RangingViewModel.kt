/*
 * Controller for the ranging panel that ties the fragment's views and event-bus events to
 * RangingModelImp. Construction takes the MainViewModel from the host MainActivity, builds a
 * three-column grid menu whose clicks are forwarded by position, and enters ranging mode. While it
 * is registered, Distance events update the distance and area labels on the main thread. ExitRang
 * events, like the close icon, run exit, which restores the map state and removes the fragment.
 */
package com.galronix.app.survey.main.ranging

import android.text.TextUtils
import android.util.Pair
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galronix.app.crm.commlib.utils.AndroidUtils
import com.galronix.app.crm.commlib.utils.i18n.I18nUtil
import com.galronix.app.survey.R
import com.galronix.app.survey.bean.ExitRang
import com.galronix.app.survey.contants.StaticDataSource
import com.galronix.app.survey.main.MainActivity
import com.galronix.app.survey.main.adapter.BottomMenuAdapter1
import com.galronix.app.survey.main.bean.Distance
import com.galronix.app.survey.main.home.MainViewModel
import com.galronix.app.util.extensions.setOnNoDoubleClickListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import recyclerview.BaseRecyclerAdapter
import recyclerview.StaggeredItemDecoration

class RangingViewModel constructor(val fragment: RangingFragment) : BaseRecyclerAdapter.OnItemClickListener<Pair<*, *>> {
    var mMainViewModel: MainViewModel? = null
    lateinit var rangingModelImp: RangingModelImp

    /**
     * The host must be a MainActivity; otherwise mMainViewModel stays null and the non-null
     * assertion below throws.
     */
    init {
        if (fragment.activity is MainActivity) {
            mMainViewModel = (fragment.activity as MainActivity?)!!.mainViewModel
        }
        // The views are wired before onEnter switches the map into ranging mode.
        initViews()
        rangingModelImp = RangingModelImp(mMainViewModel!!)
        rangingModelImp.onEnter()
    }

    override fun onItemClick(view: View?, data: Pair<*, *>, position: Int) {
        rangingModelImp.onItemClick(position)
    }

    private fun initViews() {
        val tvArea = fragment.view!!.findViewById<TextView>(R.id.tv_area)
        // The area label shows zero in the current area unit until the first Distance event
        // arrives.
        tvArea.text = "0.00" + I18nUtil.getAreUnit()
        val mRecyclerView = fragment.mRootView!!.findViewById<RecyclerView>(R.id.recyclerview)
        mRecyclerView.setLayoutManager(GridLayoutManager(fragment.context, 3))
        mRecyclerView.addItemDecoration(
            StaggeredItemDecoration(
                AndroidUtils.dip2px(
                    15
                )
            )
        )
        val adapter = BottomMenuAdapter1(
            mRecyclerView,
            StaticDataSource.getRangingMenuList(),
            R.layout.bottom_menu_item1
        )
        // The adapter passes a nullable pair, which is asserted non-null and handed to this
        // class's onItemClick; only the position is actually used.
        adapter.addOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener<Pair<*, *>> {
            override fun onItemClick(view: View?, pair: Pair<*, *>?, position: Int) {
                this@RangingViewModel.onItemClick(view, pair!!, position)
            }
        })
        mRecyclerView.setAdapter(adapter)
        fragment.mRootView!!.findViewById<ImageView>(R.id.image_close).setOnNoDoubleClickListener { exit() }
    }

    /**
     * Map and menu state is restored before the fragment is removed.
     */
    fun exit() {
        rangingModelImp.onExit()
        fragment.removeFragment()
    }

    lateinit var leftExitClick: View.OnClickListener
    fun register() {
        EventBus.getDefault().register(this)
    }

    fun unRegister() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * For example, "12.5,0.34" splits into ss[0]="12.5", which goes through conversionMuArea, and
     * ss[1]="0.34", which is formatted into R.string.km.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDistanceEvent(distance: Distance?) {
        if (distance == null) {
            return
        }
        val s = distance.distance
        if (!TextUtils.isEmpty(s)) {
            // Comma-separated pair: area first, then distance
            val ss = s.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            fragment.mRootView!!.findViewById<TextView>(R.id.tv_distance).text =
                String.format(fragment.getString(R.string.km), ss.get(1))
            fragment.mRootView!!.findViewById<TextView>(R.id.tv_area).text =
                I18nUtil.conversionMuArea(ss.get(0).toFloat())
        }
    }

    /**
     * An outside request to leave ranging takes the same path as tapping the close icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onExit(exitRang: ExitRang) {
        exit()
    }
}
