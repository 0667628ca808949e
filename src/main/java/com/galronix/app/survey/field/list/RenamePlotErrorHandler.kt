/*
 * Handles a failed rename request. For a ResponseErrorException, the server code picks the action:
 * reopen the rename dialog, or mark the requirement frozen or finished and push it through
 * presenter.updateRequire. Any other error applies the rename locally with the same steps as
 * RenamePlotConsumer, saves it through the mix field data source, and then refreshes the list. The
 * view is dismissed after either branch.
 */
package com.galronix.app.survey.field.list

import android.text.TextUtils
import android.view.View
import com.galronix.app.crm.commlib.db.crops.LandFormType
import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.app.crm.commlib.retrofit.ResponseErrorException
import com.galronix.app.crm.commlib.utils.RxUtils
import com.galronix.app.survey.R
import com.galronix.app.survey.bean.CropShapeType
import com.galronix.app.survey.bean.Field2
import com.galronix.app.survey.util.Util
import com.galronix.app.util.extensions.lifecycle
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.math.BigDecimal

internal class RenamePlotErrorHandler(val presenter: PlotListPresenter,
                                      val field2: Field2,
                                      val plotName: String,
                                      val root: View) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        if (t is ResponseErrorException) {
            // Code 000001 shows the server message and reopens the rename dialog for the same
            // field.
            if (TextUtils.equals("000001", t.baseResponse.code)) {
                presenter.view.showShortMessage(t.baseResponse.message)
                presenter.showRenameDialog(field2)
            } else if (TextUtils.equals("000005", t.baseResponse.code)) {
                presenter.view.showShortMessage(t.baseResponse.message)
                // mRequire must be non-null here, or this throws before the view is dismissed.
                presenter.mRequire!!.freeze = 1
                presenter.updateRequire()
            } else if (TextUtils.equals("000006", t.baseResponse.code)) {
                // Code 000006 finishes the requirement without a message; any other code takes no
                // action beyond the dismiss.
                presenter.mRequire!!.requirement_state = Require.STATE_FINISHED
                presenter.updateRequire()
            }
        } else {//网络则本地保存
            // The field is edited and saved once, then stamped and saved a second time by the
            // later doOnNext steps; the list refresh runs on the thread chosen by setNetUIThread.
            Observable.just(field2)
                    .lifecycle(presenter.view.getLifecycleOwner())
                    .doOnNext { field ->
                        field.setField_name(plotName)
                        field.isNeedUpdate = true
                        // Captured before the landform tag replaces it, so that a change away from
                        // 2 can be detected.
                        val oldLandform = field.landform
                        field.cropShapeType = root.getTag(R.id.tag_cropshapetype) as CropShapeType
                        field.landform = root.getTag(R.id.tag_landformtype) as LandFormType
                        field.update_time = System.currentTimeMillis() / 1000
                        //地貌类型由2改为其他类型时，按坡度换算面积
                        if (oldLandform.landform_id.toInt() == 2 && field.landform.landform_id.toInt() != 2) {
                            // The area is scaled by Util.getCosValue(slope) and rounded half-up to
                            // two places, so "120" with a value of 0.5 becomes "60.00"; slope and
                            // slopeRate are then zeroed.
                            field.mapPoint.borderArea = BigDecimal(field.mapPoint.borderArea.toDouble()
                                    * Util.getCosValue(field.slope.toDouble())).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                            field.field_area = field.mapPoint.borderArea
                            field.slopeRate = 0
                            field.slope = 0
                        }
                        //保存更名
                        presenter.fieldRepository.mixFieldDataSourse.saveMixField(field.toMixField())
                    }
                    .doOnNext { field -> field.isNeedUpdate = true }
                    .doOnNext { field -> field.update_time = System.currentTimeMillis() / 1000 }
                    //将数据保存更新到本地
                    .doOnNext { field -> presenter.fieldRepository.mixFieldDataSourse.saveMixField(field.toMixField()) }
                    .compose(RxUtils.setNetUIThread())
                    .subscribe { _ -> presenter.view.refrehPlotList() }
        }
        // Runs right after either branch, including the one that reopens the dialog, and does not
        // wait for the local save to finish.
        presenter.view.dismiss()
    }
}
