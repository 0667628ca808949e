/*
 * Hosts a web map page in a WebView plus two fragments that let the user pick survey fields and
 * merge them into one field record. Chosen fields are sent to the page as WGS84 JSON through
 * javascript: URLs built by show(). The page answers through the "android" bridge,
 * FieldMergeJsInterfac, with button states, error codes or the merged outline. Bridge results are
 * moved onto the main thread with RxJava before they touch fragments or views. A successful merge
 * is turned by composeField2 into mergeField, which the merge button hands to MergeNameDialog;
 * anchorCount, set by the page, decides whether that button goes back instead.
 */
package com.galronix.app.survey.field.merge

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.amap.api.location.CoordinateConverter
import com.galronix.app.crm.commlib.base.KtBaseActivity
import com.galronix.app.crm.commlib.config.AppConfig
import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.app.crm.commlib.utils.RxUtils
import com.galronix.app.crm.commlib.utils.SystemBarHelper
import com.galronix.app.crm.commlib.utils.ToastUtils
import com.galronix.app.gs.lib.routeplan.bean.BarrierBean
import com.galronix.app.gs.lib.routeplan.bean.LandPoint
import com.galronix.app.gs.lib.routeplan.utils.PositionUtil
import com.galronix.app.survey.R
import com.galronix.app.survey.bean.Field2
import com.galronix.app.survey.bean.MapPoint
import com.galronix.app.survey.field.gcjListToWgs84
import com.galronix.app.survey.field.wgsListToGcj
import com.galronix.app.survey.jsapi.MergeFieldJsApi
import com.galronix.app.survey.util.Const
import com.galronix.app.survey.util.FieldDebug
import com.galronix.app.util.extensions.lifecycle
import com.galronix.app.util.extensions.setOnNoDoubleClickListener
import com.google.gson.Gson
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tencent.mars.xlog.Log

import dialog.ConfirmDialog

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.concurrent.TimeUnit

import rallatia.Tip

/**
 * The suppressions cover the JavaScript-enabled WebView and the bridge object registered in
 * initViews.
 */
@SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface")
class FieldMergeActivity : KtBaseActivity() {

  /**
   * Created in initViews but added to the container only on the first showMergeFieldFragment call.
   */
  var mergeFieldFragment: MergeFieldFragment? = null
  /**
   * Created and added in initViews; its getFields() is the field list drawn on the map and merged
   * by composeField2.
   */
  var mergeFieldChoseFragment: MergeFieldChoseFragment? = null
  /**
   * Read in initArguments and asserted non-null everywhere; its id and contract_id go into the
   * fragments and the merged Field2.
   */
  var require: Require? = null
  /**
   * Null until responseMergingFields succeeds; goBack and both page responses clear it, so the
   * merge button only offers the result of the latest merge.
   */
  var mergeField: Field2? = null

  /**
   * Taken from index 3 of the page's button-state array; below 2, the merge button acts as a back
   * button.
   */
  var anchorCount = 0

  override fun initArguments(savedInstanceState: Bundle?) {
    // The cast throws if the extra is missing, so the activity must be started through launch.
    require = intent.getSerializableExtra(Const.KEY_DATA) as Require
  }

  override fun getContentViewId(): Int = R.layout.activity_field_merge

  @SuppressLint("CheckResult")
  override fun initViews(savedInstanceState: Bundle?) {
    window.apply {
      QMUIStatusBarHelper.setStatusBarDarkMode(this@FieldMergeActivity)
      SystemBarHelper.immersiveStatusBar(this@FieldMergeActivity, 0f)
    }
    findViewById<FrameLayout>(R.id.mBack).setOnNoDoubleClickListener { finish() }
    mergeFieldChoseFragment = MergeFieldChoseFragment.newInstance(require!!.id)
    mergeFieldFragment = MergeFieldFragment.newInstance()
    // Only the chooser is added now; the merge fragment joins later, in showMergeFieldFragment.
    supportFragmentManager.beginTransaction()
        .add(R.id.container, mergeFieldChoseFragment!!)
        .commitAllowingStateLoss()
    findViewById<WebView>(R.id.webView).apply {
      // "android" is the object name the page's scripts call; it is registered before the page
      // load below, so the loaded page can see it.
      addJavascriptInterface(FieldMergeJsInterfac(this@FieldMergeActivity), "android")
      settings.apply {
        javaScriptEnabled = true
        displayZoomControls = false
        builtInZoomControls = true
        blockNetworkImage = false
        javaScriptCanOpenWindowsAutomatically = true
      }
      webChromeClient = WebChromeClient()
      webViewClient = object : WebViewClient() {}
    }.run { loadJsUrl(MergeFieldJsApi.MERGE_FIELD_PAGE) }
    WebView.setWebContentsDebuggingEnabled(false)
    // Shows the loading tip for three seconds while the page loads; show() also dismisses it, so
    // it may close sooner.
    Observable.timer(3, TimeUnit.SECONDS).lifecycle(this)
        .doOnSubscribe { Tip.showLoading(this) }
        .subscribeOn(
            AndroidSchedulers.mainThread()
        )
        .observeOn(
            AndroidSchedulers.mainThread()
        )
        .subscribe { Tip.dismiss() }
    listener()

  }

  /**
   * Returns from merge mode to field choosing: drops any merge result, hides the merge button,
   * swaps the fragments, clears the page's map and redraws the chosen fields.
   */
  fun goBack() {
    mergeField = null
    findViewById<TextView>(R.id.mMerge).visibility = View.GONE
    supportFragmentManager.beginTransaction()
        .hide(mergeFieldFragment!!)
        .show(mergeFieldChoseFragment!!)
        .commitAllowingStateLoss()
    loadJsUrl(MergeFieldJsApi.CLEAR_MAP)
    show(mergeFieldChoseFragment!!.getFields())
  }

  fun listener() {
    findViewById<TextView>(R.id.mMerge).setOnNoDoubleClickListener {
      // With fewer than two anchors there is nothing to merge, so the button leaves merge mode;
      // otherwise it warns until the page has returned a merged field.
      if (anchorCount < 2) {
        goBack()
      } else {
        if (mergeField == null) {
          ConfirmDialog(this).Builder().setMessage(R.string.not_merge_warn).build().show()
        } else {
          MergeNameDialog(this, require!!.id, mergeField!!).show()
        }
      }
    }
  }

  override fun finish() {
    // Blanks the page before closing, so the map page's scripts stop and no longer reach the
    // bridge.
    findViewById<WebView>(R.id.webView).loadUrl("about:blank")
    super.finish()
  }

  fun showMergeFieldFragment() {
    findViewById<TextView>(R.id.mMerge).visibility = View.VISIBLE
    // Adding only on the first call and showing on later ones keeps a single merge fragment
    // instance and its state.
    supportFragmentManager.beginTransaction().apply {
      hide(mergeFieldChoseFragment!!)
      if (mergeFieldFragment!!.isAdded) {
        show(mergeFieldFragment!!)
      } else {
        add(R.id.container, mergeFieldFragment!!)
      }
    }.commitAllowingStateLoss()
  }

  /**
   * Sends each field as [[border], [barrier1, barrier2, ...]] with every point list converted from
   * GCJ to WGS84; e.g. two fields, the second with one barrier, give [[[b1],[]],[[b2],[x]]].
   */
  fun show(fields: ArrayList<Field2>) {
    val sb = ArrayList<Any>()
    fields.forEach {
      val point = arrayListOf<Any>(
          arrayListOf<Any>(it.mapPoint.borderPoint.gcjListToWgs84())
      )
      val wbBarriers = arrayListOf<Any>()
      it.mapPoint.barrierPoint.forEach { pt ->
        wbBarriers.add(pt.gcjListToWgs84())
      }
      point.add(wbBarriers)
      sb.add(point)
    }
    val pJson = Gson().toJson(sb)
    // The JSON array is formatted into the SHOW_FIELD script, so the page receives it as a literal
    // argument.
    val showField = String.format(MergeFieldJsApi.SHOW_FIELD, pJson)
    // Runs the view and WebView work on the main thread, whatever thread calls show.
    Observable.just(1).lifecycle(this).observeOn(
        AndroidSchedulers.mainThread()
    )
        .subscribe(object : Consumer<Int> {
          override fun accept(t: Int) {
            Tip.dismiss()
            loadJsUrl(showField)
            // Needs the chooser's view to exist; this throws if called before that fragment has
            // created its view.
            val layout = mergeFieldChoseFragment!!.view!!
                .findViewById<LinearLayout>(R.id.mergeLayout)
            // Merging is enabled only when at least two fields are chosen.
            layout.isEnabled = mergeFieldChoseFragment!!.getFields().size >= 2
          }
        })
  }

  fun loadJsUrl(jsUrl: String) {
    // locationCenter scripts are sent to the page but left out of the debug log.
    if (!jsUrl.startsWith("javascript:locationCenter")) {
      FieldDebug.e("WebJs", "jsUrl->$jsUrl")
    }
    findViewById<WebView>(R.id.webView).loadUrl(jsUrl)
  }

  /**
   * Bridge methods run on a WebView thread rather than the main thread, which is why each result
   * is observed on the main thread before fragments or views are touched.
   */
  class FieldMergeJsInterfac(var activity: FieldMergeActivity) {

    @JavascriptInterface
    fun isInChina(lat: String, lng: String): Boolean {
      val result = CoordinateConverter.isAMapDataAvailable(lat.toDouble(), lng.toDouble())
      FieldDebug.e("FieldMergeActivity", "lat:" + lat + ",lng:" + lng + " isInChina:" + result)
      return result
    }

    /**
     * 更新按钮状态
     */
    @JavascriptInterface
    fun responseButtonStates(jsonData: String) {
      Log.e(activity::class.java.simpleName, "responseButtonStates:${jsonData}")
      val single = Observable.just(jsonData).map(Function<String, ArrayList<Any>> {
        // Gson maps the JSON array to an ArrayList whose numbers are Doubles.
        Gson().fromJson(jsonData, ArrayList::class.java) as ArrayList<Any>
      }).lifecycle(activity)
      single.observeOn(AndroidSchedulers.mainThread())
          .subscribe(object : Consumer<ArrayList<Any>> {
            override fun accept(t: ArrayList<Any>?) {
              activity.mergeFieldFragment?.setBtnState(t!!)
              // Element 3 arrives as a Double, e.g. 2.0, and becomes anchorCount 2.
              activity.anchorCount = (t!![3] as Double).toInt()
            }
          }, Consumer<Throwable> { it.printStackTrace() })
    }

    /***
     * 锚点错误
     */
    @JavascriptInterface
    fun responseMergingError(jsonData: String) {
      // Cleared first, so after an error the merge button warns instead of naming an older result.
      activity.mergeField = null
      Log.e(activity::class.java.simpleName, "responseMergingError:${jsonData}")
      val single = Observable.just(jsonData).map(Function<String, Unit> {
        // parseList always throws, so every message from the page ends in the error consumer
        // below.
        parseList(Gson().fromJson(jsonData, Any::class.java) as ArrayList<Double>)
      }).observeOn(
          AndroidSchedulers.mainThread()
      )
      // The success consumer is empty because no value ever arrives.
      single.subscribe(Consumer<Unit> { }, object : Consumer<Throwable> {
        override fun accept(t: Throwable) {
          if (activity.mergeFieldChoseFragment!!.isVisible) {
            activity.mergeFieldChoseFragment!!.backUp()
          }
          // The toast shows the message chosen by parseList.
          ToastUtils.showShort(t.message)
        }
      })
    }

    /***
     * 合并地块
     */
    @JavascriptInterface
    fun responseMergingFields(jsonData: String) {
      Log.e(activity::class.java.simpleName, "responseMergingFields:${jsonData}")
      // Cleared before parsing, so a parse failure leaves no merge result.
      activity.mergeField = null
      val single = Observable.just(jsonData).map(Function<String, ArrayList<Any>> {
        Gson().fromJson(jsonData, ArrayList::class.java) as ArrayList<Any>
      })
      single.map(Function<ArrayList<Any>, Unit> {
        // Element 0 is the merged outline: a list of [x, y] points sent as strings.
        val blinfo = it[0] as ArrayList<Any>
        val wbBarriers = BarrierBean()
        // num is the point count of the merged outline.
        wbBarriers.num = blinfo.size
        val wbPoints = blinfo.map {
          val pt = it as ArrayList<Any>
          val point = LandPoint()
          point.setxPoint((pt[0] as String).toDouble())
          point.setyPoint((pt[1] as String).toDouble())
          point
        }
        wbBarriers.points = wbPoints.toTypedArray()
        // Builds mergeField from the outline plus the full page JSON.
        activity.composeField2(wbBarriers, jsonData)
      }).compose(RxUtils.setNetUIThread()).lifecycle(activity).subscribe(
          Consumer<Unit> { }, Consumer {
        ConfirmDialog(activity).Builder().setMessage(it.message!!).build()
            .show()
      }
      )
    }

    /**
     * Reads [code, leftIndex, rightIndex] and always throws with the matching message; e.g. [3.0,
     * 0.0, 2.0] gives barrier_too_near with fields 1 and 3.
     */
    fun parseList(list: ArrayList<Double>) {
      // Fewer than three values cannot name the fields, so a generic failure is thrown.
      if (list.size < 3) {
        throw  Exception(AppConfig.getString(R.string.plots_merge_faild))
      }
      val errorCode = list[0].toInt()
      val leftFieldUuid = list[1].toInt()
      val rightFieldUuid = list[2].toInt()
      when (errorCode) {
        0 -> throw Exception(AppConfig.getString(R.string.boundary_point_distance_to_close))
        // Indices from the page start at 0; the +1 gives the 1-based field number shown to the
        // user.
        1 -> throw Exception(activity.getString(R.string.barrier_border_cross, leftFieldUuid + 1))
        2 -> throw Exception(activity.getString(R.string.barrier_out_border, leftFieldUuid + 1))
        3 -> throw Exception(
            activity.getString(
                R.string.barrier_too_near,
                leftFieldUuid + 1, rightFieldUuid + 1
            )
        )
        4 -> throw Exception(
            activity.getString(
                R.string.barrier_near_border,
                leftFieldUuid + 1
            )
        )
        5 -> throw Exception(activity.getString(R.string.barrier_point_too_near))
        104 -> throw  Exception(AppConfig.getString(R.string.plots_fault_code_104))
        105 -> throw  Exception(AppConfig.getString(R.string.plots_fault_code_105))
        106 -> throw  Exception(AppConfig.getString(R.string.plots_fault_code_106))
        107 -> throw  Exception(activity.getString(R.string.channel_cross))
        108 -> throw  Exception(AppConfig.getString(R.string.plots_fault_code_108))
        109 -> throw  Exception(AppConfig.getString(R.string.plots_fault_code_109))
        110 -> throw  Exception(AppConfig.getString(R.string.plots_fault_code_110))
        111 -> throw  Exception(AppConfig.getString(R.string.plots_fault_code_111))
        112 -> throw  Exception(AppConfig.getString(R.string.plots_fault_code_112))
        113 -> throw  Exception(AppConfig.getString(R.string.plots_fault_code_113))
        else -> throw  Exception(AppConfig.getString(R.string.plots_merge_faild))
      }
    }

  }

  companion object {
    /**
     * The only path shown that puts the Require extra initArguments reads.
     */
    fun launch(context: Context, require: Require) {
      Intent(context, FieldMergeActivity::class.java).apply {
        putExtra(Const.KEY_DATA, require)
      }.run { context.startActivity(this) }
    }
  }

  /**
   * Builds mergeField from the chosen fields: areas are summed, barrier areas and points are
   * concatenated in field order, the outline becomes the border, and the page JSON without its
   * outline becomes comPolyJson.
   */
  fun composeField2(compoly: BarrierBean, jsonData: String) {
    val fields = mergeFieldChoseFragment!!.getFields()
    var area = 0.00
    val barrierAeras = arrayListOf<String>()
    val barrierPoints = arrayListOf<List<List<String>>>()
    fields.forEach {
      // field_area is a numeric string; a non-numeric value throws here.
      area += it.field_area.toDouble()
      if (it.mapPoint.barrierArea.isNotEmpty()) {
        it.mapPoint.barrierArea.forEach { a ->
          barrierAeras.add(a)
        }
      }
      if (it.mapPoint.barrierPoint.isNotEmpty()) {
        it.mapPoint.barrierPoint.forEach { p ->
          barrierPoints.add(p)
        }
      }
    }
    val mapPoint = MapPoint()
    mapPoint.barrierArea = barrierAeras
    mapPoint.barrierPoint = barrierPoints
    mapPoint.borderArea =
        BigDecimal(area.toString()).setScale(2, RoundingMode.HALF_UP).toPlainString()
    val compolyPoints = arrayListOf<ArrayList<String>>()
    compoly.points.forEach {
      // Each outline point passes through gps84_To_Gcj02 and is stored as [wgLat, wgLon, "G"].
      val gcj02ToWgs84 = PositionUtil.gps84_To_Gcj02(it.getxPoint(), it.getyPoint(), true)
      compolyPoints.add(arrayListOf(gcj02ToWgs84.wgLat.toString(), gcj02ToWgs84.wgLon.toString(), "G"))
    }
    mapPoint.borderPoint = compolyPoints
    val gson = Gson()
    val listJson = gson.fromJson<Any>(jsonData, Any::class.java) as ArrayList<Any>
    // Index 0 is the outline already stored as borderPoint; the rest is expected as three parts,
    // handled by convertComWgsToGcj.
    listJson.removeAt(0)
    convertComWgsToGcj(listJson)
    val comPolyJson = gson.toJson(listJson)
    mergeField = Field2().apply {
      ch_type = 0
      requireId = require!!.id
      contractId = require!!.contract_id
      // Crop shape, crop type and landform come from the first chosen field, so fields must not be
      // empty.
      cropShapeType = fields[0].cropShapeType
      crop_type = fields[0].crop_type
      landform = fields[0].landform
      mode = 2
      isCombinePoly = 1
      this.comPolyJson = comPolyJson
      source = 3
      this.mapPoint = mapPoint
      field_area = mapPoint.borderArea
      barrierError = ""
    }

  }

  /**
   * Converts the page JSON in place; any shape other than three parts (border groups, then the two
   * channel lists) is left unconverted.
   */
  private fun convertComWgsToGcj(listJson: ArrayList<Any>) {
    if (listJson.size == 3) {
      val borderJson = listJson[0] as ArrayList<Any>
      for (i in 0 until borderJson.size) {
        val polyJson = borderJson[i] as ArrayList<Any>
        // Each group mirrors show()'s layout: [[border], [barriers...]].
        val border = polyJson[0] as ArrayList<Any>
        val barriers = polyJson[1] as ArrayList<Any>
        val b = border[0] as ArrayList<Any>
        val g = (b as ArrayList<ArrayList<String>>).wgsListToGcj()
        // clear and addAll replace the points inside the same list object, so the later toJson of
        // listJson picks up the converted values.
        b.clear()
        b.addAll(g)
        if (barriers.size != 0) {
          for (barrier in barriers) {
            val bld = barrier as ArrayList<Any>
            val gcj = (bld as ArrayList<ArrayList<String>>).wgsListToGcj()
            bld.clear()
            bld.addAll(gcj)
          }
        }
      }
      val greenChannelJson = listJson[1] as ArrayList<Any>
      val wasteChannelJson = listJson[2] as ArrayList<Any>
      convertWgsChannelToGcj(greenChannelJson)
      convertWgsChannelToGcj(wasteChannelJson)
    }
  }

  private fun convertWgsChannelToGcj(greenChannelJson: ArrayList<Any>) {
    greenChannelJson.forEach {
      val channel = it as ArrayList<Any>
      // Each channel is [[[lat, lng]], [[lat, lng]]]: a begin point and an end point.
      val beginJson = channel[0] as ArrayList<Any>
      val endJson = channel[1] as ArrayList<Any>
      val begin = beginJson[0] as ArrayList<Any>
      val end = endJson[0] as ArrayList<Any>
      // Gson gives these numbers as Doubles, and the converted values are written back into the
      // same lists.
      val beginLat = begin[0] as Double
      val beginLng = begin[1] as Double
      val wgsBegin = PositionUtil.gps84_To_Gcj02(beginLat, beginLng, true)
      begin[0] = wgsBegin.wgLat
      begin[1] = wgsBegin.wgLon
      val endLat = end[0] as Double
      val endLng = end[1] as Double
      val endBegin = PositionUtil.gps84_To_Gcj02(endLat, endLng, true)
      end[0] = endBegin.wgLat
      end[1] = endBegin.wgLon
    }
  }

}
