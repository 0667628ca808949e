/*
 * Builds fixed UI data from resources, with no state kept between calls. It produces drawer menu
 * rows as maps holding text and an icon, a single offline-mode toggle entry, the survey tabs, and
 * bottom menus given as pairs of icon id and string id. List order is the order the entries are
 * added.
 */
package com.galronix.app.survey.contants

import android.content.Context
import android.util.Pair

import com.galronix.app.survey.R
import com.galronix.app.survey.enums.SurveyType
import com.galronix.app.survey.main.bean.SurveyTab
import com.galronix.app.survey.offline.DataInfo
import com.galronix.app.survey.offline.DrawerMenu
import com.galronix.app.survey.offline.DrawerMenuType

/**
 * 静态数据的管理类
 */
object StaticDataSource {

    /**
     * MENU抽屉菜单数据
     */
    @JvmStatic
    fun getDrawerMenuData(context: Context): ArrayList<Map<Int, Any>> {
        // Icons are matched by position in this array, so reordering the array changes which icon
        // each label gets.
        val items = context.resources.getStringArray(R.array.main_menu)
        val mData = ArrayList<Map<Int, Any>>()
        var map = HashMap<Int, Any>()
        for ((index, value) in items.withIndex()) {
            // A new map is made for each item so that rows never share the same map.
            map = HashMap<Int, Any>()
            // 2: 菜单文字, 1: 菜单图标
            map[2] = value
            var resId = 0
            // Index 5 and beyond get 0 as their icon id. For example, a sixth array entry would
            // have text but no icon.
            resId = when (index) {
                0 -> R.drawable.ic_survey_machine
                1 -> R.drawable.ic_my_plots
                2 -> R.drawable.ic_reset_pass
                3 -> R.drawable.ic_upload_log
                4 -> R.drawable.ic_map
                else -> 0
            }
            map[1] = resId
            mData.add(map)
        }

        return mData
    }

    /**
     * 离线测量模式开关
     */
    @JvmStatic
    fun getDrawerMenuCheckList(context: Context): ArrayList<DrawerMenu> {
        var offlineMode: DrawerMenu
        val list = ArrayList<DrawerMenu>()

        // The entry only reflects DataInfo.mode at call time. A nonzero mode gives the exit label
        // with the offline icon, and 0 gives the enter label. Either way the list holds exactly
        // one entry, built with false.
        offlineMode = if (DataInfo.mode != 0) {
            DrawerMenu(DrawerMenuType.OFFLINE_MODE, R.string.exit_offline_mode, false, R.drawable.ic_offline)
        } else {
            DrawerMenu(DrawerMenuType.OFFLINE_MODE, R.string.enter_offline_mode, false, R.drawable.ic_online)
        }

        list.add(offlineMode)
        return list
    }

    /**
     * 测量页面顶部tab数据
     */
    @JvmStatic
    fun getSurveyTabs(): List<SurveyTab> {
        val list = ArrayList<SurveyTab>()
        list.add(SurveyTab(SurveyType.BORDER, R.mipmap.ic_border_normal, R.mipmap.ic_border_selected, R.string.border))
        list.add(SurveyTab(SurveyType.BARRIER, R.mipmap.ic_barrier_normal, R.mipmap.ic_barrier_selected, R.string.barrier))
        return list
    }

    /**
     * 测距作业底部顶部菜单数据
     */
    @JvmStatic
    fun getRangingMenuList(): List<Pair<*, *>> {
        val list = ArrayList<Pair<*, *>>()
        // Each pair is an icon resource first and a string resource second.
        list.add(Pair(R.mipmap.ic_bottom_clear, R.string.clear))
        list.add(Pair(R.mipmap.ic_bottom_anchor, R.string.anchor))
        list.add(Pair(R.mipmap.ic_bottom_repeal, R.string.repeal))
        return list

    }

    /**
     * 基站定位底部顶部菜单数据
     */
    @JvmStatic
    fun getBsLocMenuList(): List<Pair<*, *>> {
        val list = ArrayList<Pair<*, *>>()
        list.add(Pair(R.mipmap.ic_bottom_anchor, R.string.save))
        return list

    }

    /**
     * 序列修改底部顶部菜单数据
     */
    @JvmStatic
    fun getSequenceModifyMenuList(): List<Pair<*, *>> {
        val list = ArrayList<Pair<*, *>>()
        list.add(Pair(R.mipmap.ic_bottom_save, R.string.save))
        list.add(Pair(R.mipmap.ic_bottom_repeal, R.string.repeal))
        return list

    }


}
