/*
 * Hosts a local WebView map page for calibrating a field and connects it to a presenter. Buttons
 * and presenter callbacks push JavaScript into the page through loadJsUrl. The page reports
 * results back through JsInterface, which keeps the latest usable response. Leaving, by back key
 * or back button, goes through handleCancel, which offers to apply that stored response or just
 * close.
 */
package com.galronix.app.survey.calibrate

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.android.lib.ble.StaticObj
import com.galronix.app.crm.commlib.base.KtBaseActivity
import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.app.crm.commlib.utils.SystemBarHelper
import com.galronix.app.survey.R
import com.galronix.app.survey.bean.Field2
import com.galronix.app.survey.jsapi.CalibrateJsApi
import com.galronix.app.survey.main.map.getMapHost_
import com.galronix.app.survey.main.map.maxZoom_
import com.galronix.app.survey.modles.FieldRepository
import com.galronix.app.survey.navigate.NavigateWebViewClient
import com.galronix.app.survey.require.jsonbean.CalibrateResponseDataBean
import com.galronix.app.survey.util.FieldDebug
import com.galronix.moudle.tts.TTSSpeech
import com.google.gson.Gson

import dialog.CommonDialog
import dialog.ConfirmDialog

class CalibrateActivity : KtBaseActivity(), CalibrateContract.View {


    /**
     * Built in initViews before the page starts loading, because the page-load callback and button
     * listeners call into it.
     */
    lateinit var presenter: CalibrateContract.Presenter
    private lateinit var require: Require
    private lateinit var field: Field2

    /**
     * Written from JavaScript bridge methods, which run off the UI thread, and read on the UI
     * thread in handleCancel, hence volatile.
     */
    @Volatile
    private var calibrateResponseDataBean: CalibrateResponseDataBean? = null


    override fun initArguments(savedInstanceState: Bundle?) {

        SystemBarHelper.immersiveStatusBar(this, 0f)

        // Both extras are put by launch under these keys; a missing or wrong-typed extra makes the
        // cast throw.
        require = intent.getSerializableExtra("require") as Require
        field = intent.getSerializableExtra("field") as Field2

        // Sets a shared static flag from the field; any ch_type other than 1 sets it to false.
        StaticObj.isHighAcc = field.ch_type == 1

    }

    override fun initViews(savedInstanceState: Bundle?) {

        presenter = CalibratePresenter(this, field, FieldRepository())

        findViewById<RelativeLayout>(R.id.layout_btn_point).setOnClickListener {
            loadJsUrl(CalibrateJsApi.ADD_CALIBRATION_COMMON_POINT)
        }


        findViewById<RelativeLayout>(R.id.layout_btn_point2).setOnClickListener {
            presenter.addSurveyPoint()
        }

        findViewById<Button>(R.id.btn_calibrate_start).setOnClickListener {
            loadJsUrl(CalibrateJsApi.START_CALIBRATION_EVENT)
        }

        findViewById<RelativeLayout>(R.id.tv_calibrate_delete).setOnClickListener {
            loadJsUrl(CalibrateJsApi.DELETE_CALIBRATION_EVENT)
        }


        val wvCalibrate = findViewById<WebView>(R.id.wv_calibrate)
        // Exposes JsInterface to page scripts under the name android, so the page calls methods
        // such as android.responseCalibrationInfo.
        wvCalibrate.addJavascriptInterface(JsInterface(), "android")

        val settings = wvCalibrate.settings
        settings.javaScriptEnabled = true
        settings.displayZoomControls = false
        settings.builtInZoomControls = true
        settings.blockNetworkImage = false
        settings.javaScriptCanOpenWindowsAutomatically = true

        wvCalibrate.webChromeClient = WebChromeClient()
        wvCalibrate.webViewClient = object : NavigateWebViewClient() {

            // Calibration data and location are requested only once the page has loaded, so the
            // JavaScript they trigger finds the page's functions defined.
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                presenter.showCalibration()
                presenter.location()
            }

        }
        WebView.setWebContentsDebuggingEnabled(false)
        wvCalibrate.loadUrl("file:///android_asset/map/calibration.html")



        findViewById<FrameLayout>(R.id.mBack).setOnClickListener {
            handleCancel()
        }
    }


    override fun showSurveyWarnDialog() {
        ConfirmDialog.newBuilder(this)
                .setMessage(R.string.survey_warn)
                .build()
                .show()
    }

    /**
     * Each mark method fills a CalibrateJsApi template with the given string through String.format
     * and runs the result in the page.
     */
    override fun markSurveyPoint(point: String) {
        //ADD_CALIBRATION_SURVEY_POINT
        val jsUrl = String.format(CalibrateJsApi.ADD_CALIBRATION_SURVEY_POINT, point)
        loadJsUrl(jsUrl)
    }

    override fun markCalibrate(calibrateData: String) {
        val jsUrl = String.format(CalibrateJsApi.SHOW_LAST_CALIBRATION_FIELD_DATA, calibrateData)
        loadJsUrl(jsUrl)
    }

    override fun markLocation(location: String) {
        //LOCATION_CENTER
        val jsUrl = String.format(CalibrateJsApi.LOCATION_CENTER, location)
        loadJsUrl(jsUrl)
    }


    private fun loadJsUrl(jsUrl: String) {
        FieldDebug.d(TAG, "jsUrl->$jsUrl")
        // Posted to the UI thread because the WebView must be used there, while callers such as
        // the JavaScript bridge may run on other threads.
        runOnUiThread { findViewById<WebView>(R.id.wv_calibrate).loadUrl(jsUrl) }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_calibrate
    }

    /**
     * The system back key gets the same confirmation as the on-screen back button instead of
     * closing at once.
     */
    override fun onBackPressed() {
        handleCancel()
    }


    private fun showDoneLayout() {
        // Swaps the tool bar for the done bar; posted to the UI thread because it is called from
        // the JavaScript bridge thread.
        runOnUiThread {
            findViewById<LinearLayout>(R.id.layout_calibrate_tool).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.layout_calibrate_done).visibility = View.VISIBLE
        }
    }

    /**
     * 是否算取校准数据
     */
    fun handleCancel() {
        // Reads the volatile field once, so the check and the confirm action use the same response
        // even if the page sends another meanwhile.
        val bean = calibrateResponseDataBean
        val correctNumber = bean?.makeCorrectNumber()
        // A null bean gives a null number, so no stored response and an empty number both lead to
        // the plain cancel prompt.
        if (TextUtils.isEmpty(correctNumber)) {
            CommonDialog.newBuilder(this)
                    .setMessage(R.string.calibrate_cancel)
                    .setOnConfirmClickListener { finish();return@setOnConfirmClickListener true }
                    .build()
                    .show()

        } else {
            CommonDialog.newBuilder(this)
                    .setMessage(R.string.use_calibrate_data)
                    .setOnCancelClickListener { finish() }
                    .setOnConfirmClickListener {
                        // The non-null assertions hold because a non-empty number only comes from
                        // a non-null bean; confirming does not finish here, closing is left to
                        // closePage.
                        presenter.useCalibrateData(bean!!, correctNumber!!)
                        return@setOnConfirmClickListener true
                    }.build()
                    .show()

        }
    }


    /**
     * 关闭页面
     */
    override fun closePage() {
        finish()
    }

    override fun ttsSurvey(state: Int) {
        // States 11 and 12 speak the same low-difference prompt and 13 the timeout prompt; any
        // other state, such as 14, speaks nothing.
        when (state) {
            11 -> TTSSpeech.speak(R.string.tts_survey_low_diff)
            12 -> TTSSpeech.speak(R.string.tts_survey_low_diff)
            13 -> TTSSpeech.speak(R.string.tts_survey_timeout)
        }
    }

    override fun ttsMessage(id: Int) {
        TTSSpeech.speak(id)
    }

    companion object {
        val TAG = "CalibrateTag"

        /**
         * The extra keys here must match those read in initArguments.
         */
        fun launch(context: Context, require: Require, field: Field2) {
            val intent = Intent(context, CalibrateActivity::class.java)
            intent.putExtra("require", require)
            intent.putExtra("field", field)
            context.startActivity(intent)
        }

    }

    inner class JsInterface {


        @JavascriptInterface
        fun responseCalibrationInfo(responseInfoJson: String) {
            FieldDebug.e(TAG, "responseInfoJson->$responseInfoJson")

            // An unusable result clears the stored bean, so handleCancel offers only the plain
            // cancel; a usable one replaces it and shows the done layout.
            val bean = Gson().fromJson(responseInfoJson, CalibrateResponseDataBean::class.java)
            if (!bean.isAvailable) {
                calibrateResponseDataBean = null
                TTSSpeech.speak(R.string.cont_find_calibrate_point)
                return
            } else {
                calibrateResponseDataBean = bean
                showDoneLayout()
            }

        }

        /**
         * Lets the page ask native code for its maximum zoom and map host, both delegated to
         * top-level map functions.
         */
        @JavascriptInterface
        fun maxZoom(): Int {
            return maxZoom_()
        }

        @JavascriptInterface
        fun getMapHost(): String {
            return getMapHost_()
        }
    }


}
