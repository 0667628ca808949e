/*
 * Defines the MVP contract for the plot detail screen. The presenter loads and saves a field,
 * lists no-fly zones and handles leaving. It reports back through View callbacks for messages,
 * loading state, field data, GPS signal level, speech output and map drawing.
 */
package com.galronix.app.survey.field.detail

import android.graphics.Bitmap

import com.galronix.app.crm.commlib.base.BasePresenter
import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.app.survey.bean.Field2
import com.galronix.app.survey.bean.MapInfo

interface PlotDetailContract {
    interface View {
        fun showShortMessage(msg: String)
        fun showLoding()
        fun dismiss()
        fun getLifecycleOwner(): androidx.lifecycle.LifecycleOwner
        fun updateFieldUi(mapInfo: MapInfo)
        fun showField2Area(mCurrentRequire: Require, mCurrentField2: Field2)
        fun loadFieldSuccess(mCurrentRequire: Require, mCurrentField2: Field2)
        fun getFieldError()
        fun leaveFieldDetail(mCurrentRequire: Require)
        fun setIvGpsSignal(level: Int)
        fun ttsMessage(id: Int)
        /**
         * Returns a Bitmap of the web view, or null when no image is produced.
         */
        fun screenWebView(): Bitmap?

        fun updateBorderArea(area: String)

        /**
         * Receives the zone data as a JSON string, not as parsed objects.
         */
        fun showNoFlyZone(jsonData: String)
    }

    interface Presenter : BasePresenter {
        /**
         * Takes the current field along with the whole field list.
         */
        fun loadField(require: Require, field2: Field2, mFields: ArrayList<Field2>)
        fun savePlotDetail()
        fun backDetail()
        fun listNoFlyZone()
    }
}
