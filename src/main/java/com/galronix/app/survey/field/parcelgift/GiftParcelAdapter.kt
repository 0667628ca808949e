/*
 * Backs an expandable list of groups from list, each with field_info children, where every group
 * and child row carries a checkbox. Selection state is kept in three shared structures: groupMap
 * for groups, childMap for children by group and child position, and choseFieldIds, the caller's
 * list of selected child ids, which is changed in place. initMap must run before any tap and again
 * whenever list or choseFieldIds is replaced, because the click handlers read map entries with !!.
 * Each click updates the maps and choseFieldIds and then calls notifyDataSetChanged, and the view
 * methods read checkbox states back from the maps.
 */
package com.galronix.app.survey.field.parcelgift

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.BaseExpandableListAdapter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.galronix.app.crm.commlib.utils.i18n.I18nUtil
import com.galronix.app.survey.R
import com.galronix.app.util.extensions.setOnNoDoubleClickListener
import com.tencent.mars.xlog.Log

class GiftParcelAdapter(
    val context: Context,
    var list: ArrayList<GiftGroup>,
    var choseReqs: ArrayList<String>,
    var choseFieldIds: ArrayList<String>
) :
    BaseExpandableListAdapter() {
    /**
     * Keys are indexes into list, so these maps go stale if list changes without a following
     * initMap call.
     */
    var groupMap = HashMap<Int, Boolean>()//<组的位置,复选框的状态>
    var childMap = HashMap<Int, HashMap<Int, Boolean>>()//<组的位置,<组里孩子的位置,复选框的状态>>
    var inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getGroup(groupPosition: Int): Any {
        return list[groupPosition]
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return list[groupPosition].field_info[childPosition]
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    /**
     * Returns only the child position, so the same id appears in every group that has a child at
     * that index.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        // A new row is inflated on every call and convertView is never reused, so the listener
        // below always captures this call's groupPosition.
        val view = LayoutInflater.from(context).inflate(R.layout.item_giftparcel_group, null)
        //设置文字
        view.findViewById<TextView>(R.id.requireName).text = list[groupPosition].requirement_name
        //箭头的图标旋转
        val ivArow = view.findViewById<ImageView>(R.id.ivArrow)
        //group的复选框
        val box = view.findViewById<CheckBox>(R.id.cbGroup)
        box.setOnNoDoubleClickListener {
            Log.e("GiftParcel", "---------需求点击start-------------")
            Log.e("GiftParcel", "before groupMap" + groupMap.toString())
            Log.e("GiftParcel", "before childMap" + childMap.toString())
            Log.e("GiftParcel", "before choseFieldIds:" + choseFieldIds.toString())
            // Toggles the stored state rather than reading box.isChecked, and throws if initMap
            // has not yet created this group's entry.
            var flag = !groupMap.get(groupPosition)!!
            groupMap.put(groupPosition, flag)
            val childHashMap = childMap.get(groupPosition)!!//该组下的child状态
            // Every child of the group is set to the new group state, so checking the group checks
            // all of its rows.
            for (i in childHashMap.keys) {
                childHashMap.put(i, flag)//把该组下的child状态全部置成组的状态
            }
            if (flag) {
                Log.e("GiftParcel", "勾选需求(需求名：${list[groupPosition].requirement_name} )")
                for (gift in list[groupPosition].field_info) {
                    Log.e("GiftParcel", "需求（${list[groupPosition].requirement_name}）下地块(地块名：${gift.field_name} 地块id：${gift.id})")
                    // The contains check keeps choseFieldIds free of duplicates when a child is
                    // already selected through another group.
                    if (!choseFieldIds.contains(gift.id!!)) {
                        choseFieldIds.add(gift.id!!)
                    }
                }
            } else {
                Log.e("GiftParcel", "取消勾选需求(需求名：${list[groupPosition].requirement_name})")
                for (gift in list[groupPosition].field_info) {
                    Log.e("GiftParcel", "需求（${list[groupPosition].requirement_name}）下地块(地块名：${gift.field_name} 地块id：${gift.id})")
                    choseFieldIds.remove(gift.id!!)
                    // Also clears the same id in every other group and unchecks those groups, so a
                    // child shared by several groups is deselected everywhere.
                    uncheckFieldEverywhere(gift.id!!)
                }
            }
            notifyDataSetChanged()
            Log.e("GiftParcel", "after groupMap" + groupMap.toString())
            Log.e("GiftParcel", "after childMap" + childMap.toString())
            Log.e("GiftParcel", "after choseFieldIds:" + choseFieldIds.toString())
            Log.e("GiftParcel", "---------需求点击end-------------")
        }
        // The stored state is applied after the listener is attached, so a missing entry leaves
        // the layout's default checked state.
        if (groupMap[groupPosition] != null) {
            box.isChecked = groupMap.get(groupPosition)!!
        }
        // The arrow rotation follows the expansion state passed in on each rebind.
        if (isExpanded) {
            expand(ivArow)
        } else {
            shrink(ivArow)
        }
        return view
    }

    /**
     * Rotates the arrow from 0 to 180 degrees about its centre in 100 ms, and fillAfter keeps it
     * at the final angle.
     */
    fun expand(ivArrow: ImageView) {
        val animation =
            RotateAnimation(0.0f, 180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        animation.setFillAfter(true);
        animation.setDuration(100)
        ivArrow.startAnimation(animation)
    }

    /**
     * Rotates the arrow from -180 back to 0 degrees, which undoes the rotation made by expand.
     */
    fun shrink(ivArrow: ImageView) {
        val animation =
            RotateAnimation(-180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        animation.setFillAfter(true);
        animation.setDuration(100)
        ivArrow.startAnimation(animation)
    }

    /*
    * 初始化map
    * */
    fun initMap() {
        Log.e("GiftParcel", "---------initMap start-------------")
        Log.e("GiftParcel", "before groupMap" + groupMap.toString())
        Log.e("GiftParcel", "before childMap" + childMap.toString())
        Log.e("GiftParcel", "before choseFieldIds:" + choseFieldIds.toString())
        // Rebuilds both maps from list and choseFieldIds. For example, a group with child ids A
        // and B and choseFieldIds [A] gets group false and children {0=true, 1=false}.
        groupMap.clear()
        childMap.clear()
        for (i in 0 until list.size) {
            val fields = list[i].field_info
            val requireChose: Boolean = isReqChose(fields)
            groupMap.put(i, requireChose)//初始化group状态
            Log.e(
                "GiftParcel",
                "---------需求id：${list[i].requirement_id} 需求名字：${list[i].requirement_name}-------------"
            )
            val fieldChildMap = HashMap<Int, Boolean>()
            for (j in 0 until fields.size) {
                //初始化child状态
                fieldChildMap.put(j, choseFieldIds.contains(fields[j].id))
                Log.e("GiftParcel", "---------地块id：${fields[j].id} 地块名字：${fields[j].field_name}-------------")
            }
            childMap.put(i, fieldChildMap)
        }
        Log.e("GiftParcel", "after groupMap" + groupMap.toString())
        Log.e("GiftParcel", "after childMap" + childMap.toString())
        Log.e("GiftParcel", "after choseFieldIds:" + choseFieldIds.toString())
        Log.e("GiftParcel", "---------initMap end-------------")
        notifyDataSetChanged()
    }

    /**
     * Searches every group for children with this id. For example, if id 7 sits in groups 0 and 2,
     * both child entries and both groups become false, whatever other children those groups have.
     */
    private fun uncheckFieldEverywhere(id: String) {
        for (i in 0 until list.size) {
            list[i].field_info.forEachIndexed { j, field ->
                if (field.id == id) {
                    childMap[i]?.put(j, false)
                    groupMap[i] = false
                }
            }
        }
    }

    /**
     * Returns true only if every child id is in choseFieldIds, so a group with no children starts
     * checked.
     */
    fun isReqChose(fields: ArrayList<GiftChild>): Boolean {
        for (field in fields) {
            if (!choseFieldIds.contains(field.id)) {
                return false
            }
        }
        return true
    }

    /**
     * Joins the selected ids in their selection order. For example, ids 7 and 9 give "7,9", and an
     * empty selection gives an empty string.
     */
    val fields: String get() {
        return choseFieldIds.joinToString(",") { it }
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return list[groupPosition].field_info.size
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        // Like getGroupView, this inflates a new row on every call, so the listener below captures
        // this call's positions.
        val view = LayoutInflater.from(context).inflate(R.layout.item_giftparcel_child, null)
        //child的勾选框
        val box = view.findViewById<CheckBox>(R.id.cbChild)
        //地块名字
        val parcelName = view.findViewById<TextView>(R.id.parcelName)
        //parcelArea 地块面积
        val parcelArea = view.findViewById<TextView>(R.id.parcelArea)
        //pacelID 地块ID
        val parcelID = view.findViewById<TextView>(R.id.parcelID)
        //地块信息
        val giftChild = list[groupPosition].field_info[childPosition]
        val mChild = view.findViewById<RelativeLayout>(R.id.mChild)
        var ivPaintFlag = view.findViewById<ImageView>(R.id.iv_paint_flag)
        parcelName.text = giftChild.field_name
        // When estimate_area is null, the area text keeps the value set in the layout.
        if (giftChild.estimate_area != null) {
            parcelArea.text = I18nUtil.conversionMuArea(giftChild.estimate_area!!.toFloat())
        }
        //显示画过路线的样式
        if (ivPaintFlag != null) {
            ivPaintFlag.visibility = if (giftChild.handDrawnRouteJson.isNullOrEmpty()) {
                 View.GONE
            } else View.VISIBLE
        }
        // Inserts the child id into the plotId string resource.
        parcelID.text = String.format(context.getString(R.string.plotId), giftChild.id)
        if (mChild != null) {
            mChild.setOnNoDoubleClickListener {
                Log.e("GiftParcel", "---------地块点击start-------------")
                Log.e("GiftParcel", "before groupMap" + groupMap.toString())
                Log.e("GiftParcel", "before childMap" + childMap.toString())
                Log.e("GiftParcel", "before choseFieldIds:" + choseFieldIds.toString())
                // Throws if initMap has not created an entry for this group and child.
                val flag = !(childMap.get(groupPosition)!!.get(childPosition)!!)//取这个位置的布尔值，取反
                childMap.get(groupPosition)
                    ?.put(childPosition, flag)//在这个位置上存放复选框当前状态的反值
                childMap.get(groupPosition)?.let { childHashMap ->
                    val values = childHashMap.values.filter { it }//该组中被勾选的地块状态
                    //组内地块全部勾选时组才勾选
                    groupMap.put(
                        groupPosition,
                        values.size == childHashMap.values.size //复选框组中被勾选的组组是否与原组大小一致
                    )
                    //点击导致勾选的情况且choseFieldIds没有包含该地块，加入choseFieldIds
                    if (flag) {
                        Log.e("GiftParcel", "勾选地块(地块名：${giftChild.field_name} 地块id:${giftChild.id})")
                        if (!choseFieldIds.contains(giftChild.id!!)) {
                            choseFieldIds.add(giftChild.id!!)
                        }
                    }
                    //点击导致取消选择的情况，从choseFieldIds中移除
                    else {
                        Log.e("GiftParcel", "取消勾选地块(地块名：${giftChild.field_name} 地块id:${giftChild.id})")
                        choseFieldIds.remove(giftChild.id!!)
                        // Unchecking one row clears the same id in every other group and unchecks
                        // those groups.
                        uncheckFieldEverywhere(giftChild.id!!)
                    }
                    notifyDataSetChanged()
                }
                Log.e("GiftParcel", "after groupMap" + groupMap.toString())
                Log.e("GiftParcel", "after childMap" + childMap.toString())
                Log.e("GiftParcel", "after choseFieldIds:" + choseFieldIds.toString())
                Log.e("GiftParcel", "---------地块点击end-------------")
            }
        }
        // Stored state is applied only when a map entry exists, otherwise the checkbox keeps its
        // layout default.
        childMap[groupPosition]?.get(childPosition)?.let {
            box.isChecked = it
        }

        return view
    }

    override fun getGroupCount(): Int {
        return list.size
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }
}
