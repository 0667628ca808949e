/*
 * Runs the base-station true-position workflows over a DGPS link with dialogs, spoken prompts and
 * a loading tip. Reading stored positions opens a picker, and the chosen entry is written to the
 * device as a set-position packet. Querying the device writes a get packet and, on a success code,
 * offers to save the reply locally. Manual entry saves typed coordinates and then sends them the
 * same way. Each device exchange writes a packet through DGPSManager, then takes the first
 * TruePositionPacket from DGPSInfo.bsPacketReceiver, and doFinally dismisses the tip shown at the
 * start.
 */
package com.galronix.app.survey.dgps.viewmodel

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galronix.app.crm.commlib.retrofit.UserTokenImpl
import com.galronix.app.dgps.DGPSManager
import com.galronix.app.dgps.protocol.GetTruePositionPacket
import com.galronix.app.dgps.protocol.SetTruePositionPacket
import com.galronix.app.dgps.protocol.TruePositionPacket
import com.galronix.app.gs.state.viewmodel.BSPositionListAdapter
import com.galronix.app.gs.state.viewmodel.BSPositionListDialog
import com.galronix.app.survey.R
import com.galronix.app.survey.dgps.DGPSInfo
import com.galronix.app.survey.dgps.bean.BSCheckPosition
import com.galronix.app.survey.dgps.service.BSPositionControl
import com.galronix.app.util.extensions.applyScherdulers
import com.galronix.app.util.extensions.lifecycle
import com.galronix.app.util.extensions.setOnNoDoubleClickListener
import com.galronix.moudle.tts.TTSSpeech
import com.tencent.mars.xlog.Log
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import rallatia.Tip

/**
 * The context inflates the dialogs and feeds Tip and Toast. The owner is passed to the lifecycle
 * extension on each stream; getBSPosition also reads its state before dismissing the tip.
 */
class BSPositionViewModel(
    val context: Context,
    val lifecycleOwner: LifecycleOwner
) {
    /**
     * The stored list is read inside fromCallable, so the read happens at subscription, not when
     * this method is called. A result opens the picker, and a failure is logged and spoken.
     */
    fun setBSPosition(){
        Tip.showLoading(context)
        Observable.fromCallable {
            BSPositionControl.listLocalBSPosition()
        }.lifecycle(lifecycleOwner)
            .applyScherdulers()
            .doFinally {
                // doFinally runs after success, error or disposal. Any exception from Tip.dismiss
                // is caught and only printed, so it never reaches the stream.
                try {
                    Tip.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            .subscribe({
                showBSPostionList(it)
            },{
                Log.e("BSPositionViewModel","list bs true positions",it)
                TTSSpeech.speak(R.string.get_bs_position_list_fail)
            })
    }
    /**
     * Confirm reads the checked flags from the same list objects handed to the adapter, so a
     * choice counts only if it is stored on those instances. If several are checked, the first in
     * list order wins.
     */
    private fun showBSPostionList(bsPositions: List<BSCheckPosition>){
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_bs_position_list_layout,null)
        val recycleView = view.findViewById<RecyclerView>(R.id.rvBSPosition)
        val adapter = BSPositionListAdapter(context, bsPositions)
        recycleView.layoutManager = LinearLayoutManager(context)
        recycleView.adapter = adapter
        val btnConfirm = view.findViewById<Button>(R.id.btn_confirm)
        val btnCancel = view.findViewById<Button>(R.id.btn_cancel)
        // llRight is a third way to close the dialog and behaves like cancel.
        val llRight = view.findViewById<View>(R.id.llRight)
        val dialog = BSPositionListDialog(context)
        dialog.setContentView(view)
        dialog.show()
        // With nothing checked, a toast is shown and the dialog stays open. Otherwise the set
        // request starts before the dialog is dismissed.
        btnConfirm.setOnNoDoubleClickListener {
            val position = bsPositions.firstOrNull{it.checked}
            if(position==null){
                Toast.makeText(context,R.string.not_choose_bs_pos,Toast.LENGTH_LONG).show()
                return@setOnNoDoubleClickListener
            }
            showSetPostion(position)
            dialog.dismiss()
        }
        btnCancel.setOnNoDoubleClickListener {
            dialog.dismiss()
        }
        llRight.setOnNoDoubleClickListener {
            dialog.dismiss()
        }
    }
    /**
     * The eight position and deviation fields are copied into the packet. The name and serviceId
     * stay local and are not sent.
     */
    private fun showSetPostion(bsPosition: BSCheckPosition){
        Tip.showLoading(context)
        val setTruePositionPacket = SetTruePositionPacket()
        setTruePositionPacket.apply {
            this.positionAcqType = bsPosition.positionAcqType
            this.acqTime = bsPosition.acqTime
            this.latitude = bsPosition.latitude
            this.longitude = bsPosition.longitude
            this.altitude = bsPosition.altitude
            this.latitudeStd = bsPosition.latitudeStd
            this.longitudeStd = bsPosition.longitudeStd
            this.altitudeStd = bsPosition.altitudeStd
        }
        // The packet is written first, and the subscription to replies is made afterwards on the
        // same call path.
        DGPSManager.writePacket(setTruePositionPacket)
        // wait for the first true-position reply, giving up after 6 s
        DGPSInfo.bsPacketReceiver.filter{it is TruePositionPacket}
            .cast(TruePositionPacket::class.java)
            .take(1)
            .timeout(6000,TimeUnit.MILLISECONDS)
            .lifecycle(lifecycleOwner)
            .applyScherdulers()
            .doFinally {
                // The same guard as in setBSPosition: a failing dismiss is printed and swallowed.
                try {
                    Tip.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            .subscribe({ packet->
                when(packet.errorCode){
                    // Code 0 means success, codes 1 to 5 each have their own prompt, and any other
                    // code gets the generic failure prompt. For example, code 7 speaks
                    // set_bs_position_fail.
                    0->{
                        TTSSpeech.speak(R.string.set_bs_position_success)
                    }
                    1->{
                        TTSSpeech.speak(R.string.set_bs_position_error1)
                    }
                    2->{
                        TTSSpeech.speak(R.string.set_bs_position_error2)
                    }
                    3->{
                        TTSSpeech.speak(R.string.set_bs_position_error3)
                    }
                    4->{
                        TTSSpeech.speak(R.string.set_bs_position_error4)
                    }
                    5->{
                        TTSSpeech.speak(R.string.set_bs_position_error5)
                    }
                    else->{
                        TTSSpeech.speak(R.string.set_bs_position_fail)
                    }
                }
            },{
                // Since take(1) completes on the first matching packet, the timeout fires only
                // when no TruePositionPacket arrives within 6000 ms. That case gets its own
                // prompt, and all other errors share the generic one.
                when(it){
                    is TimeoutException ->{
                        TTSSpeech.speak(R.string.set_bs_position_timeout)
                    }
                    else -> TTSSpeech.speak(R.string.set_bs_position_fail)
                }
            })
    }
    /**
     * Here lifecycle is applied before the filter, while showSetPostion applies it after take and
     * timeout. The exchange is otherwise the same: write GetTruePositionPacket, then wait up to
     * 6000 ms for one reply.
     */
    fun getBSPosition(){
        Tip.showLoading(context,"")
        DGPSManager.writePacket(GetTruePositionPacket())
        DGPSInfo.bsPacketReceiver.lifecycle(lifecycleOwner)
            .filter{it is TruePositionPacket}
            .cast(TruePositionPacket::class.java)
            .take(1)
            .timeout(6000,TimeUnit.MILLISECONDS)
            .applyScherdulers()
            .doFinally {
                // The tip is dismissed only while the owner is not DESTROYED. Once it is
                // destroyed, no dismissal is attempted at all.
                val lifecycle = lifecycleOwner.lifecycle
                if(lifecycle.currentState!=Lifecycle.State.DESTROYED) {
                    try {
                        Tip.dismiss()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            .subscribe({ packet->
                when(packet.errorCode){
                    // Query codes 0, 20 and 21 have dedicated prompts, and everything else is
                    // spoken as the generic failure.
                    0->{
                        TTSSpeech.speak(R.string.get_bs_position_success)
                    }
                    20->{
                        TTSSpeech.speak(R.string.get_bs_position_error20)
                    }
                    21->{
                        TTSSpeech.speak(R.string.get_bs_position_error21)
                    }
                    else->{
                        TTSSpeech.speak(R.string.get_bs_position_fail)
                    }
                }
                // Only code 0 goes on to the save dialog, after the success prompt has been
                // started. A reply with codes 20 or 21 is spoken and dropped.
                if (packet.errorCode==0) {
                    showSavePosition(packet)
                }
            },{
                when(it){
                    is TimeoutException->{
                        TTSSpeech.speak(R.string.get_bs_position_timeout)
                    }
                    else -> TTSSpeech.speak(R.string.get_bs_position_fail)
                }
            }
            )
    }
    /**
     * Shows the reply's coordinates to be stored under a name the user types. Nothing is saved
     * until confirm passes the name check.
     */
    private fun showSavePosition(packet: TruePositionPacket){
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_save_bs_position_layout,null)
        val etBSPosName = view.findViewById<EditText>(R.id.etBSPosName)
        val btnConfirm = view.findViewById<Button>(R.id.btn_confirm)
        val btnCancel = view.findViewById<Button>(R.id.btn_cancel)
        val llRight = view.findViewById<View>(R.id.llRight)
        val dialog = AlertDialog.Builder(context).setView(view).show()
        btnConfirm.setOnNoDoubleClickListener {
            val bsPosName = etBSPosName.text.toString()
            // isEmpty rejects only a zero-length name, so a name made only of spaces passes and is
            // saved.
            if(bsPosName.isEmpty()){
                etBSPosName.error = context.getString(R.string.bs_position_name_cannot_null)
                return@setOnNoDoubleClickListener
            }

            val bsTruePosition = BSCheckPosition()
            with(bsTruePosition){
                this.name = bsPosName
                // serviceId is assigned only when UserTokenImpl has one. When it is null, the
                // default from BSCheckPosition stays.
                UserTokenImpl.serviceId?.let {
                    this.serviceId=it
                }
                this.positionAcqType = packet.positionAcqType
                this.acqTime = packet.acqTime
                this.latitude = packet.latitude
                this.longitude = packet.longitude
                this.altitude = packet.altitude
                this.latitudeStd = packet.latitudeStd
                this.longitudeStd = packet.longitudeStd
                this.altitudeStd = packet.altitudeStd
            }
            // The insert is queued on the io scheduler and the dialog closes at once. Nothing here
            // waits for the write or reports its outcome.
            Schedulers.io().scheduleDirect {
                BSPositionControl.addBSPosition(bsTruePosition)
            }
            dialog.dismiss()
        }
        btnCancel.setOnNoDoubleClickListener {
            dialog.dismiss()
        }
        llRight.setOnNoDoubleClickListener {
            dialog.dismiss()
        }
    }
    /**
     * Lets the user type a tag and three coordinates, then saves them and sends them to the device
     * as a set request.
     */
    fun showManualSavePosition(){
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_manual_set_bs_position,null)
        val etTag = view.findViewById<EditText>(R.id.etTag)
        val etLatitude = view.findViewById<EditText>(R.id.etLatitude)
        val etLongitude = view.findViewById<EditText>(R.id.etLongitude)
        val etAltitude = view.findViewById<EditText>(R.id.etAltitude)
        val btnConfirm = view.findViewById<Button>(R.id.btn_confirm)
        val btnCancel = view.findViewById<Button>(R.id.btn_cancel)
        val rightCancel = view.findViewById<View>(R.id.llRight)
        val dialog = AlertDialog.Builder(context).setView(view).show()
        btnConfirm.setOnNoDoubleClickListener {
            val tag = etTag.text.toString()
            val latitude = etLatitude.text.toString()
            val longitude = etLongitude.text.toString()
            val altitude = etAltitude.text.toString()
            // The fields are checked in this order, and only the first empty or non-numeric one
            // gets an error mark.
            if(tag.isEmpty()){
                etTag.error = context.getString(R.string.please_set)
                return@setOnNoDoubleClickListener
            }
            if(latitude.toDoubleOrNull()==null){
                etLatitude.error = context.getString(R.string.please_set)
                return@setOnNoDoubleClickListener
            }
            if(longitude.toDoubleOrNull()==null){
                etLongitude.error = context.getString(R.string.please_set)
                return@setOnNoDoubleClickListener
            }
            if(altitude.toDoubleOrNull()==null){
                etAltitude.error = context.getString(R.string.please_set)
                return@setOnNoDoubleClickListener
            }
            // Only name, serviceId and the three coordinates are set. positionAcqType, acqTime and
            // the three deviations keep their BSCheckPosition defaults and are sent that way by
            // showSetPostion.
            val bsPosition = BSCheckPosition()
            bsPosition.apply {
                this.name = tag
                UserTokenImpl.serviceId?.let {
                    this.serviceId=it
                }
                this.latitude = latitude.toDouble()
                this.longitude = longitude.toDouble()
                this.altitude = altitude.toDouble()
            }
            // The save runs on the io scheduler, and the send below does not wait for it. Storage
            // and the device exchange proceed independently.
            Schedulers.io().scheduleDirect {
                BSPositionControl.addBSPosition(bsPosition)
            }
            dialog.dismiss()
            // The dialog is dismissed first, and then showSetPostion shows its own loading tip and
            // waits for the device reply.
            showSetPostion(bsPosition)
        }
        btnCancel.setOnNoDoubleClickListener {
            dialog.dismiss()
        }
        rightCancel.setOnNoDoubleClickListener {
            dialog.dismiss()
        }
    }
}
