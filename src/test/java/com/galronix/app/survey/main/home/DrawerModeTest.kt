package com.galronix.app.survey.main.home

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galronix.app.survey.R
import com.galronix.app.survey.main.ble.DeviceJobs
import com.galronix.app.survey.offline.DataInfo
import org.junit.Assert.assertEquals
import org.junit.Test

/** The drawer's online/offline switch: the connected survey device is put in local mode first. */
class DrawerModeTest : DeviceJobs() {

    @Test
    fun theSwitchPutsTheDeviceInLocalModeAndBack() {
        val main = mainWithDevice()

        val switch = main.findViewById<RecyclerView>(R.id.rv_check)
        fun label() = switch.getChildAt(0).findViewById<TextView>(R.id.tv_field_name).text.toString()
        assertEquals(main.getString(R.string.enter_offline_mode), label())
        switch.getChildAt(0).performClick()
        // the app also brings the device's mode into line with its own on each status report
        loop { DataInfo.mode == DataInfo.MODE_OFFLINE && device.localMode == 1 && label() == main.getString(R.string.exit_offline_mode) }

        switch.getChildAt(0).performClick()
        loop { DataInfo.mode == DataInfo.MODE_ONLINE && device.localMode == 0 && label() == main.getString(R.string.enter_offline_mode) }
    }
}
