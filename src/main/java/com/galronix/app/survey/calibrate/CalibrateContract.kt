/*
 * Defines the two-way contract between the calibration screen and its presenter: the view draws
 * strings in the map page, speaks prompts and closes, while the presenter loads calibration data,
 * locates, adds survey points and applies a chosen calibration.
 */
package com.galronix.app.survey.calibrate

import com.galronix.app.crm.commlib.base.BasePresenter
import com.galronix.app.crm.commlib.base.BaseView
import com.galronix.app.survey.require.jsonbean.CalibrateResponseDataBean

interface CalibrateContract {

    interface View : BaseView {
        /**
         * 关闭页面
         */
        fun closePage()


        fun showSurveyWarnDialog()

        fun markSurveyPoint(point: String)

        fun markCalibrate(calibrateData: String)

        fun markLocation(location: String)

        fun ttsSurvey(state: Int)

        fun ttsMessage(id: Int)
    }

    interface Presenter : BasePresenter {
        fun showCalibration()
        fun location()

        fun addSurveyPoint()
        fun useCalibrateData(calibrateResponseDataBean: CalibrateResponseDataBean, correctNumber: String)
    }
}
