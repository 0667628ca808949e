/*
 * Shows a dialog where the user names a merged field, checks that name against the local and
 * online fields stored for the same requireId, and saves the field to the local database. Confirm
 * runs verify's RxJava chain on an IO thread, where both the duplicate check and the save happen.
 * It then switches to the main thread to toast, dismiss, finish the hosting Activity and post a
 * MERGE_FIELD event. Any exception along the chain, including an empty or duplicate name, ends in
 * a toast of its message. Touches outside the dialog hide the soft keyboard instead of closing it.
 */
package com.galronix.app.survey.field.merge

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
import com.galronix.app.survey.util.Const
import com.tencent.mars.xlog.Log

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.dialog_plot_name.*

import org.greenrobot.eventbus.EventBus

import java.util.regex.Pattern

class MergeNameDialog(
    var ctx: Context,
    var requireId: String,
    var mergeField: Field2
) : BaseDialog(ctx) {

    lateinit var mRootView: View

    /**
     * initView runs during construction, so mRootView and the click listeners are set before the
     * dialog can be shown or touched.
     */
    init {
        initView()
    }

    fun initView() {
        setCanceledOnTouchOutside(false)
        mRootView = LayoutInflater.from(context).inflate(R.layout.dialog_plot_name, null)
        setContentView(mRootView)
        mInfo.visibility = View.GONE
        mCancel.setOnClickListener {
            dismiss()
        }
        mName.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        // Filters run in array order, so a chunk rejected by the character filter never reaches
        // the 15-character cap.
        mName.filters = arrayOf(emojiFilter(ctx), InputFilter.LengthFilter(15))
        mConfirm.setOnClickListener {
            if (LimitClick.isFrequentClick(it)) {
                return@setOnClickListener
            }
            // verify emits true when the name is already taken; the next map turns that into an
            // error, so the save step is skipped.
            verify(mName.text.toString())
                .map {
                    if (it) {
                        throw Exception("Field name already exists")
                    }
                    it
                }
                .map {
                    Log.e(
                        MergeNameDialog::class.java.simpleName,
                        "thread-3: ${Thread.currentThread().name}"
                    )
                    // The index and name are written onto mergeField itself before the conversion,
                    // so the saved MixField carries both.
                    mergeField.localIndex = IndexUtil.generateLocalIndex(requireId)
                    mergeField.setField_name(mName.text.toString())
                    val mixField = mergeField.toMixField()
                    // Stored in whole seconds, e.g. 1700000123456 ms becomes 1700000123.
                    mixField.update_time = (System.currentTimeMillis() / 1000).toInt()
                    UserDataBase.getInatance().mixFieldDao.saveMixField(mixField)
                }.observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    ToastUtils.showShort(R.string.merge_success)
                    dismiss()
                    // The Activity is finished only when ctx is one; the event is posted
                    // afterwards either way.
                    if (ctx is Activity) {
                        (ctx as Activity).finish()
                    }
                    EventBus.getDefault().post(CommonEvent(Const.MERGE_FIELD))
                }, { ToastUtils.showShort(it.message) })
        }
    }

    // Drops any input that is not made only of CJK characters, letters, digits or underscores
    fun emojiFilter(context: Context): InputFilter {
        return object : InputFilter {
            internal var emoji: Pattern = Pattern.compile("^[\u4e00-\u9fa5A-Za-z0-9_]+$")

            override fun filter(
                source: CharSequence,
                start: Int,
                end: Int,
                dest: Spanned,
                dstart: Int,
                dend: Int
            ): CharSequence? {
                // Returning null keeps the typed chunk and returning "" discards all of it, while
                // an empty source, as on deletion, is always kept. Because the pattern is anchored
                // at both ends, find only succeeds when the whole chunk matches, so pasting "ab!"
                // drops all three characters while "ab_1" is kept.
                val emojiMatcher = emoji.matcher(source)
                if (TextUtils.isEmpty(source)) return null
                if (!emojiMatcher.find()) {
                    return ""
                }
                return null
            }
        }
    }

    fun verify(name: String): Observable<Boolean> {
        return Observable.just(name)
            .map {
                Log.e(MergeNameDialog::class.java.simpleName, "thread-1: ${Thread.currentThread().name}")
                // An empty name fails here, before any database read.
                if (TextUtils.isEmpty(name)) {
                    throw Exception(ctx.getString(com.galronix.app.survey.R.string.field_name_empty))
                }
                Unit
            }
            .subscribeOn(Schedulers.io())
            .map {
                Log.e(MergeNameDialog::class.java.simpleName, "thread-2: ${Thread.currentThread().name}")
                val fields = arrayListOf<MixField>()
                val mixFieldDao = UserDataBase.getInatance().mixFieldDao
                fields.addAll(mixFieldDao.getLocalField(requireId))
                fields.addAll(mixFieldDao.getOnlineField(requireId))
                fields
            }
            .map {
                // The comparison is exact and case-sensitive; the result is true if at least one
                // local or online field already has this name.
                val list = arrayListOf<MixField>()
                it.forEach { plot ->
                    if (name == plot.name) {
                        list.add(plot)
                    }
                }
                list.size > 0
            }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isShowing) {
            // Since setCanceledOnTouchOutside(false) is set, an outside touch only hides the
            // keyboard and the dialog stays open.
            if (shouldCloseOnTouch(context, event)) {
                val imm =
                    context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(mRootView.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
        return super.onTouchEvent(event)
    }

    fun shouldCloseOnTouch(context: Context, event: MotionEvent): Boolean {
        // Only ACTION_DOWN counts, and only once the decor view exists.
        return event.action == MotionEvent.ACTION_DOWN && isOutOfBounds(
            context,
            event
        ) && window!!.peekDecorView() != null
    }

    private fun isOutOfBounds(context: Context, event: MotionEvent): Boolean {
        val x = event.x.toInt()
        val y = event.y.toInt()
        val slop = ViewConfiguration.get(context).scaledWindowTouchSlop
        val decorView = window!!.decorView
        // The slop widens the decor bounds, e.g. with a slop of 16 and a width of 600, x = 610
        // counts as inside and x = 617 as outside.
        return x < -slop || y < -slop || x > decorView.width + slop || y > decorView.height + slop
    }

}
