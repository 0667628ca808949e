/*
 * Declares the two sides of the plot-list screen and contains no behaviour of its own. Presenter
 * holds the Field2 lists and takes requests to refresh, load plots near a coordinate, add, edit,
 * upload and select plots. View shows messages, loading, dialogs, bottom sheets and pages. Many
 * View methods take an OnConfirmClickListener, an OnSheetItemClickListener or an
 * OnField2ConfirmListener, which carry the user's choice from a dialog or sheet back to the
 * caller.
 */
package com.galronix.app.survey.field.list

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.LifecycleOwner
import base.BaseDialog.OnConfirmClickListener
import com.galronix.app.crm.commlib.base.BasePresenter
import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.app.survey.bean.Field2
import com.galronix.app.survey.require.jsonbean.UsedFieldResponseDataBean
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener
import dialog.PlotDialog.STATE

interface PlotListContract {
    interface Presenter : BasePresenter {
        fun onRefresh()

        fun uploadField(field: Field2)

        /**
         * Three separate list getters are declared, each returning an ArrayList<Field2>; what sets
         * them apart is left to the implementation.
         */
        fun getField2List(): ArrayList<Field2>

        fun getMField2List(): ArrayList<Field2>

        fun getMapField2List(): ArrayList<Field2>

        /**
         * View has a matching showGetLatLngPlotListSuccess that also takes a type Int.
         */
        fun listRequirementLatLngField(lat: Double, lng: Double, type: Int)

        fun checkReqIsFreeze()

        fun responseEditField(position: Int)

        fun checkUpload(field: Field2)

        fun addPlot()

        fun onUploadField(field2: Field2)

        fun plotListItemLongClock(position: Int)

        /**
         * All three arguments are nullable, so an implementation has to accept any of them being
         * absent.
         */
        fun setdata(
            require: Require?,
            mHighField2: Field2?,
            highResponseData: UsedFieldResponseDataBean?
        )

        fun addUsedField(usedField: Field2)
    }


    /**
     * A fragment: it takes getContext, getLifecycleOwner and isNetworkAvailable from
     * KtBaseFragment, which BaseView's properties can't be implemented by.
     */
    interface View {
        fun showLongMessage(msgRes: Int)
        fun showLongMessage(msg: String)
        fun showShortMessage(msgRes: Int)
        fun showShortMessage(msg: String)
        fun showLoding()
        fun showLoding(res: Int)
        fun showLoding(res: String)
        fun dismiss()
        /**
         * The context is nullable, so callers must handle null, for example when nothing is
         * attached.
         */
        fun getContext(): Context?
        fun getLifecycleOwner(): LifecycleOwner
        fun isNetworkAvailable(): Boolean

        fun refrehPlotList()

        fun showGetPlotListSuccess()

        fun showGetLatLngPlotListSuccess(type: Int)

        fun showGetPlotListFailed(e: Throwable)

        /**
         * Both overloads take the message either as a string resource id or as literal text, like
         * the showLongMessage and showShortMessage pairs.
         */
        fun showConfirmDialog(res: Int)

        fun showConfirmDialog(res: String)

        fun openUsedFiledPage(require: Require, from: Int) //打开用到地块页面

        fun showOnlinePlotSheet(
            combinePoly: Int,
            listener: OnSheetItemClickListener
        )         // 显示线上地块合并规划弹窗

        fun showCachePlotSheet(combinePoly: Int, listener: OnSheetItemClickListener)
        fun showSimulatePlanDialog(field2: Field2)

        /**
         * The listener receives the confirmed Field2 data from the info dialog.
         * dismissPlotInfoDialog closes that dialog.
         */
        fun showPlotInfoDialog(listener: FieldInfoDialog.OnField2ConfirmListener)

        fun showFieldInfo(field2: Field2, mRequire: Require) //显示地块信息
        /**
         * state is PlotDialog.STATE, which selects the form the delete dialog takes.
         */
        fun showDeletePlotDialog(
            listener: OnConfirmClickListener,
            state: STATE
        )

        fun highlightSelectArea(position: Int)

        fun showRenameDialog(field2: Field2, listener: OnConfirmClickListener)

        fun dismissPlotInfoDialog()

        fun showInputPoltNameDialog(listener: OnConfirmClickListener)

        fun showSureDeletePoltDialog(listener: OnConfirmClickListener)

        fun showAddPlotSheet(listener: OnSheetItemClickListener) //新增地块弹窗

        fun showMergePage(require: Require, fields: List<Field2>)

        fun showDividePage(field: Field2) //显示地块拆分页面

        fun showSimpleLoading()// 显示简单的加载弹窗

        /**
         * Returns a non-null Bitmap, so an implementation must always produce an image.
         */
        fun captureWebview(): Bitmap

        fun verifyField(field2: Field2)

        fun showShareFieldPage(action: Int)
        fun surveyActive(active: Boolean)
        /**
         * Non-null, so an implementation returns some string even when no search text has been
         * entered.
         */
        fun getSearchKey(): String
        fun ttsMessage(id: Int)
        /**
         * Speaks a message given either as a resource id or as text.
         */
        fun ttsMessage(msg: String)
    }
}
