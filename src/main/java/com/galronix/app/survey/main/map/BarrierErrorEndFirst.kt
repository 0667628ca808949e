/*
 * End callback that ignores its Boolean argument and posts a new EditCheck event on the default
 * EventBus.
 */
package com.galronix.app.survey.main.map

import com.galronix.app.crm.commlib.listeners.End
import com.galronix.app.survey.bean.EditCheck

import org.greenrobot.eventbus.EventBus

object BarrierErrorEndFirst : End<Boolean> {
    override fun end(t: Boolean?) {
        EventBus.getDefault().post(EditCheck())
    }
}
