/*
 * Records one user-action event. It fills a fresh CommonData row with the given fields and a local
 * timestamp, then saves it through the repository built by EavDcConfig, where EavDcService later
 * picks it up for upload.
 */
package com.galronix.app.datacollection

import android.content.Context
import com.galronix.app.datacollection.db.CommonData
import com.galronix.app.datacollection.db.init
import java.text.SimpleDateFormat
import java.util.Date

object EavDcAgent {
    fun onEvent(
        context: Context,
        actionCode: String,
        actionFrom: String? = null,
        actionResult: String? = null,
        actionWaste: String? = null,
        ext: String? = null
    ) {
        // Events are dropped silently while no repository exists, that is before EavDcConfig.init
        // has finished its delayed setup.
        val respository = EavDcConfig.respository?:let {
            return
        }
        val data = CommonData()
        data.init()
        data.actionCode = actionCode
        data.actionFrom = actionFrom
        data.actionResult = actionResult
        data.actionWaste = actionWaste
        data.extJson = ext
        // Formatted in the device's default time zone, to the millisecond.
        data.actionTime =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(Date())

        respository.saveData(data)
    }
}
