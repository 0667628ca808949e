/*
 * Shows a live position readout from positionChannel and lets the user save one reading as a
 * base-station record. initViews builds a one-item menu, fills the four text fields with "--",
 * registers with EventBus and starts a coroutine that passes each PositionPackage to
 * updateSurveyPosition. Menu item 0 either waits up to six seconds for a package whose pos_type is
 * 'E'.code and opens a naming dialog that stores a BSCheckPosition on an IO thread, or, with no
 * survey device connected, offers to open the drawer menu. The close icon and an ExitBsLoc event
 * both run onExit, which restores map and panel state for the main model's current step, and then
 * remove the fragment.
 */
package com.galronix.app.survey.main.ranging

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.lib.ble.bean.PositionPackage
import com.android.lib.ble.packet.positionChannel
import com.android.lib.ble.util.filterReceive
import com.galronix.app.crm.commlib.base.KtBaseFragment
import com.galronix.app.crm.commlib.retrofit.UserTokenImpl
import com.galronix.app.crm.commlib.utils.AndroidUtils
import com.galronix.app.survey.R
import com.galronix.app.survey.bean.ExitBsLoc
import com.galronix.app.survey.contants.StaticDataSource
import com.galronix.app.survey.dgps.bean.BSCheckPosition
import com.galronix.app.survey.dgps.service.BSPositionControl
import com.galronix.app.survey.enums.MapMenuGroupType
import com.galronix.app.survey.main.Constants
import com.galronix.app.survey.main.MainActivity
import com.galronix.app.survey.main.adapter.BottomMenuAdapter1
import com.galronix.app.survey.main.ble.BlePrensenter
import com.galronix.app.survey.main.home.MainViewModel
import com.galronix.app.survey.manager.MapMenuManager
import com.galronix.app.util.extensions.setOnNoDoubleClickListener
import com.galronix.moudle.tts.TTSSpeech
import dialog.CommonDialog
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rallatia.Tip
import recyclerview.StaggeredItemDecoration

/**
 * Coroutines launched here run on the main dispatcher, so the channel loops can update views
 * directly. The scope lasts until onDestroy cancels it.
 */
class BsLocFragment : KtBaseFragment(), CoroutineScope by CoroutineScope(Dispatchers.Main) {
    var mMainViewModel: MainViewModel? = null

    override fun getContentViewId(): Int {
        return R.layout.fragment_bs_loc
    }

    override fun initArguments(savedInstanceState: Bundle?) {

    }

    /**
     * Sets isSelectedBsLoc to true for the fragment's lifetime; onExit resets it to false.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        // The cast requires MainActivity as the host. Any other activity throws ClassCastException
        // here.
        mMainViewModel = (requireActivity() as MainActivity).mainViewModel
        mMainViewModel?.mainPresenter?.mapMenuMode?.isSelectedBsLoc = true

        val rvMenus = requireView().findViewById<RecyclerView>(R.id.rv_menu)
        rvMenus.layoutManager = GridLayoutManager(rvMenus.context, 1)
        val topDecoration = AndroidUtils.dip2px(15)
        rvMenus.addItemDecoration(StaggeredItemDecoration(topDecoration))
        val dataList = StaticDataSource.getBsLocMenuList()
        val adapter = BottomMenuAdapter1(rvMenus, dataList, R.layout.bottom_menu_item1)
        // Only position 0 has an action. Clicks on any other position do nothing.
        adapter.addOnItemClickListener { view, item, position ->
            when (position) {
                0 -> {
                    if (BlePrensenter.isConnSurveyDevice) {
                        saveSurveyPosition()
                    } else {
                        CommonDialog.newBuilder(requireActivity())
                                .setMessage(R.string.survey_unconnect_warn)
                                .setConfirmText(R.string.yes)
                                .setOnConfirmClickListener {
                                    // On confirm, passes index 0 and an empty map to
                                    // drawerMenuImp.
                                    mMainViewModel?.mainPresenter?.drawerMenuImp?.onMenuItemClick(0, linkedMapOf<Int, Any>())
                                    true
                                }
                                .setCancelText(R.string.no)
                                .build()
                                .show()
                    }
                }
            }
        }
        rvMenus.adapter = adapter
        requireView().findViewById<ImageView>(R.id.ivClose).setOnNoDoubleClickListener {
            exit()
        }
        // The placeholders are set before the subscription starts, so "--" shows until the first
        // package arrives.
        updateLocInfo()
        // Registration lets onExit(ExitBsLoc) receive events. It is paired with the unregister
        // call in onDestroy.
        EventBus.getDefault().register(this)
        tranceSurveyPosition()
    }

    fun tranceSurveyPosition() {
        launch {
            // Each call opens its own subscription, separate from the one that saveSurveyPosition
            // opens.
            val channel = positionChannel.openSubscription()
            try {
                // The loop suspends between packages and ends only when the channel closes or the
                // scope is cancelled. The finally block then releases the subscription.
                for (it in channel) {
                    this@BsLocFragment.updateSurveyPosition(it)
                }
            } finally {
                channel.cancel()
            }
        }
    }

    /**
     * 记录基站位置
     */
    fun saveSurveyPosition() {
        // The loading tip is dismissed after the subscription is released, whether a matching
        // package arrived or the wait timed out.
        Tip.showLoading(mContext)
        launch {
            val channel = positionChannel.openSubscription()
            try {
                // The predicate accepts only packages with pos_type equal to 'E'.code. If none is
                // received within 6000 ms, pp is null.
                val pp = withTimeoutOrNull(6000) {
                    channel.filterReceive {
                        it.pos_type == 'E'.code
                    }

                }
                // On timeout the user only hears a spoken message, and no dialog opens.
                if (pp == null) {
                    TTSSpeech.speak(R.string.get_bs_position_timeout)
                } else {
                    showSaveSurveyPositionAsBSPosition(pp.lat, pp.lon, pp.hgt)
                }
            } finally {
                channel.cancel()
            }
            Tip.dismiss()
        }
    }

    /**
     * The confirm listener saves the latitude, longitude and altitude arguments themselves. The
     * three text views only display them, so those values are not read back when saving.
     */
    fun showSaveSurveyPositionAsBSPosition(latitude: Double, longitude: Double, altitude: Double) {
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_save_surveypoint_layout, null)
        val etTag = view.findViewById<EditText>(R.id.etTag)
        val etLatitude = view.findViewById<TextView>(R.id.etLatitude)
        val etLongitude = view.findViewById<TextView>(R.id.etLongitude)
        val etAltitude = view.findViewById<TextView>(R.id.etAltitude)
        val btnConfirm = view.findViewById<Button>(com.galronix.moudle.tts.R.id.btn_confirm)
        val btnCancel = view.findViewById<Button>(com.galronix.moudle.tts.R.id.btn_cancel)
        val llRight = view.findViewById<View>(R.id.llRight)
        etLatitude.text = latitude.toString()
        etLongitude.text = longitude.toString()
        etAltitude.text = altitude.toString()
        val dialog = AlertDialog.Builder(requireContext()).setView(view).show()
        btnConfirm.setOnNoDoubleClickListener {
            val tag = etTag.text.toString()
            // An empty tag keeps the dialog open and shows an error on etTag. A tag made only of
            // spaces is not empty, so it passes this check.
            if (tag.isEmpty()) {
                etTag.error = requireContext().getString(R.string.please_set)
                return@setOnNoDoubleClickListener
            }
            val position = BSCheckPosition()
            position.name = tag
            // serviceId is assigned only when UserTokenImpl.serviceId is non-null. Otherwise the
            // field keeps the BSCheckPosition default.
            UserTokenImpl.serviceId?.let {
                position.serviceId = it
            }
            position.latitude = latitude
            position.longitude = longitude
            position.altitude = altitude
            // addBSPosition runs on the RxJava IO scheduler, off the main thread. The dialog
            // closes without waiting for it to finish.
            Schedulers.io().scheduleDirect {
                BSPositionControl.addBSPosition(position)
            }
            dialog.dismiss()
        }
        btnCancel.setOnNoDoubleClickListener {
            dialog.dismiss()
        }
        // Tapping llRight dismisses the dialog without saving, the same as the cancel button.
        llRight.setOnNoDoubleClickListener {
            dialog.dismiss()
        }
    }

    fun updateSurveyPosition(packet: PositionPackage) {
        // Uses the default locale and two decimals. For example, 0.0123 becomes "0.01".
        val latStd = String.format("%.2f", packet.lat_std)
        val lonStd = String.format("%.2f", packet.lon_std)
        var precision = ""
        // The precision label depends on pos_type: 'D'.code uses a string resource, 'E'.code uses
        // "PPP", and any other code leaves the label empty.
        if (packet.pos_type == 'D'.code) {
            precision = requireContext().getString(R.string.ppp_convergence_state)
        } else if (packet.pos_type == 'E'.code) {
            precision = "PPP"
        }
        requireView().findViewById<TextView>(R.id.tvLat).text = String.format(getString(R.string.lat_info), "${packet.lat}  +/- $latStd")
        requireView().findViewById<TextView>(R.id.tvLon).text = String.format(getString(R.string.lon_info), "${packet.lon}  +/-  $lonStd")
        requireView().findViewById<TextView>(R.id.tvAltitude).text = String.format(getString(R.string.altitude_info), packet.hgt.toString())
        // pos_type prints as its numeric code followed by the label. For example, a package with
        // pos_type 'E'.code shows "69 PPP".
        requireView().findViewById<TextView>(R.id.tvPrecision).text = String.format(getString(R.string.precision_info), "${packet.pos_type} $precision")
    }

    /**
     * Resets the four fields to "--" using the same format strings as updateSurveyPosition.
     */
    fun updateLocInfo() {
        requireView().findViewById<TextView>(R.id.tvLat).text = String.format(getString(R.string.lat_info), "--")
        requireView().findViewById<TextView>(R.id.tvLon).text = String.format(getString(R.string.lon_info), "--")
        requireView().findViewById<TextView>(R.id.tvAltitude).text = String.format(getString(R.string.altitude_info), "--")
        requireView().findViewById<TextView>(R.id.tvPrecision).text = String.format(getString(R.string.precision_info), "--")
    }

    /**
     * Shared state is restored first, then this fragment is removed.
     */
    fun exit() {
        onExit()
        removeFragment()
    }

    fun onExit() {
        // Undoes the flag that initViews set.
        mMainViewModel?.mainPresenter?.mapMenuMode?.isSelectedBsLoc = false
        // Reapplies the map's survey state using the current hand-mode selection.
        mMainViewModel?.mapViewModel?.surveyActive(MapMenuManager.isHandModeSelected)
        // If currentStep is null or not one of these three steps, only the two lines above take
        // effect.
        when (mMainViewModel?.mainPresenter?.mainModel?.currentStep) {
            Constants.MAIN -> {
                mMainViewModel?.showPanel(false)
            }
            Constants.FIELD_LIST -> {
                mMainViewModel?.updateMapMenu(MapMenuGroupType.REMOVE_CALIBRATE)
                mMainViewModel?.showContainer(true)
                mMainViewModel?.showAddRequire()
                mMainViewModel?.mainPresenter?.mainModel?.onSwitchFragment(Constants.INDEX_PLOT_LIST)
            }
            Constants.FIELD_DETAIL -> {
                mMainViewModel?.updateMapMenu(MapMenuGroupType.ALL)
                mMainViewModel?.showContainer(true)
                mMainViewModel?.mainPresenter?.mainModel?.onSwitchFragment(Constants.INDEX_PLOT_DETAIL)
            }
        }
    }

    /**
     * An ExitBsLoc event posted on EventBus closes the fragment the same way the close icon does.
     * It is delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onExit(exitBsLoc: ExitBsLoc) {
       exit()
    }

    /**
     * Unregistering first stops further ExitBsLoc delivery. Cancelling the scope afterwards ends
     * both channel coroutines, whose finally blocks release their subscriptions.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
        // Any exception thrown by cancel is printed and not rethrown.
        try {
            cancel()
        }catch (e: Exception){
            e.printStackTrace()
        }

    }

}
