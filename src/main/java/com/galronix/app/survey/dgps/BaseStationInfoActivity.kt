/*
 * Hosts the base station info screen. It sets the toolbar title and adds a BaseStationInfoFragment
 * to the flUavInfo container of the working-state layout. commitNowAllowingStateLoss adds the
 * fragment synchronously and does not throw if the state was already saved. launch starts the
 * screen with a plain explicit Intent.
 */
package com.galronix.app.survey.dgps

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.galronix.app.crm.commlib.base.KtBaseActivity
import com.galronix.app.crm.commlib.config.ToolBarOptions
import com.galronix.app.survey.R

class BaseStationInfoActivity : KtBaseActivity() {
    override fun getContentViewId(): Int {
        return R.layout.activity_working_state
    }

    override fun initArguments(savedInstanceState: Bundle?) {

    }

    override fun initViews(savedInstanceState: Bundle?) {
        val toolbarOption = ToolBarOptions()
        toolbarOption.titleId = R.string.base_station_info
        setToolBar(toolbarOption)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.flUavInfo, BaseStationInfoFragment.newInstance())
        transaction.commitNowAllowingStateLoss()
    }

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, BaseStationInfoActivity::class.java))
        }
    }

}
