/*
 * Base for the app's fragments. It inflates the subclass layout once, keeps that root across view
 * re-creation, and runs the subclass setup hooks only on the first inflation. onAttach stores the
 * host as a KtBaseActivity, which getContext and the message, loading and network helpers then
 * read. Subscriptions added to the shared CompositeDisposable live until onDestroy, and the soft
 * keyboard is hidden on each pause.
 */
package com.galronix.app.crm.commlib.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.galronix.app.crm.commlib.utils.AndroidUtils
import com.galronix.app.crm.commlib.utils.ToastUtils
import com.tencent.mars.xlog.Log
import com.trello.rxlifecycle2.components.support.RxFragment
import io.reactivex.disposables.CompositeDisposable
import rallatia.Tip

abstract class KtBaseFragment : RxFragment() {

    /**
     * 当前fragment的根视图
     */
    var mRootView: View? = null

    /**
     * fragment依赖的activity
     */
    var mContext: KtBaseActivity? = null

    /**
     * dispose的容器
     */
    private val mDisposable: CompositeDisposable = CompositeDisposable()

    /**
     * True only when onCreateView has just inflated a fresh root. onViewCreated reads it so
     * initArguments and initViews run once per instance, and not again when a cached root is
     * reused after the view is re-created.
     */
    private var isViewCreated: Boolean = false

    /**
     * 获取fragment当前布局的资源id
     */
    abstract fun getContentViewId(): Int
    /**
     * 初始化从上一个界面传递过来的参数
     */
    protected abstract fun initArguments(savedInstanceState: Bundle?)

    /**
     * 初始化布局中的控件
     */
    protected abstract fun initViews(savedInstanceState: Bundle?)

    @Override
    override fun onAttach(context: Context) {
        Log.d(TAG, "onAttach")
        // The safe cast leaves mContext null when the host is not a KtBaseActivity, and
        // removeFragment then does nothing.
        mContext = context as? KtBaseActivity
        super.onAttach(context)
    }

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d(TAG, "onCreate")
        super.onCreate(savedInstanceState)
    }

    fun getmDisposable(): CompositeDisposable {
        return mDisposable
    }

    @Override
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.d(TAG, "onCreateView")
        // Nothing in this class clears mRootView in onDestroyView, so a re-created view reuses the
        // same widgets and their state instead of inflating again.
        if (mRootView == null) {
            mRootView = inflater.inflate(getContentViewId(), container, false)
            // 消费触摸事件，避免点击穿透到下层界面
            mRootView!!.setOnTouchListener { _, _ -> true }
            isViewCreated = true
        }else{
            isViewCreated = false
        }
        // A cached root may still be attached to its old container, and Android throws if a view
        // that already has a parent is added again, so it is detached first.
        val parent = mRootView!!.parent
        if(parent != null){
            (parent as ViewGroup).removeView(mRootView)
        }
        return mRootView
    }

    @Override
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Setup runs before super.onViewCreated and is skipped for a reused root, whose widgets
        // were already set up.
        if (isViewCreated){
            init(savedInstanceState)
        }
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Arguments are read before the views are set up, so initViews can rely on them.
     */
    fun init(savedInstanceState: Bundle?) {
        initArguments(savedInstanceState)
        initViews(savedInstanceState)
    }

    protected fun showKeyboard(isShow : Boolean){
        val activity = activity
        if (activity != null){
            val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (isShow){
                // With no focused view there is nothing to pass to showSoftInput, so the keyboard
                // is toggled in forced mode instead.
                if (activity.currentFocus == null){
                    manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
                }else{
                    manager.showSoftInput(activity.currentFocus, 0)
                }
            }else{
                // Hiding needs a window token, so the call is skipped when nothing has focus.
                if (activity.currentFocus != null){
                    manager.hideSoftInputFromWindow(activity.currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                }
            }
        }
    }

    protected fun hideKeyboard(view: View?) {
        val activity = activity
        if (activity != null) {
            val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            manager.hideSoftInputFromWindow(view!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    @Override
    override fun onResume() {
        Log.d(TAG, "onResume")
        super.onResume()
    }

    @Override
    override fun onPause() {
        Log.d(TAG, "onPause")
        super.onPause()
        // Hides the keyboard using the cached root's window token, so it does not stay open over
        // the next screen.
        hideKeyboard(mRootView)
    }

    @Override
    override fun onDestroyView() {
        Log.d(TAG, "onDestroyView")
        super.onDestroyView()
    }

    @Override
    override fun onDestroy() {
        Log.d(TAG, "onDestroy")
        // Disposing the composite cancels every subscription added through getmDisposable, and it
        // stays disposed, so anything added afterwards is disposed at once.
        mDisposable.dispose()
        super.onDestroy()
    }

    @Override
    override fun onDetach() {
        Log.d(TAG, "onDetach")
        super.onDetach()
    }

    fun addFragmentToActivity(activity: AppCompatActivity, containerId : Int, fragment: Fragment){
        val fragmentTransaction = activity.supportFragmentManager.beginTransaction()
        fragmentTransaction.add(containerId, fragment)
        fragmentTransaction.commit()
    }

    /**
     * 替换当前的fragment
     * @param activity 当前fragment依赖的activity
     * @param containerId 替代的fragment的容器的id
     * @param fragment 替代的fragment
     * @param isAddToBackStack 是否需要加入到activity的返回栈中
     */
    fun replaceFragmentToActivity(activity: AppCompatActivity, containerId : Int, fragment: Fragment, isAddToBackStack: Boolean){
        val fragmentTransaction = activity.supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(containerId, fragment)
        if (isAddToBackStack){
            // A null name still records the transaction, so Back restores the fragment that was
            // replaced in that container.
            fragmentTransaction.addToBackStack(null)
        }
        fragmentTransaction.commit()
    }

    fun removeFragment(){
        mContext?.removeFragment(this)
    }

    fun showLongMessage(msgRes: Int) {
        val msg = context!!.getString(msgRes)
        showLongMessage(msg)
    }

    fun showLongMessage(msg: String) {
        ToastUtils.showLong(msg)
    }

    fun showShortMessage(msgRes: Int) {
        val msg = context!!.getString(msgRes)
        showShortMessage(msg)
    }

    fun showShortMessage(msg: String) {
        ToastUtils.showShort(msg)
    }

    fun showLoding(){
        Tip.showLoading(context)
    }

    fun showLoding(res: Int){
        val res = context!!.getString(res)
        showLoding(res)
    }

    fun showLoding(res: String){
        Tip.showLoading(context, res)
    }

    fun dismiss(){
        Tip.dismiss()
    }

    fun getLifecycleOwner(): LifecycleOwner {
        return this
    }
    @Override
    override fun getContext(): Context {
        // Returns the host stored in onAttach instead of the framework context, so callers depend
        // on the fragment being attached to a KtBaseActivity.
        return mContext!!
    }

    fun isNetworkAvailable(): Boolean {
        return AndroidUtils.isNetworkAvailable(context)
    }

    companion object {
        /**
         * Shared by every subclass, so all lifecycle logs use this one tag.
         */
        val TAG = "KtBaseFragment"
    }
}
