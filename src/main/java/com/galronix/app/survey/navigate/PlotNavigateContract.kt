/*
 * Defines the contract between the plot navigation screen and its presenter. The View side lists
 * the UI operations the presenter drives, such as loading map script, toggling the record widgets
 * and showing dialogs. The Presenter side receives taps, photo results, Back presses and lifecycle
 * calls forwarded from the view.
 */
package com.galronix.app.survey.navigate

import android.app.Activity
import android.content.Intent

import base.BaseDialog

import com.galronix.app.crm.commlib.base.BasePresenter
import com.galronix.app.crm.commlib.base.BaseView
import com.galronix.app.crm.commlib.listeners.End
import com.galronix.app.survey.util.Const
import com.tbruyelle.rxpermissions2.RxPermissions

interface PlotNavigateContract {
    interface View : BaseView{
        fun setBtnNavigateRecordText(text: String)
        fun loadJsApi(api: String)
        fun endUi()
        fun showConfigDialog(end: End<Int>)
        fun showCancellNavigateDialog()
        fun showGetPhotoDialog(getPhotoListener: Const.GetPhotoListener)
        fun showReNavigateDialog(listener: BaseDialog.OnConfirmClickListener)
        fun showRecordWidgets(isShow: Boolean)
        fun closePage()
    }
    interface Presenter: BasePresenter{
        fun getPhotoResult(act: Activity, requestCode: Int, data: Intent?)
        fun getPhoto(act: Activity, rxPermissions: RxPermissions)
        fun configNavigate()
        fun stopTimerTask()
        fun initData()
        fun onClickRecord()
        fun onBackPressed()
        fun initLocation()
    }
}
