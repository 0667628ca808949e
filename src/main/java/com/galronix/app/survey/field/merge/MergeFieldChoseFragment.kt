/*
 * Lets the user pick up to three fields from Const.fields for merging and reports each change of
 * selection to the hosting FieldMergeActivity. initViews builds a MergeFieldAdapter over mList,
 * loads the fields, runs convertJsData on each and resets the adapter's selection map. Row clicks
 * toggle entries in that map, then call the listener, which passes getFields() to the activity's
 * show. backUp undoes the most recent click if it left a row selected. The adapter's map is the
 * only selection state, and both the fragment and the adapter read it.
 */
package com.galronix.app.survey.field.merge

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.galronix.app.crm.commlib.base.KtBaseFragment
import com.galronix.app.crm.commlib.utils.AndroidUtils
import com.galronix.app.crm.commlib.utils.ToastUtils
import com.galronix.app.survey.R
import com.galronix.app.survey.bean.Field2
import com.galronix.app.survey.util.Const
import com.galronix.app.util.extensions.setOnNoDoubleClickListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import recyclerview.BaseRecyclerAdapter
import recyclerview.DividerItemDecoration
import recyclerview.WrapContentLinearLayoutManager

import widget.LoadHelperView

class MergeFieldChoseFragment : KtBaseFragment() {

    companion object {
        /**
         * The id travels in the arguments under Const.KEY_DATA and is read back by initArguments.
         */
        fun newInstance(requireId: String): MergeFieldChoseFragment {
            val fragment = MergeFieldChoseFragment()
            val bundle = Bundle()
            bundle.putString(Const.KEY_DATA, requireId)
            fragment.arguments = bundle
            return fragment
        }
    }

    var loadHelperView: LoadHelperView? = null
    var mAdapter: MergeFieldAdapter? = null
    var requireId: String? = null
    var mList: ArrayList<Field2> = ArrayList()
    /**
     * Position of the last clicked row, or -1 when there is none; backUp reads it and resets it.
     */
    var lastChosePos = -1

    override fun initArguments(savedInstanceState: Bundle?) {
        requireId = arguments?.getString(Const.KEY_DATA)
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_merge_field_chose
    }

    override fun initViews(savedInstanceState: Bundle?) {
        loadHelperView = LoadHelperView(context)

        val mergeLayout = requireView().findViewById<LinearLayout>(R.id.mergeLayout)
        mergeLayout.isEnabled = false

        val smartRefreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefresh)
        smartRefreshLayout.setEnableRefresh(false)
        smartRefreshLayout.setEnableLoadMore(false)

        val mRecycle = requireView().findViewById<RecyclerView>(R.id.mRecycle)
        mAdapter = MergeFieldAdapter(
            mRecycle,
            mList,
            R.layout.item_merge_field,
            object : MergeFieldAdapter.FieldChoseListener {
                override fun onChoseChanged() {
                    if (activity is FieldMergeActivity) {
                        (activity as FieldMergeActivity).show(getFields())
                    }
                }
            })
        mAdapter?.addOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener<Field2> {
            override fun onItemClick(view: View?, item: Field2?, position: Int) {
                mAdapter?.let {
                    lastChosePos = position
                    // A selected row can always be deselected. With three rows marked, any
                    // unselected row is ignored, so a fourth pick returns before the map changes.
                    // lastChosePos is still updated when a click is rejected.
                    val isSelected = it.map[position]!!
                    if (it.map.values.filter { it }.size == 3 && !isSelected) return
                    if(isSelected.not()){
                        // Only a new selection is checked: a non-empty Const.getFieldError result
                        // shows a toast and leaves the row unselected.
                        if (!TextUtils.isEmpty(Const.getFieldError(item!!,null))) {
                            ToastUtils.showShort(R.string.field_error)
                            return
                        }
                    }
                    it.map[position] = !isSelected
                    // The whole list is rebound so every row's background matches the map before
                    // the listener reports the new selection.
                    it.notifyDataSetChanged()
                    it.listener.onChoseChanged()
                }

            }
        })
        mRecycle.adapter = mAdapter
        mRecycle.layoutManager = WrapContentLinearLayoutManager(mContext)
        val divider = AndroidUtils.dip2px(15)
        mRecycle.addItemDecoration(DividerItemDecoration(divider))

        requireView().findViewById<LinearLayout>(R.id.mergeLayout).setOnNoDoubleClickListener {
            if (activity is FieldMergeActivity){
                (activity as FieldMergeActivity).showMergeFieldFragment()
            }
        }


        //获取可合并的地块
        Const.fields.also { mList.addAll(it) }
        // Each field is converted before any row binds or any selection is reported.
        mList.forEach { it.convertJsData() }
        if (mList.isNullOrEmpty()) {
            loadHelperView?.loadEmptyPolt()
            smartRefreshLayout.setRefreshContent(loadHelperView!!)
        } else {
            // resetMap runs only after mList is filled, which gives every index the false entry
            // that convert and the click handler read with !!.
            mAdapter?.apply {
                resetMap()
                notifyDataSetChanged()
            }
        }

    }

    /**
     * Clears the last clicked row only if it is still selected, then sets lastChosePos to -1 and
     * notifies the activity, so a second call does nothing.
     */
    fun backUp(){
        if (mAdapter==null)return
        if (lastChosePos==-1)return
        if (mAdapter?.map!![lastChosePos]!!){
            mAdapter?.map!![lastChosePos]=false
            lastChosePos=-1
            mAdapter?.notifyDataSetChanged()
            mAdapter?.listener?.onChoseChanged()
        }
    }

    /**
     * Builds a new list of the fields whose map entry is true, looked up by index in mList. It is
     * empty when the adapter does not exist yet or nothing is selected.
     */
    fun getFields(): ArrayList<Field2> {
        val list = ArrayList<Field2>()
        mAdapter?.run {
            map.keys.filter { map[it]!! }.forEach { list.add(mList[it]) }
        }
        return list
    }
}
