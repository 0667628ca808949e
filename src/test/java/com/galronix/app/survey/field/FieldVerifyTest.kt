package com.galronix.app.survey.field

import com.galronix.app.gs.lib.routeplan.constants.PlanConstants
import com.galronix.app.survey.bean.Field2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The route-plan check a field passes before it is uploaded. */
@RunWith(RobolectricTestRunner::class)
class FieldVerifyTest {

    /** A point [east] and [north] metres from a corner near Wuhan, as "lat,lon". */
    private fun p(east: Double, north: Double) = "${30.5 + north / 111000.0},${114.3 + east / 95800.0}"

    private fun field(vararg corners: Pair<Double, Double>) = Field2().apply {
        borderData = corners.joinToString(";") { p(it.first, it.second) } + ";"
    }

    @Test
    fun aRealFieldGetsARouteAndASelfIntersectingOneAnError() {
        val plan = field(0.0 to 0.0, 60.0 to 0.0, 60.0 to 40.0, 0.0 to 40.0).verify()
        assertEquals(0, plan.errorCode)
        assertTrue(plan.legs!!.isNotEmpty())

        val crossed = field(0.0 to 0.0, 60.0 to 40.0, 60.0 to 0.0, 0.0 to 40.0).verify()
        assertEquals(PlanConstants.ARGS_ERR, crossed.errorCode)
    }
}
