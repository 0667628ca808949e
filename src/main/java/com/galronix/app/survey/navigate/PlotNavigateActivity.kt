/*
 * Hosts a WebView map for plot navigation and wires its buttons to a presenter built from the
 * launching Require and a NavigateRepository. The activity is a passive view: the presenter calls
 * back into it to run map script through loadJsApi, relabel the record button, show dialogs and
 * close the page. In initViews the presenter is created before any listener is set, location
 * tracking starts, and two seconds later the map is centered and data is loaded. Back presses,
 * accepted photo results and destruction are all passed to the presenter.
 */
package com.galronix.app.survey.navigate

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout

import base.BaseDialog

import com.galronix.app.crm.commlib.base.KtBaseActivity
import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.app.crm.commlib.listeners.End
import com.galronix.app.survey.R
import com.galronix.app.survey.jsapi.NavigateJsApi
import com.galronix.app.survey.modles.NavigateRepository
import com.galronix.app.survey.util.Const
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.mars.xlog.Log
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

import dialog.CommonDialog
import dialog.NavConfigDialog

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_plot_navigate.*

class PlotNavigateActivity : KtBaseActivity(), PlotNavigateContract.View {
    private val rxPermissions by lazy { RxPermissions(this) }
    lateinit var presenter: PlotNavigateContract.Presenter

    companion object {
        val TAG = "NavigateTag"
        val DEFAULT_PERIOD = 5000

        val REQUEST_CAPTURE = 1
        val REQUEST_ALBUMS = 2

        fun launch(context: Context) {
            context.startActivity(Intent(context, PlotNavigateActivity::class.java))
        }

        /**
         * Puts the Require into the intent under the "require" key, which initViews reads back.
         */
        fun launch(context: Context, require: Require) {
            val intent = Intent(context, PlotNavigateActivity::class.java).apply {
                putExtra("require",require)
            }
            context.startActivity(intent)
        }
    }

    override fun getContentViewId(): Int  = R.layout.activity_plot_navigate

    override fun initArguments(savedInstanceState: Bundle?) {

    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Expects a Serializable Require under the "require" key, as the two-argument launch
        // supplies it.
        val require  = intent.getSerializableExtra("require") as Require
        presenter = PlotNavigatePresenter(this,require, NavigateRepository())
        btn_navigate_record.setOnClickListener {
            presenter.onClickRecord()
        }
        val webView = wv_navigate
        // Exposes JsInterface to the page's script as the global object named "android".
        webView.addJavascriptInterface(JsInterface(), "android")
        //让webView加载我们导入的网页
        webView.settings.javaScriptEnabled = true
        webView.settings.displayZoomControls = false
        webView.settings.builtInZoomControls = true
        webView.settings.blockNetworkImage = false
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        if (Build.VERSION.SDK_INT > 21) {
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        webView.settings.blockNetworkImage = false
        webView.webViewClient = NavigateWebViewClient()
        webView.webChromeClient = WebChromeClient()
        WebView.setWebContentsDebuggingEnabled(false)
        loadJsApi("file:///android_asset/map/navigation.html")
        iv_navigate_return.setOnClickListener { onBackPressed() }
        iv_navigate_config.setOnClickListener { presenter.configNavigate() }
        iv_navigate_photo.setOnClickListener { presenter.getPhoto(this,rxPermissions) }
        presenter.initLocation()
        showLoding()
        // Two seconds after setup, on the main thread, centers the map on the JSON of Const.latLng
        // and then asks the presenter to load its data. bindToLifecycle drops this step if the
        // activity's lifecycle ends first.
        Observable.timer(2,TimeUnit.SECONDS).bindToLifecycle(lifecycleOwner)
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    loadJsApi(String.format(NavigateJsApi.LOCATION_CENTER, Const.latLng.toJson(false)))
                    presenter.initData()
                    it
                }
                .subscribe()
    }

    inner class JsInterface {
        @JavascriptInterface
        fun responseAllPointInfo(allPoint: String) {

        }
    }

    override fun setBtnNavigateRecordText(text: String) {
        val button = findViewById<Button>(R.id.btn_navigate_record)
        button.text = text
    }

    // Logs the string and then passes it to loadUrl on the main thread, so callers on any thread
    // can use it. The same path loads both the bundled HTML page and each map call built from
    // NavigateJsApi.
    override fun loadJsApi(api: String) {
        Log.i(TAG,"jsUrl->$api")
        Observable.just(true)
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    wv_navigate.loadUrl(api)
                    it
                }.subscribe()
    }

    // Puts the screen into its finished state: config and photo taps stop working, and the record
    // button is removed with GONE, so it no longer takes space. showRecordWidgets uses INVISIBLE
    // instead, which keeps the space.
    override fun endUi() {
        iv_navigate_config.isClickable = false
        iv_navigate_photo.isClickable = false
        btn_navigate_record.visibility = View.GONE
    }

    override fun showCancellNavigateDialog() {
        CommonDialog.newBuilder(this)
                .setMessage(R.string.navigate_cancel)
                .setOnConfirmClickListener {
                    // Confirming the cancel prompt closes the page.
                    closePage()
                    true
                }
                .build()
                .show()
    }

    override fun showConfigDialog(end: End<Int>) {
        NavConfigDialog.newBuilder(this)
                .setOnConfirmClickListener { view ->
                    val et_config_value = view.findViewById<EditText>(R.id.et_config_value)
                    // Parses the entered period as an Int and hands it to the caller's End
                    // callback.
                    val period = et_config_value.text.toString().toInt()
                    end.end(period)
                    true
                }
                .build()
                .show()
    }

    override fun showGetPhotoDialog(getPhotoListener: Const.GetPhotoListener) {
        Const.showGetPhotoDialog(this,getPhotoListener)
    }

    override fun showReNavigateDialog(listener: BaseDialog.OnConfirmClickListener) {
        CommonDialog.newBuilder(this)
                .setMessage(R.string.load_online_path)
                .setOnConfirmClickListener(listener)
                .build()
                .show()
    }

    // Toggles the whole record layout, not only the button that endUi hides.
    override fun showRecordWidgets(isShow: Boolean) {
        val layout_navigate_record = findViewById<RelativeLayout>(R.id.layout_navigate_record)
        layout_navigate_record.visibility = if (isShow) View.VISIBLE else View.INVISIBLE
    }

    override fun closePage() {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results reach the presenter, so a cancelled capture or album pick is
        // ignored.
        if (resultCode == Activity.RESULT_OK) {
            presenter.getPhotoResult(this,requestCode,data)
        }
    }
    // super is not called, so Back never finishes the activity by itself; the presenter decides
    // what happens, and the page closes only through closePage.
    override fun onBackPressed() {
        presenter.onBackPressed()
    }

    override fun onDestroy() {
        // Stops the presenter's timer before the activity is torn down, so the timer cannot keep
        // acting on a destroyed view.
        presenter.stopTimerTask()
        super.onDestroy()
    }
}
