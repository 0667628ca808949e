/*
 * Hosts a web page in a WebView where the user splits one field into several segment fields.
 * launchDivide passes the field in the intent, and initViews reads it back, registers JsInterface
 * under the name "android" and loads the divide page. Once the page finishes loading, it receives
 * the field's border and barrier coordinates after converting them from GCJ to WGS84. The buttons
 * send JavaScript commands through loadJsUrl. The page calls back into JsInterface, which updates
 * button states and anchorCount, or turns the split result into new Field2 objects in segFields
 * and shows a naming dialog.
 */
package com.galronix.app.survey.field.divide

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.TextView

import com.amap.api.location.CoordinateConverter
import com.android.lib.ble.bean.CHType
import com.galronix.app.crm.commlib.base.KtBaseActivity
import com.galronix.app.crm.commlib.config.AppConfig
import com.galronix.app.crm.commlib.utils.LimitClick
import com.galronix.app.crm.commlib.utils.SystemBarHelper
import com.galronix.app.survey.R
import com.galronix.app.survey.bean.Field2
import com.galronix.app.survey.bean.MapPoint
import com.galronix.app.survey.field.gcjListToWgs84
import com.galronix.app.survey.field.wgsListToGcj
import com.galronix.app.survey.jsapi.DivideFieldJsApi
import com.galronix.app.survey.navigate.NavigateWebViewClient
import com.galronix.app.survey.util.Const
import com.galronix.app.survey.util.FieldDebug
import com.galronix.app.util.extensions.lifecycle
import com.galronix.app.util.extensions.setOnNoDoubleClickListener
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.tencent.mars.xlog.Log

import dialog.CommonDialog
import dialog.ConfirmDialog

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_divide.*

import rallatia.Tip

class DivideActivity : KtBaseActivity(), DivideContract.View {

    /**
     * The field being divided, read from the intent in initViews, so it must not be read before
     * initViews runs.
     */
    lateinit var field2: Field2
    /**
     * The same list object is handed to JsInterface, which clears and refills it on each split
     * result, so it only ever holds the latest segments.
     */
    var segFields = arrayListOf<Field2>()
    /**
     * Number of anchors reported by the page, kept as a Double because Gson parses JSON numbers
     * that way; it decides whether back asks for confirmation and whether finish requests a split.
     */
    var anchorCount = 0.0

    private var presenter: DivideContract.Presenter? = null


    override fun initArguments(savedInstanceState: Bundle?) {
        SystemBarHelper.immersiveStatusBar(this, 0f)
    }


    override fun initViews(savedInstanceState: Bundle?) {
        presenter = DividePresenter(this)
        // The cast fails if the extra is missing or is not a Field2, so this activity must be
        // started through launchDivide.
        field2 = intent.getSerializableExtra(Const.KEY_FIELD2) as Field2
        findViewById<View>(R.id.mBack).setOnNoDoubleClickListener {
            // With at least one anchor placed, back asks first and confirming calls finish
            // directly rather than onBackPressed.
            if (anchorCount > 0) {
                CommonDialog(this@DivideActivity).Builder().setMessage(R.string.abort_warn)
                        .setConfirmText(R.string.yes)
                        .setCancelText(R.string.no)
                        .setOnConfirmClickListener { it ->
                            finish()
                            true
                        }.build().show()
                return@setOnNoDoubleClickListener
            }
            onBackPressed()
        }
        // True if any barrier ring has points; for barriers [[], [p1, p2]] the second ring makes
        // the warning show.
        if (field2.mapPoint.barrierPoint.map { it.size != 0 }.any { it }) {
            ConfirmDialog(this).Builder().setMessage(R.string.field_barrier_warn).build().show()
        }

        // Registered before the page is loaded, so the page's script can reach android.* as soon
        // as it runs.
        my_web.addJavascriptInterface(JsInterface(this, field2, segFields), "android")
        val webSettings = my_web.settings
        //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        webSettings.javaScriptEnabled = true
        //设置是否显示缩放按钮
        webSettings.displayZoomControls = false
        //支持缩放
        webSettings.builtInZoomControls = true
        webSettings.blockNetworkImage = false //是否阻塞加载图片
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        my_web.webChromeClient = WebChromeClient()
        my_web.webViewClient = object : NavigateWebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                val apiList = arrayListOf<Any>()
                // The border is wrapped in an extra list, giving a payload of the form [[border],
                // [barrier1, barrier2, ...]], both in WGS84.
                apiList.add(arrayListOf<Any>(field2.mapPoint.borderPoint.gcjListToWgs84()))
                val barrierList = field2.mapPoint.barrierPoint.map {
                    it.gcjListToWgs84()
                }
                apiList.add(barrierList)
                val json = Gson().toJson(apiList)
                val showFieldUrl = String.format(DivideFieldJsApi.SHOW_FIELD, json)
                // 页面加载完成后延迟3秒再显示地块
                Observable.timer(3, TimeUnit.SECONDS).lifecycle(this@DivideActivity)
                        .observeOn(AndroidSchedulers.mainThread()).subscribe({
                            // Closes the loading tip that initViews shows at its end, so loading
                            // stays visible until the field is drawn.
                            Tip.dismiss()
                            loadJsUrl(showFieldUrl)
                        })
            }
        }
        WebView.setWebContentsDebuggingEnabled(false)
        loadJsUrl(DivideFieldJsApi.DIVIDFIELD_PAGE)
        findViewById<TextView>(R.id.tv_finish).setOnClickListener {
            if (LimitClick.isFrequentClick(it)) return@setOnClickListener
            // With fewer than two anchors there is nothing to split, so the screen just closes;
            // otherwise the page is asked for segments and answers through
            // responseSegmentationFields.
            if (anchorCount < 2) {
                finish()
                return@setOnClickListener
            }
            loadJsUrl(DivideFieldJsApi.GET_SEGMENT_FIELD)
        }
        findViewById<TextView>(R.id.mAnchor).setOnClickListener {
            loadJsUrl(DivideFieldJsApi.ADD_ANCHOR)
        }
        findViewById<TextView>(R.id.mRepeal).setOnClickListener {
            loadJsUrl(DivideFieldJsApi.REPEAL)
        }
        findViewById<TextView>(R.id.mDivide).setOnClickListener {
            loadJsUrl(DivideFieldJsApi.START_SEGMENT)
        }
        Tip.showLoading(this)
    }

    fun loadJsUrl(jsUrl: String) {
        // Every command except locationCenter calls is written to the debug log.
        if (!jsUrl.startsWith("javascript:locationCenter"))
            FieldDebug.e("WebJs", "jsUrl->$jsUrl")
        my_web.loadUrl(jsUrl)
    }

    companion object {

        /**
         * Puts the field under Const.KEY_FIELD2, the key initViews reads it back from.
         */
        fun launchDivide(ctx: Context, field2: Field2) {
            val intent = Intent(ctx, DivideActivity::class.java)
            intent.putExtra(Const.KEY_FIELD2, field2)
            ctx.startActivity(intent)
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_divide
    }

    /**
     * Bridge object called from the page's JavaScript; such calls do not run on the main thread,
     * so results touching views are moved there with observeOn first.
     */
    class JsInterface(var activity: DivideActivity, var field2: Field2, var fields: ArrayList<Field2>) {
        @JavascriptInterface
        fun isInChina(lat: String, lng: String): Boolean {
            // Both strings are parsed as doubles, so a non-numeric value throws; the result says
            // whether AMap data is available at that point.
            val bool = CoordinateConverter.isAMapDataAvailable(java.lang.Double.valueOf(lat), java.lang.Double.valueOf(lng))
            FieldDebug.e("DivideActivity", "lat:$lat,lng:$lng isInChina:$bool")
            return bool
        }

        @JavascriptInterface
        fun responseButtonStates(jsonData: String) {
            Log.e(activity.javaClass.simpleName, "responseButtonStates:$jsonData")
            // Expects a four-element array [divide enabled, anchor enabled, repeal enabled, anchor
            // count]; any other size throws inside map, the empty error handler ignores it and the
            // buttons keep their state.
            Observable.just(jsonData).map {
                val jsResult = Gson().fromJson(jsonData, Any::class.java)
                val list = jsResult as ArrayList<Any>
                if (list.size != 4)
                    throw Exception()
                list
            }.lifecycle(activity).observeOn(AndroidSchedulers.mainThread()).subscribe({
                activity.findViewById<TextView>(R.id.mDivide).isEnabled = it[0] as Boolean
                activity.findViewById<TextView>(R.id.mAnchor).isEnabled = it[1] as Boolean
                activity.findViewById<TextView>(R.id.mRepeal).isEnabled = it[2] as Boolean
                val anchorNum = it[3] as Double
                activity.anchorCount = anchorNum

                // The divide label depends on the anchor count: 1.0 gives divide_seprate, 3.0
                // gives divide_again.
                if (anchorNum < 2) {
                    activity.findViewById<TextView>(R.id.mDivide).text =
                            activity.getString(R.string.divide_seprate)
                } else {
                    activity.findViewById<TextView>(R.id.mDivide).text =
                            activity.getString(R.string.divide_again)
                }

            },
                    {

                    })
        }

        @JavascriptInterface
        fun responseSegmentationFields(jsonData: String) {
            Log.e(activity.javaClass.simpleName, "responseSegmentationFields:$jsonData")
            // Expects [segments, errors], where errors maps each segment index as a string ("0",
            // "1", ...) to a list of numbers checked by parseMap.
            Observable.just(jsonData).map {
                val jsResult = Gson().fromJson(jsonData, Any::class.java)
                val list = jsResult as ArrayList<Any>
                if (list.size != 2)
                    throw Exception(AppConfig.getString(R.string.plots_separation_failed))
                val map = list[1] as LinkedTreeMap<String, ArrayList<Double>>
                // parseMap throws on the first recognised error code, which skips building fields
                // and leads straight to the error dialog.
                parseMap(map)
                list
            }.map {
                // Clearing here also clears the activity's segFields, since both names refer to
                // one list.
                fields.clear()
                val segs = it[0] as java.util.ArrayList<Any>
                val map = it[1] as LinkedTreeMap<String, ArrayList<Double>>
                for (i in 0 until segs.size) {
                    // Each segment is [border points, barrier rings, area string], with
                    // coordinates in WGS84.
                    val seg = segs[i] as ArrayList<Any>

                    val mapPoint = MapPoint()
                    mapPoint.borderPoint = seg[0] as ArrayList<ArrayList<String>>
                    mapPoint.barrierPoint = seg[1] as ArrayList<ArrayList<ArrayList<String>>>
                    mapPoint.borderArea = seg[2] as String
                    // Converts back to GCJ, reversing the conversion made before sending the field
                    // to the page.
                    mapPoint.borderPoint = mapPoint.borderPoint.wgsListToGcj()

                    //分割后测绘类型也会丢失, 这里补上
                    try {
                        mapPoint.borderPoint.forEach {
                            val list = it as ArrayList<String>
                            // The third entry of a point holds the survey type letter: H for
                            // CH_HIGH, R for CH_RTK, C for anything else; shorter points are left
                            // as they are, and an exception stops the loop while keeping the
                            // points already changed.
                            if (list.size >= 3) {
                                list[2] = when (field2.ch_type) {
                                    CHType.getCH_HIGH() -> "H"
                                    CHType.getCH_RTK() -> "R"
                                    else -> "C"
                                }
                            }

                        }
                    } catch (e: Exception) {

                    }


                    mapPoint.barrierPoint = mapPoint.barrierPoint.map {
                        it.wgsListToGcj()
                    }

                    // Each segment copies the original's ids, survey type and crop and land
                    // attributes, while isCombinePoly, mode and source are all set to 2.
                    val field = Field2()
                    field.ch_type = field2.ch_type
                    field.requireId = field2.requireId
                    field.contractId = field2.contractId
                    field.cropShapeType = field2.cropShapeType
                    field.crop_type = field2.crop_type
                    field.landform = field2.landform
                    field.isCombinePoly = 2
                    field.mode = 2
                    field.source = 2
                    field.mapPoint = mapPoint
                    field.field_area = mapPoint.borderArea
                    // Stores segment i's error entry as JSON, looked up by i as a string; for the
                    // first segment that is key "0".
                    field.barrierError = Gson().toJson(map[i.toString()] as ArrayList<Double>)
                    fields.add(field)
                }
                fields
            }.observeOn(AndroidSchedulers.mainThread()).lifecycle(activity).subscribe({
                // requireId must be non-null here, or the !! throws on the main thread.
                PlotNameDialog(activity, field2.requireId!!, fields).show()
            }, {
                // Shows the exception message, which comes from the size check or from parseMap.
                ConfirmDialog(activity).Builder().setMessage(it.message!!)
                        .build().show()
            })
        }

        // 解析分割结果中的错误码，出错时抛出带提示信息的异常
        fun parseMap(map: LinkedTreeMap<String, ArrayList<Double>>) {
            // Entries with fewer than three numbers are skipped. Otherwise the first number is a
            // code, and the second is a zero-based barrier index shown one-based, so index 0
            // appears as "1". The first entry with a listed code throws, while unlisted codes such
            // as 3 pass.
            val it = map.keys
            val iterator = it.iterator()
            while (iterator.hasNext()) {
                val key = iterator.next()
                val infoList = map[key] as ArrayList<Double>
                if (infoList == null || infoList.size < 3) continue
                val code = infoList[0].toInt()
                val index = infoList[1].toInt()
                val count = infoList[2].toInt()
                when (code) {
                    0 -> throw Exception(AppConfig.getString(R.string.boundary_point_distance_to_close))
                    1 -> throw Exception(activity.getString(R.string.barrier_border_cross).format(index + 1))
                    2 -> throw Exception(activity.getString(R.string.barrier_out_border).format(index + 1))
                    4 -> throw Exception(activity.getString(R.string.barrier_near_border).format(index + 1))
                    100 -> throw Exception(AppConfig.getString(R.string.split_point_in_the_plots))
                    101 -> throw Exception(AppConfig.getString(R.string.obstacles_can_not_split))
                    102 -> throw Exception(AppConfig.getString(R.string.plots_can_not_split))
                    103 -> throw Exception(AppConfig.getString(R.string.border_cross))
                }
            }
        }
    }


}
