/*
 * Shows a panel of four merge buttons whose clicks send merge commands through the host
 * FieldMergeActivity. The host is captured in initViews, so the buttons do nothing until that
 * runs. setBtnState then takes a state list to enable or disable the buttons and pick the start
 * button's label.
 */
package com.galronix.app.survey.field.merge

import android.os.Bundle
import android.widget.TextView
import com.galronix.app.crm.commlib.base.KtBaseFragment
import com.galronix.app.survey.R
import com.galronix.app.survey.jsapi.MergeFieldJsApi
import com.galronix.app.util.extensions.setOnNoDoubleClickListener

class MergeFieldFragment : KtBaseFragment() {
    /**
     * Stays null when the host activity is not a FieldMergeActivity, so every click handler
     * becomes a no-op through the safe calls.
     */
    var fieldMergeActivity: FieldMergeActivity? = null
    companion object {
        fun newInstance(): MergeFieldFragment {
            return MergeFieldFragment()
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_merge_field
    }

    override fun initArguments(savedInstanceState: Bundle?) {

    }

    override fun initViews(savedInstanceState: Bundle?) {
        if (activity is FieldMergeActivity) {
            fieldMergeActivity = activity as FieldMergeActivity
        }

        view!!.findViewById<TextView>(R.id.mStartMerge).setOnNoDoubleClickListener {
            fieldMergeActivity?.loadJsUrl(MergeFieldJsApi.START_MERGE)
        }
        view!!.findViewById<TextView>(R.id.mFinishMerge).setOnNoDoubleClickListener {
            fieldMergeActivity?.loadJsUrl(MergeFieldJsApi.FINISH_MERGE)

        }
        view!!.findViewById<TextView>(R.id.mAnchor).setOnNoDoubleClickListener {
            fieldMergeActivity?.loadJsUrl(MergeFieldJsApi.ADD_POINT)
        }
        view!!.findViewById<TextView>(R.id.mRepeal).setOnNoDoubleClickListener {
            //执行撤销操作时, 数据进行清洗
            fieldMergeActivity?.mergeField = null
            fieldMergeActivity?.loadJsUrl(MergeFieldJsApi.REPEAL_POINT)
        }


    }


    /**
     * 根据mList设置按钮状态
     * mList[0]: startMerge
     * mList[1]: anchor
     * mList[2]: repeal
     * mList[3]: startMergeTimes
     */
    fun setBtnState(mList: ArrayList<Any>) {
        // Entries 0 to 2 must be Booleans, and the fragment's view must already exist.
        view!!.findViewById<TextView>(R.id.mStartMerge).isEnabled = (mList[0] as Boolean)
        view!!.findViewById<TextView>(R.id.mAnchor).isEnabled = (mList[1] as Boolean)
        view!!.findViewById<TextView>(R.id.mRepeal).isEnabled = (mList[2] as Boolean)
        // Finish is enabled only when start and anchor are both disabled; for example, [false,
        // false, true, 1.0] enables finish.
        view!!.findViewById<TextView>(R.id.mFinishMerge).isEnabled = (!view!!.findViewById<TextView>(R.id.mStartMerge).isEnabled&&!view!!.findViewById<TextView>(R.id.mAnchor).isEnabled)
        // The count arrives as a Double and is truncated, so 2.0 becomes 2.
        val iMergeTimes = (mList[3] as Double).toInt()
        fieldMergeActivity?.mergeFieldChoseFragment?.getFields()?.let {
            // With three or more chosen fields and at least two merges, the label reads "merge
            // again". If the field list is unavailable, the label stays as it was.
            if(it.size > 2 && iMergeTimes >= 2) {
                view!!.findViewById<TextView>(R.id.mStartMerge).text = getString(R.string.merge_again)
            }else{
                view!!.findViewById<TextView>(R.id.mStartMerge).text = getString(R.string.merge_field)
            }
        }
    }


}
