/*
 * Base activity that subclasses complete with a layout id, argument parsing and view setup.
 * onCreate configures the soft input mode and status bar, inflates the layout, registers with
 * ActivityManager, and then calls initArguments before initViews. It also offers fragment
 * transactions, toolbar setup from ToolBarOptions, toasts, a loading tip, and context, lifecycle
 * owner and network getters named like BaseView's members. In onDestroy the shared
 * CompositeDisposable is disposed and the activity is unregistered, so subscriptions added to it
 * end with the activity.
 */
package com.galronix.app.crm.commlib.base

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

import com.galronix.app.crm.commlib.config.ToolBarOptions
import com.galronix.app.crm.commlib.exts.hideKeyboard
import com.galronix.app.crm.commlib.manager.ActivityManager
import com.galronix.app.crm.commlib.utils.AndroidUtils
import com.galronix.app.crm.commlib.utils.ToastUtils
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

import io.reactivex.disposables.CompositeDisposable

import rallatia.Tip

abstract class KtBaseActivity: RxAppCompatActivity()
{

    /**
     * Set to this at the start of onCreate; because it is lateinit, reading it earlier throws.
     */
    protected lateinit var instance: KtBaseActivity
    /**
     * Once this is disposed, RxJava also disposes anything added to it later.
     */
    val mDisposable = CompositeDisposable()

    protected abstract fun getContentViewId(): Int

    protected abstract fun initArguments(savedInstanceState: Bundle?)

    protected abstract fun initViews(savedInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instance = this

        // The keyboard starts hidden, and the window resizes for it rather than panning.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        QMUIStatusBarHelper.translucent(this, 0)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        // The layout is inflated before init so that initViews can find its views.
        setContentView(getContentViewId())
        ActivityManager.getInstance().addActivity(this)

        // Runs after registration, so subclass setup already sees the activity tracked by
        // ActivityManager.
        init(savedInstanceState)
    }

    private fun init(savedInstanceState: Bundle?) {
        // Arguments are read first so that initViews can rely on them.
        initArguments(savedInstanceState)
        initViews(savedInstanceState)
    }

    /**
     * commitNowAllowingStateLoss runs the transaction synchronously, so the fragment is attached
     * when this returns, and it does not throw after state is saved, although the change can be
     * lost on restore.
     */
    fun addFragmentToActivity(containerId: Int, fragment: Fragment) {
        supportFragmentManager.beginTransaction().apply {
            this.add(containerId, fragment)
        }.commitNowAllowingStateLoss()
    }


    fun addFragmentToActivity(containerId: Int, fragment: Fragment, tag: String) {
        supportFragmentManager.beginTransaction().apply {
            this.add(containerId, fragment, tag)
        }.commitNowAllowingStateLoss()
    }

    /**
     * Replaces every fragment currently in containerId.
     */
    fun replaceFragmentToActivity(containerId: Int, fragment: Fragment, isAddToBackStack: Boolean) {
        supportFragmentManager.beginTransaction().apply {
            this.replace(containerId, fragment)
            if (isAddToBackStack) addToBackStack(null)
        }.commitNowAllowingStateLoss()
    }

    fun removeFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss()
    }

    /**
     * 设置ToolBar
     */
    @JvmOverloads
    fun setToolBar(options: ToolBarOptions, clickListener: View.OnClickListener? = null) {
        // toolbarId must name an androidx Toolbar in the current layout.
        val toolBar: androidx.appcompat.widget.Toolbar = findViewById(options.toolbarId)
        if (options.titleId != 0) {
            toolBar.setTitle(options.titleId)
        }
        // Runs after titleId, so a non-empty titleString wins when both are set.
        if (!TextUtils.isEmpty(options.titleString)) {
            toolBar.title = options.titleString
        }
        if (options.logoId != 0) {
            toolBar.setLogo(options.logoId)
        }

        if (options.backgroundDrawable!=null) {
            toolBar.background = options.backgroundDrawable
        }

        //设置自定义的Toolbar
        setSupportActionBar(toolBar)
        //显示返回按钮
        supportActionBar?.setDisplayHomeAsUpEnabled(options.isNeedNavigate)

        //需要导航
        if (options.isNeedNavigate) {
            //导航按钮的图标
            if (options.navigateId != 0) {
                toolBar.setNavigationIcon(options.navigateId)
            }

            //导航按钮的点击事件
            if (clickListener == null) {
                // Without a listener, the navigation icon acts as the back button.
                toolBar.setNavigationOnClickListener {
                    onBackPressed()
                }
            } else {
                toolBar.setNavigationOnClickListener(clickListener)
            }
        }

    }


    /**
     * The first child of the content frame, which is the root of the layout passed to
     * setContentView.
     */
    fun getRootView(): View {
        return (findViewById<ViewGroup>(android.R.id.content)).getChildAt(0)
    }


    override fun onResume() {
        super.onResume()
    }


    override fun onPause() {
        super.onPause()
        // Hides the soft keyboard each time the activity leaves the foreground.
        hideKeyboard(getRootView());
    }

    override fun onDestroy() {
        super.onDestroy()
        mDisposable.dispose()
        ActivityManager.getInstance().removeActivity(this)
    }

    /**
     * The resource-id overloads resolve the string through this activity and then delegate to the
     * String versions.
     */
    fun showLongMessage(msgRes: Int) {
        showLongMessage(context.getString(msgRes))
    }

    fun showLongMessage(msg: String) {
        ToastUtils.showLong(msg)
    }

    fun showShortMessage(msgRes: Int) {
        showShortMessage(context.getString(msgRes))
    }

    fun showShortMessage(msg: String) {
        ToastUtils.showShort(msg)
    }

    fun showLoding() {
        // The loading tip is tied to this activity as its context; dismiss hides it through Tip.
        Tip.showLoading(context)
    }

    fun showLoding(res: Int) {
        showLoding(context.getString(res))
    }

    fun showLoding(res: String) {
        Tip.showLoading(context, res)
    }

    fun dismiss() {
        Tip.dismiss()
    }

    /**
     * lifecycleOwner and context both return the activity itself.
     */
    val lifecycleOwner: LifecycleOwner
        get() = this

    val context: Context
        get() = this

    /**
     * Checked on every read and never cached.
     */
    val isNetworkAvailable: Boolean
        get() = AndroidUtils.isNetworkAvailable(this)
}
