/*
 * Walks a correction-service purchase from the expiry warning to an unpaid order. An account with
 * no service gets the warning dialog, and its confirm opens the shop. Buying the one plan creates
 * an order in the Backend, and the pay dialog keeps polling that order until closing is confirmed.
 * idle waits in 100 ms turns and never fails on its own, so each wait is followed by its own
 * assertion.
 */
package com.galronix.app.survey.qxpay

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galronix.app.survey.Pilot
import com.galronix.app.survey.R
import com.galronix.app.survey.dgps.DGPSModelHelper
import com.galronix.app.survey.main.MainActivity
import com.galronix.app.survey.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.Backend
import standin.PayStore

/** Buying a correction-service plan: the expiry warning opens the shop, the order is made and stays unpaid. */
@RunWith(RobolectricTestRunner::class)
class QxPayTest {
    private val backend = Backend()
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = backend.stop()

    /**
     * Runs up to seconds × 10 turns of 100 ms, e.g. idle(10) is 100 turns; the default done never
     * holds, so without one the call is a plain wait for its full span.
     */
    private fun idle(seconds: Int, done: () -> Boolean = { false }) {
        waitFor(turns = seconds * 10, seconds = 0, pause = 100, done = done)
    }

    /**
     * Counts the pay dialog's order-status polls among all the requests the Backend saw.
     */
    private fun polls() = backend.requests.count { it.startsWith("POST rtk/gs/userQxInfo/getGoodsOrderById") }

    private fun nextScreen(): Intent {
        var next: Intent? = null
        idle(10) { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    @Test
    fun theExpiryWarningLeadsToAnOrderThatStaysUnpaid() {
        // The price 199900 is shown as "1999.00", so prices are kept in hundredths.
        backend.pay.goods.add(PayStore.Goods(7, "One year", 199900))
        Pilot.ready(backend)
        Pilot.logIn()
        val main = Robolectric.buildActivity(MainActivity::class.java, nextScreen()).setup().get()

        // The account never had the service: getStatus has no expiry time.
        DGPSModelHelper.queryIsExpire(main)
        var warning: QxExpireDialog? = null
        idle(10) { (main.supportFragmentManager.findFragmentByTag("QxExpireDialog") as QxExpireDialog?).also { warning = it } != null }
        assertEquals(app.getString(R.string.qx_no_account_warn), warning!!.mRootView.findViewById<TextView>(R.id.mMsg).text)
        warning!!.mRootView.findViewById<Button>(com.galronix.moudle.tts.R.id.btn_confirm).performClick()

        val shop = Robolectric.buildActivity(QxPayActivity::class.java, nextScreen()).setup().get()
        val grid = shop.findViewById<RecyclerView>(R.id.mRecyclerview)
        idle(10) { grid.childCount > 0 }
        assertEquals("1999.00", grid.getChildAt(0).findViewById<TextView>(R.id.mCurrentCost).text)
        grid.getChildAt(0).performClick()
        shop.findViewById<TextView>(R.id.mBuy).performClick()

        idle(10) { shop.supportFragmentManager.findFragmentByTag("PayDialog") != null }
        val order = backend.pay.orders.values.single()
        // The order records goods 7 and the signed-in account.
        assertEquals(7L to "13800000001", order.goodsId to order.username)
        // No payment comes: the dialog keeps polling the order (once a second) and stays open.
        idle(10) { polls() >= 3 }
        assertTrue(polls() >= 3)
        val pay = shop.supportFragmentManager.findFragmentByTag("PayDialog") as PayDialog
        assertTrue(pay.isAdded)
        assertFalse(shop.isFinishing)

        // Closing while the order is unpaid asks first; confirming closes the dialog and ends the polling.
        pay.mRootView.findViewById<View>(R.id.llRight).performClick()
        idle(10) { ShadowDialog.getLatestDialog()?.findViewById<TextView>(com.galronix.app.ui.R.id.tv_message)?.text == app.getString(R.string.confrim_close_pay_dialog) }
        ShadowDialog.getLatestDialog().findViewById<Button>(com.galronix.app.ui.R.id.btn_confirm).performClick()
        idle(5) { !pay.isAdded }
        assertFalse(pay.isAdded)
        // One more second lets a poll already under way land before counting; three further
        // seconds must then add none, which shows the polling stopped.
        idle(1)
        val before = polls()
        idle(3)
        assertEquals(before, polls())
    }
}
