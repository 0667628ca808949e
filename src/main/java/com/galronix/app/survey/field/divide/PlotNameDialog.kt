/*
 * Shows a dialog that asks for one base name and, on confirm, gives every field in segFields that
 * name plus a 1-based number, then saves them. The confirm click runs verify, which rejects an
 * empty name and loads the local and online fields of requireId to see whether any generated name
 * is taken. The rename and save steps follow in the same chain on an IO thread, and only the final
 * step moves to the main thread to toast, close the dialog and finish the hosting activity. Any
 * exception in the chain, such as an empty or duplicate name, ends as a toast of its message.
 */
package com.galronix.app.survey.field.divide

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.inputmethod.InputMethodManager
import base.BaseDialog
import com.galronix.app.crm.commlib.db.UserDataBase
import com.galronix.app.crm.commlib.db.field.MixField
import com.galronix.app.crm.commlib.utils.IndexUtil
import com.galronix.app.crm.commlib.utils.LimitClick
import com.galronix.app.crm.commlib.utils.ToastUtils
import com.galronix.app.survey.R
import com.galronix.app.survey.bean.Field2
import com.galronix.app.survey.field.merge.CommonEvent
import com.galronix.app.survey.util.Const
import com.tencent.mars.xlog.Log
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.dialog_plot_name.*
import org.greenrobot.eventbus.EventBus
import java.util.regex.Pattern

/**
 * The confirm chain changes the Field2 objects of segFields in place, so the caller's list holds
 * the renamed fields afterwards.
 */
class PlotNameDialog(
    var ctx: Context,
    var requireId: String,
    var segFields: ArrayList<Field2>
) : BaseDialog(ctx) {

    /**
     * Set once in initView, which init calls; onTouchEvent reads its window token to hide the
     * keyboard.
     */
    lateinit var mRootView: View

    init {
        initView()
    }

    fun initView() {
        // Outside touches do not close the dialog; onTouchEvent uses them only to hide the
        // keyboard.
        setCanceledOnTouchOutside(false)
        mRootView = LayoutInflater.from(context).inflate(R.layout.dialog_plot_name, null)
        setContentView(mRootView)

        mCancel.setOnClickListener {
            dismiss()
        }

        mInfo.visibility = View.GONE
        mName.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        // Input is capped at 15 characters, and each inserted chunk must pass emojiFilter, so
        // pasted text with one disallowed character is dropped whole.
        mName.filters = arrayOf<InputFilter>(emojiFilter(ctx), InputFilter.LengthFilter(15))
        mConfirm.setOnClickListener {
            if(LimitClick.isFrequentClick(it)){
                return@setOnClickListener
            }

            verify(mName.text.toString())
                    .map {
                        // verify emits true when a generated name is taken; throwing here skips
                        // the save and sends the message to the error toast.
                        if (it) {
                            throw Exception("Field name already exists")
                        }
                    }
                    .map {
                        Log.e(
                            PlotNameDialog::class.java.simpleName,
                            "thread-3: " + Thread.currentThread().name
                        )
                        // The suffix is the 1-based index, matching verify: base A over three
                        // fields gives A1, A2, A3. Changing one scheme without the other would
                        // check names that are not the ones saved.
                        for(i in 0 until segFields.size){
                           val field = segFields[i]
                            field.setField_name(mName.text.toString() + (i+1))//加个后缀
                            field.localIndex = IndexUtil.generateLocalIndex(field.requireId)
                            // Stored in seconds, not milliseconds.
                            field.update_time=System.currentTimeMillis() / 1000
                            // Runs on the IO thread chosen by subscribeOn in verify, since
                            // observeOn below moves only the later steps.
                            UserDataBase.getInatance().mixFieldDao.saveMixField(segFields[i].toMixField())
                        }
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        ToastUtils.showShort(R.string.divide_success)
                        dismiss()
                        // Finishing happens only when the dialog was built with an Activity
                        // context.
                        if(ctx is Activity){
                            (ctx as Activity).finish()
                        }
                        EventBus.getDefault().post(CommonEvent(Const.DIVIDE_FIELD));
                    }) {
                        ToastUtils.showShort(it.message)
                    }

        }
    }


    fun emojiFilter(context: Context): InputFilter {
        return object : InputFilter {
            /**
             * Anchored with ^ and $ and tested with find, so the whole inserted chunk must consist
             * of characters in the given Unicode range, ASCII letters, digits or underscores.
             */
            internal var emoji: Pattern = Pattern.compile("^[\u4e00-\u9fa5A-Za-z0-9_]+\$")

            override fun filter(
                source: CharSequence,
                start: Int,
                end: Int,
                dest: Spanned,
                dstart: Int,
                dend: Int
            ): CharSequence? {
                val matcher = emoji.matcher(source)

                // Returning null keeps the input as typed, while the empty string drops it;
                // deletions arrive with an empty source and pass.
                return if (TextUtils.isEmpty(source)) {
                    null
                } else if (!matcher.find()) {
                   ""
                } else null
            }
        }
    }

    @SuppressLint("CheckResult")
    fun verify(name: String): Observable<Boolean> {
        // The subscribeOn below moves the whole chain, including this empty check and the caller's
        // later maps, onto an IO thread.
        return  Observable.just(name)
                .map {
                        Log.e(PlotNameDialog::class.java.simpleName, "thread-1: " + Thread.currentThread().name)
                    if (TextUtils.isEmpty(name)) {
                        throw Exception(ctx.getString(R.string.field_name_empty))
                    }
                }.subscribeOn(Schedulers.io())
                .map {
                    Log.e(PlotNameDialog::class.java.simpleName, "thread-2: " + Thread.currentThread().name)
                    val fields = ArrayList<MixField>()
                    val dao = UserDataBase.getInatance().mixFieldDao

                    // Names from both the local and the online fields of the same requireId count
                    // as taken.
                    fields.addAll(dao.getLocalField(requireId))
                    fields.addAll(dao.getOnlineField(requireId))
                    fields
                }
                .map { fs ->
                    segFields.forEachIndexed{index,value->
                        val newName = name + (index+1)
                        fs.filter {
                            newName == it.name
                        }.let { ws ->
                            if (ws.isNotEmpty()) {
                                // Returns from the map lambda, stopping at the first generated
                                // name that already exists.
                                return@map true
                            }
                        }
                    }
                    return@map false
                }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isShowing) {
            // Only an ACTION_DOWN outside the decor view, widened by the touch slop, hides the
            // keyboard; the event still reaches super either way.
            if (shouldCloseOnTouch(context, event)) {
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(
                    mRootView.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
            }
        }
        return super.onTouchEvent(event)

    }

    fun shouldCloseOnTouch(context: Context, event: MotionEvent): Boolean {
        return event.action == MotionEvent.ACTION_DOWN
                && isOutOfBounds(context, event)
                && window!!.peekDecorView() != null
    }

    private fun isOutOfBounds(context: Context, event: MotionEvent): Boolean {
        val x = event.x.toInt()
        val y = event.y.toInt()
        val slop = ViewConfiguration.get(context).scaledWindowTouchSlop
        val decorView = window!!.decorView
        // Example: with a slop of 16 px, a touch at x = -10 counts as inside and x = -20 as
        // outside.
        return x < -slop || y < -slop
                || x > decorView.width + slop
                || y > decorView.height + slop
    }
}
