/*
 * Editor screen for one point, opened with its point type, one-based number and the total point
 * count. newInstance stores the three ints in the arguments bundle, and initViews reads them back
 * under the same keys to build a PointEditViewModel. That view model is registered on the default
 * EventBus in initViews and unregistered in onDestroy.
 */
package com.galronix.app.survey.field.detail.edit

import android.os.Bundle
import com.galronix.app.crm.commlib.base.KtBaseFragment
import com.galronix.app.survey.R
import org.greenrobot.eventbus.EventBus

class PointEditFragment:KtBaseFragment() {

    companion object {
        /**
         * Point type codes passed as the first newInstance argument; the border page passes
         * POINTTYPE_BORDER.
         */
        const val POINTTYPE_BORDER = 1
        const val POINTTYPE_BARRIER = 2
        @JvmStatic
        fun newInstance(pointType: Int, currSN:Int, countSN:Int): PointEditFragment {
            val args = Bundle()
            val fragment = PointEditFragment()
            args.putInt("value", currSN )
            args.putInt("value1", countSN )
            args.putInt("value2", pointType )
            fragment.arguments = args
            return fragment
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_border_point_edit
    }

    private var mPointEditViewModel: PointEditViewModel? = null

    override fun initArguments(savedInstanceState: Bundle?) {
    }
    override fun initViews(savedInstanceState: Bundle?) {
        // Arguments must have been set, as newInstance does, or the !! throws; a missing key reads
        // as 0.
        val pointType = arguments!!.getInt("value2")
        val currSN = arguments!!.getInt("value")
        val countSN = arguments!!.getInt("value1")

        mPointEditViewModel = PointEditViewModel(this, pointType, currSN, countSN)
        EventBus.getDefault().register(mPointEditViewModel!!)
    }

    fun exit() {
        mPointEditViewModel?.exit()
    }

    override fun onDestroy() {
        // Pairs with the registration in initViews; the null check covers the case where initViews
        // never ran.
        mPointEditViewModel?.let { EventBus.getDefault().unregister(it) }
        super.onDestroy()
    }
}
