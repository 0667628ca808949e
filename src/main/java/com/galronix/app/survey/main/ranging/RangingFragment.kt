/*
 * Hosts the ranging panel: it creates a RangingViewModel once its views exist, registers that
 * model on the event bus, and unregisters it in onDestroy before the superclass teardown.
 */
package com.galronix.app.survey.main.ranging

import android.os.Bundle
import com.galronix.app.crm.commlib.base.KtBaseFragment
import com.galronix.app.survey.R

class RangingFragment : KtBaseFragment() {
    private var mRangingViewModel: RangingViewModel? = null

    override fun getContentViewId(): Int =
        R.layout.fragment_ranging

    override fun initArguments(savedInstanceState: Bundle?) {

    }

    override fun initViews(savedInstanceState: Bundle?) {
        // This has to happen here and not earlier, because the view model's constructor looks up
        // views in the fragment's root.
        mRangingViewModel = RangingViewModel(this).apply { register() }
    }

    fun exit() {
        mRangingViewModel?.exit()
    }

    override fun onDestroy() {
        mRangingViewModel?.unRegister()
        super.onDestroy()
    }


}
