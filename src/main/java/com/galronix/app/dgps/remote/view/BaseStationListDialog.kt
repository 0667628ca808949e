/*
 * Shows a dialog listing the base stations near the given coordinates, fetched through a network
 * service, and lets the user pick one by tapping a row. Building the dialog inflates the layout,
 * wires the adapter to the shared datas list and starts the first request; the confirm button
 * repeats the request. Each response replaces the contents of datas, marks the station that
 * matches currentBaseId as checked and refreshes the adapter. The pending subscription is kept in
 * disposable, so a new request or detaching the dialog cancels it.
 */
package com.galronix.app.dgps.remote.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Toast
import androidx.core.widget.ContentLoadingProgressBar
import com.galronix.app.dgps.DGPSConfig
import com.galronix.app.dgps.R
import com.galronix.app.dgps.ble.view.BaseDialog
import com.galronix.app.dgps.remote.service.BaseStationService
import com.galronix.app.dgps.remote.service.bean.BaseStation
import com.galronix.app.dgps.utils.FormatUtil
import com.galronix.app.util.ExceptionUtil
import com.galronix.app.util.extensions.applyScherdulers
import com.galronix.app.util.extensions.setOnNoDoubleClickListener
import com.tencent.mars.xlog.Log
import io.reactivex.disposables.Disposable

class BaseStationListDialog(context:Context,val latitude: Double,val longitude: Double,val type:Int,val currentBaseId:Int?): BaseDialog(context) {

    var disposable: Disposable? = null

    lateinit var adapter: BaseStationAdapter
    /**
     * The adapter holds this same list instance, so it must be changed in place with clear and
     * addAll rather than reassigned, or the rows would stop showing new results.
     */
    var datas = ArrayList<BaseStation>()
    private var listener : BaseStationChooseListener? = null
    fun setListener(listener: BaseStationChooseListener?) { this.listener = listener }

    init {
        initView()
    }

    private fun initView() {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_basestation_list,null))
        (findViewById(R.id.btn_confirm) as View).setOnNoDoubleClickListener {
            scanBaseStation()
        }

        (findViewById(R.id.llRight) as LinearLayout).setOnClickListener {
            dismiss()
        }
        adapter = BaseStationAdapter(context,datas)
        (findViewById(R.id.lv_basestation) as ListView).adapter = adapter
        (findViewById(R.id.lv_basestation) as ListView).setOnItemClickListener { parent, view, position, id ->
            if (listener != null){
                // The position indexes datas directly, which matches the adapter's rows because
                // both read the same list.
                listener!!.onBaseStationChoose(datas[position])
            }
        }
        // The fetch starts as soon as the dialog is built, so it opens already loading.
        scanBaseStation()
    }

    fun scanBaseStation(){
        // Cancels any request still in flight, so a slow earlier response cannot overwrite newer
        // results.
        disposable?.dispose()
        (findViewById(R.id.progress) as ContentLoadingProgressBar).show()
        val btnConfirm = findViewById(R.id.btn_confirm) as Button
        // The button stays disabled until doFinally enables it again, which blocks repeated
        // requests while one is pending.
        btnConfirm.isEnabled = false
        val lat = FormatUtil.formatLatLng(latitude)
        val lng = FormatUtil.formatLatLng(longitude)
        Log.e("registerNC","scanBaseStation original lat:${latitude} lng:${longitude} format lat:${lat} lng:${lng}")
        // The type is sent as its decimal string, for example 2 becomes "2", together with the
        // formatted coordinates and the imei.
        disposable = DGPSConfig.ncRetrofit.getService(DGPSConfig.NC_URL, BaseStationService::class.java)
                .registerNC(lat,lng, DGPSConfig.imei!!,type.toString())
                .applyScherdulers()
                .doFinally {
                    // doFinally runs after success, error or disposal. The isShowing check and the
                    // try block cover the case where the dialog has already closed by then.
                    try {
                        if (isShowing) {
                            (findViewById(R.id.btn_confirm) as Button).isEnabled = true
                            (findViewById(R.id.progress) as ContentLoadingProgressBar).hide()
                        }
                    }catch (e:Exception){e.printStackTrace()}
                }
                .subscribe(
                    {
                        // Old results are dropped first, so a null or empty result leaves the list
                        // empty and shows the toast.
                        datas.clear()
                        if (it.result != null){
                            if(!it.result!!.isEmpty() ){
                                datas.addAll(it.result!!)
                            }else{
                                Toast.makeText(context,R.string.no_base_station_nearby, Toast.LENGTH_LONG).show()
                            }
                        }else{
                            Toast.makeText(context,R.string.no_base_station_nearby, Toast.LENGTH_LONG).show()
                        }

                        // Marks every station whose baseid equals currentBaseId as checked; a null
                        // currentBaseId marks none. The row holder turns this flag into the icon's
                        // enabled state.
                        datas.forEach {x->
                            if (currentBaseId != null && x.baseid == currentBaseId){
                                x.checked = true
                            }
                        }
                        adapter.notifyDataSetChanged()
                    },
                        {
                            Log.e("BaseStationListDialog",ExceptionUtil.getTrace(it))
                            Toast.makeText(context,R.string.network_error, Toast.LENGTH_LONG).show()
                        }
                )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Disposing here stops a late response from touching the views of a dialog that is gone.
        disposable?.dispose()
    }
}
