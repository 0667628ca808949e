/*
 * Callback that receives the BaseStation a user taps in the list dialog.
 */
package com.galronix.app.dgps.remote.view

import com.galronix.app.dgps.remote.service.bean.BaseStation

interface BaseStationChooseListener {

    fun onBaseStationChoose(baseStation: BaseStation)
}
