/*
 * Shows a map page in a WebView next to a field-list fragment, so the user can pick fields of a
 * requirement. What happens next depends on the launch mode in `from`: continue with one field,
 * pass the chosen ids to RequireListActivity for batch transfer, or batch-delete them. The page
 * calls back through JsInterface, which feeds the presenter or the fragment, and the activity
 * sends calls to the page through loadJsUrl. EventBus location events recenter the map. The
 * fragment's choseFields list holds the selection that onNext, deleteField and the refresh
 * subscriber read and clear, and initArguments must run before initViews because the presenter is
 * built from require.
 */
package com.galronix.app.survey.field.usedlist

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.TextView

import base.BaseDialog

import com.amap.api.location.CoordinateConverter
import com.galronix.app.crm.commlib.base.KtBaseActivity
import com.galronix.app.crm.commlib.bean.LatLng
import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.lib.retrofit.extension.exception.RequestException
import com.galronix.app.crm.commlib.retrofit.RetrofitFactory
import com.galronix.app.crm.commlib.utils.RxUtils
import com.galronix.app.crm.commlib.utils.SystemBarHelper
import com.galronix.app.survey.R
import com.galronix.app.survey.api.RequireApi
import com.galronix.app.survey.bean.Field2
import com.galronix.app.survey.bean.RefreshList
import com.galronix.app.survey.field.usedlist.frag.FieldListFragement
import com.galronix.app.survey.jsapi.FieldJsApi
import com.galronix.app.survey.require.RequireListActivity
import com.galronix.app.survey.require.jsonbean.UsedFieldResponseDataBean
import com.galronix.app.survey.util.Const
import com.galronix.app.survey.util.FieldDebug
import com.galronix.app.survey.util.LocalUtil
import com.galronix.app.util.extensions.applyScherdulers
import com.galronix.app.util.extensions.lifecycle
import com.galronix.app.util.extensions.notifyDataChanged
import com.galronix.app.util.extensions.dataChangePublisher
import com.galronix.app.util.extensions.setOnNoDoubleClickListener
import com.galronix.lib.retrofit.extension.exception.BadCodeException
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

import dialog.CommonDialog

import io.reactivex.Observable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 查看高企地块
 * action
 * 1.批量转需
 * 2.批量删除
 */
class UsedFieldsActivity : KtBaseActivity(), UsedFieldsContract.View {


    /**
     * Filled from the KEY_DATA extra in initArguments; if the extra is missing or is not a
     * Require, the cast throws.
     */
    lateinit var require: Require
    lateinit var presenter: UsedFieldsContract.Presenter
    /**
     * Launch mode, compared with Const.USED_FIELD, BATCH_TRANSFER and BATCH_DELTE in updateNextTxt
     * and onNext; it is 0 when the KEY_FROM extra is absent.
     */
    var from = 0
    /**
     * Found by tag or created in initFieldListFragement; most later uses dereference it with !!,
     * so it must be set before them.
     */
    private var fieldListFragement: FieldListFragement? = null

    /**
     * Set only by onPageFinished; onLatLngEvent reads it to decide which location call is the
     * first one after the page is ready.
     */
    var isPageLoadFinish = false //网页加载完成
    /**
     * Becomes true after the first location is sent once the page has loaded, so later events send
     * toJson(false).
     */
    var isLocationComplete = false //定位动作完成


    override fun initArguments(savedInstanceState: Bundle?) {
        from = intent.getIntExtra(Const.KEY_FROM, 0)
        require = intent.getSerializableExtra(Const.KEY_DATA) as Require
    }

    override fun initViews(savedInstanceState: Bundle?) {

        QMUIStatusBarHelper.setStatusBarDarkMode(this)
        SystemBarHelper.immersiveStatusBar(this, 0F)

        // Needs require, so initArguments must already have run.
        presenter = UsedFieldsPresenter(this, require)
        val mWebView = findViewById<WebView>(R.id.wv_high_plot)

        val webSettings = mWebView.settings
        // The map page and the "android" bridge added below both need JavaScript turned on.
        webSettings.javaScriptEnabled = true
        webSettings.displayZoomControls = false
        webSettings.builtInZoomControls = true
        webSettings.blockNetworkImage = false
        webSettings.javaScriptCanOpenWindowsAutomatically = true

        mWebView.webViewClient = (object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                isPageLoadFinish = true
            }

            // Loading the URL here and returning true keeps every navigation inside this WebView.
            override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
                webView.loadUrl(url)
                return true
            }
        })
        mWebView.webChromeClient = (WebChromeClient())
        // Scripts on the page reach JsInterface as "android"; only methods marked
        // @JavascriptInterface are exposed.
        mWebView.addJavascriptInterface(JsInterface(), "android")
        mWebView.loadUrl("file:///android_asset/map/chooseField.html")


        initFieldListFragement()

        findViewById<FrameLayout>(R.id.mBack).setOnNoDoubleClickListener {
            onBackPressed()
        }

        EventBus.getDefault().register(this)

        findViewById<FrameLayout>(R.id.expandLayout).setOnNoDoubleClickListener {
            expandPlot()
        }
        // Starts from zero selected, so in both batch modes the action button begins hidden.
        updateNextTxt(0)

        // Any RefreshList event, including the one deleteField publishes, clears the selection,
        // resets the counter and reloads the list. lifecycle(this) ties the subscription to this
        // activity, and errors are ignored.
        dataChangePublisher.filter { it.data is RefreshList }
            .applyScherdulers()
            .lifecycle(this)
            .subscribe({
                fieldListFragement!!.choseFields.clear()
                updateNextTxt(0)
                fieldListFragement!!.refresh()
            }, {


            })


    }

    /**
     * In the batch modes the action button is shown only when num > 0, and its text is the count
     * formatted into move_num or delete_num, e.g. num 3 gives the delete_num string filled with 3.
     * The USED_FIELD branch leaves the views unchanged.
     */
    fun updateNextTxt(num: Int) {
        if (from == Const.USED_FIELD) {
            getString(R.string.next)
        } else if (from == Const.BATCH_TRANSFER) {
            findViewById<TextView>(R.id.action_next).visibility = if (num == 0) View.GONE else View.VISIBLE
            findViewById<TextView>(R.id.action_next).text =
                    String.format(getString(R.string.move_num), num)
        } else if (from == Const.BATCH_DELTE) {
            findViewById<TextView>(R.id.action_next).visibility = if (num == 0) View.GONE else View.VISIBLE
            findViewById<TextView>(R.id.action_next).text =
                    String.format(getString(R.string.delete_num), num)
        }
    }


    /**
     * Hides the expand handle and slides the list fragment in. commitNowAllowingStateLoss applies
     * this at once, even after the state has been saved; collapsePlot does the reverse.
     */
    fun expandPlot() {
        findViewById<FrameLayout>(R.id.expandLayout).visibility = View.GONE
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction
                .setCustomAnimations(R.anim.pickerview_slide_in_bottom, 0)
                .show(fieldListFragement!!)
        fragmentTransaction.commitNowAllowingStateLoss()
    }

    fun collapsePlot() {
        findViewById<FrameLayout>(R.id.expandLayout).visibility = View.VISIBLE
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction
                .setCustomAnimations(R.anim.pickerview_slide_in_bottom, 0)
                .hide(fieldListFragement!!)
        fragmentTransaction.commitNowAllowingStateLoss()
    }


    override fun onBackPressed() {
        super.onBackPressed()
        setResult(Activity.RESULT_CANCELED)
    }


    override fun getContentViewId(): Int = R.layout.activity_high_plot


    /**
     * 初始化地块列表管理
     */
    private fun initFieldListFragement() {
        val fragmentManager = supportFragmentManager
        // After recreation, the FragmentManager may already hold the fragment under this tag;
        // reusing it avoids adding a second copy.
        fieldListFragement = fragmentManager.findFragmentByTag(TAG_FIELD_LIST) as FieldListFragement?
        val ft = fragmentManager.beginTransaction()
        if (fieldListFragement == null) {
            fieldListFragement = FieldListFragement()
            ft.add(R.id.fl_container, fieldListFragement!!, TAG_FIELD_LIST)
        } else {
            ft.show(fieldListFragement!!)
        }
        // commit is asynchronous, so the fragment is assigned here but may not be attached yet
        // when initViews continues.
        ft.commit()
    }


    /**
     * 下一步
     */
    fun onNext(view: View) {
        // If the fragment is null, nothing happens. If the selection is empty, the activity
        // finishes without setting a result.
        val choseFields = fieldListFragement?.choseFields ?: return
        if (choseFields.size == 0) {
            finish()
            return
        }

        if (from == Const.USED_FIELD) {
            val requireApi = RetrofitFactory.instance
                .getCrmService(RequireApi::class.java)

            // On success, the first chosen field goes to
            // presenter.getRequireInfoAndGoToChooseField; on failure, the request's error message
            // is shown.
            requireApi.checkReqFieldNum(require.requirement_id, 0)
                .compose(RxUtils.setNetUIThread())
                .subscribe({
                    if (it.result.surplus >= 1) {
                        val field = choseFields[0]
                        presenter.getRequireInfoAndGoToChooseField(field)
                    } else {
                        val field = choseFields[0]
                        presenter.getRequireInfoAndGoToChooseField(field)
                    }
                }, {
                    showShortMessage(RequestException.getMessage(it) ?: "")
                })
        } else if (from == Const.BATCH_TRANSFER) {
            // More than 100 selected fields are refused with a message; exactly 100 is allowed.
            if (fieldListFragement!!.choseFields.size > 100) {
                showShortMessage(R.string.chose_field_too_more)
                return
            }
            val fields = ArrayList<String>()
            for (field in fieldListFragement!!.choseFields) {
                fields.add(field.id)
            }
            // Ids are joined with commas, e.g. ids a, b and c become "a,b,c", and passed with the
            // mode and requirement id.
            val join = fields.joinToString(",")
            RequireListActivity.launch(this@UsedFieldsActivity,
                from, require.requirement_id, join)
        } else if (from == Const.BATCH_DELTE) {
            if (fieldListFragement!!.choseFields.size > 100) {
                showShortMessage(R.string.chose_field_too_more)
                return
            }

            // Deletion starts only from the dialog's confirm action.
            CommonDialog(this).Builder()
                .setMessage(R.string.delete_chose_field_warn)
                .setOnConfirmClickListener(object : BaseDialog.OnConfirmClickListener {
                    override fun onConfirm(view: View?): Boolean {
                        deleteField()
                        return true
                    }
                }).build().show()
        }
    }

    /**
     * 删除地块
     */
    private fun deleteField() {
        // Only ids other than "-" and "-1" go into the request; fields with those ids are skipped.
        val fields = ArrayList<String>()
        //过滤未删除的手绘地块
        val filter = fieldListFragement!!.choseFields.filter {
            it.id == "-" || it.id == "-1"
        }

        val filter1 = fieldListFragement!!.choseFields.filter {
            !filter.contains(it)
        }

        for (field in filter1) {
            fields.add(field.id)
        }

        val join = fields.joinToString(",")
        // Wrapping the ids in just lets flatMap send the request inside the chain, so
        // applyScherdulers covers it. map turns a response that is not isSuccess into
        // BadCodeException, which sends it to the error handler.
        Observable.just(join)
            .flatMap {
                val requireApi = RetrofitFactory.instance
                    .getCrmService(RequireApi::class.java)
                requireApi.batchDeleteField(
                    1,
                    LoParam.hashMapOf("fieldids" to it,
                        "from" to 0
                    )
                )

            }.map {
                if (it.isSuccess) {
                    Unit
                } else {
                    throw BadCodeException(it.message)
                }
            }
            .applyScherdulers()
            .subscribe({
                showShortMessage(R.string.delete_field_success)
                // Removes from Const.bactchFields each field that matches any chosen field: real
                // ids match by equal id, and "-" or "-1" ids match by equal localIndex. For
                // example, an entry with id "-" and localIndex 2 is removed when any chosen field
                // has localIndex 2.
                val filter = Const.bactchFields.filter { field ->
                    val filter1 = fieldListFragement!!.choseFields.filter { field1 ->
                        if (field.id != "-" && field.id != "-1" && TextUtils.equals(field.id, field1.id)) {
                            true
                        } else if (field.id == "-" && field.localIndex == field1.localIndex) {
                            true
                        } else if (field.id == "-1" && field.localIndex == field1.localIndex) {
                            true
                        } else {
                            false
                        }
                    }
                    filter1.isNotEmpty()
                }
                Const.bactchFields.removeAll(filter)

                // The RefreshList notification below also reaches the subscriber in initViews,
                // which clears the selection again and refreshes the list.
                fieldListFragement!!.choseFields.clear()
                updateNextTxt(0)
                //刷新筛选列表
                RefreshList.notifyDataChanged()
            }, {
                // A BadCodeException message goes through LocalUtil.getDeleteField and is shown as
                // a long message; other errors show the short message from
                // RequestException.getMessage.
                if (it is BadCodeException) {
                    it.message?.run {
                        showLongMessage(LocalUtil.getDeleteField(this@UsedFieldsActivity, this))
                    }
                } else if (it != null) {
                    showShortMessage(RequestException.getMessage(it) ?: "")
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 1 with RESULT_OK and data is handled. The KEY_DATA extra is a JSON
        // list of Field2, parsed with a TypeToken and passed to the fragment's updateUI.
        if (resultCode == RESULT_OK && requestCode == 1 && data != null) {
            val usedFields = data.getStringExtra(Const.KEY_DATA)
            val toJson = Gson().fromJson<Any>(usedFields,
                object : TypeToken<MutableList<Field2>>() {}.type) as MutableList<Field2>
            fieldListFragement?.updateUI(toJson)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    inner class JsInterface {
        @JavascriptInterface
        fun isInChina(lat: String, lng: String): Boolean {
            val isInChina = CoordinateConverter
                    .isAMapDataAvailable(lat.toDouble(), lng.toDouble())
            FieldDebug.e(TAG, "lat:$lat,lng:$lng isInChina:$isInChina")
            return isInChina
        }

        @JavascriptInterface
        fun responseChoosedFieldInfo(data: String) {
            // Passes the page's raw string straight to the presenter, still on the bridge thread.
            presenter.dealChoosedFieldInfo(data)
        }

        @JavascriptInterface
        fun responseChoosedFieldIndex(data: String) {
            FieldDebug.e(TAG, "responseChoosedFieldIndex->$data")
            // Drops the last six characters of data before passing it to the fragment on the UI
            // thread; data shorter than six characters makes substring throw.
            runOnUiThread { fieldListFragement?.toStreamingEtlement(data.substring(0, data.length - 6)) }
        }

    }


    /**
     * Runs on the main thread between register in initViews and unregister in onDestroy, and null
     * events are ignored. Events that arrive before the page finishes loading send toJson(false).
     * The first event after loading sends toJson(true) and sets isLocationComplete, and later
     * events send toJson(false).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLatLngEvent(latLng: LatLng?) {
        if (latLng != null) {
            if (isPageLoadFinish && !isLocationComplete) {
                var jsUrl = String.format(FieldJsApi.LOCATION_CENTER, latLng.toJson(true))
                loadJsUrl(jsUrl)
                isLocationComplete = true
            } else {
                val jsUrl = String.format(FieldJsApi.LOCATION_CENTER, latLng.toJson(false))
                loadJsUrl(jsUrl)
            }
        }
    }

    fun selectFieldData(json: String) {
        // The json text is inserted into the FieldJsApi.SELECT_FIELD_DATA template as given.
        val url = String.format(FieldJsApi.SELECT_FIELD_DATA, json)
        loadJsUrl(url)
    }

    /**
     * Also fulfils the contract view method, so the presenter can send calls to the page through
     * it. The WebView is looked up by id on each call.
     */
    override fun loadJsUrl(url: String) {
        Log.e(TAG, "jsUrl->$url")
        val wvHighPlot = findViewById<WebView>(R.id.wv_high_plot)
        wvHighPlot.loadUrl(url)
    }

    /**
     * Returns the response bean and chosen field under Const.RESULT_DATA rather than RESULT_OK, so
     * the caller must check for that code.
     */
    override fun closePage(usedFieldResponseDataBean: UsedFieldResponseDataBean, mChosenField2: Field2) {
        val intent = Intent()
        intent.putExtra(Const.KEY_DATA, usedFieldResponseDataBean)
        intent.putExtra(Const.KEY_FIELD2, mChosenField2)
        setResult(Const.RESULT_DATA, intent)
        finish()
    }

    override fun onDestroy() {
        // Balances the register call in initViews, so EventBus stops delivering location events to
        // a destroyed activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    companion object {
        val TAG = "HighPlotTag"
        val TAG_FIELD_LIST = "TAG_FIELD_LIST"

        /**
         * The caller gets the result in onActivityResult under requestCode, and from selects which
         * of the three onNext branches applies.
         */
        fun launchForResult(activity: Activity, requestCode: Int,
                            require: Require, from: Int) {
            val i = Intent(activity, UsedFieldsActivity::class.java)
            i.putExtra(Const.KEY_DATA, require)
            i.putExtra(Const.KEY_FROM, from)
            activity.startActivityForResult(i, requestCode)
        }
    }


}
