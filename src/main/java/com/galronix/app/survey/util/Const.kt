/*
 * Holds app-wide keys, result and request codes, sort and map-type flags, and helpers for field
 * geometry. pathToPointList parses path strings into LatLng lists, and pointListToPath and its
 * variants build strings back from them. getFieldError checks a Field2's border and barrier point
 * counts, then passes its barrierError code string to barrierErrorType to get a message. The field
 * lists and hdField live in this singleton and are shared by every caller. latLng may write
 * default coordinates into the map model's point.
 */
package com.galronix.app.survey.util

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import base.BaseDialog
import com.galronix.app.crm.commlib.bean.LatLng
import com.galronix.app.crm.commlib.config.AppConfig
import com.galronix.app.crm.commlib.listeners.End
import com.galronix.app.crm.commlib.utils.Preconditions
import com.galronix.app.crm.commlib.utils.ToastUtils
import com.galronix.app.survey.App
import com.galronix.app.survey.R
import com.galronix.app.survey.bean.Field2
import com.galronix.app.survey.bean.HDField
import com.galronix.app.survey.main.map.MapModelImp
import org.json.JSONException
import org.json.JSONObject

object Const {

    /**
     * Codes compared only in barrierErrorType against the first number of a barrier error string;
     * several codes lead to the same message.
     */
    private val ERROR_BORDER_CROSS = 1
    private val ERROR_BORDER_CROSS_WT = 7
    private val ERROR_OUT_OF_FIELD = 2
    private val ERROR_OUT_OF_FIELD_WT = 8
    private val ERROR_BARRIER_CLOSE = 208
    private val ERROR_BARRIERS_TOO_CLOSE = 3
    private val ERROR_BARRIERS_TOO_CLOSE_WT = 9
    private val ERROR_BORDER_TOO_CLOSE = 4
    private val ERROR_BORDER_TOO_CLOSE_WT = 10
    private val ERROR_BORDER_POINT_TOO_CLOSE = 100
    private val ERROR_BORDER_POINT_TOO_CLOSE_WT = 6
    private val ERROR_BARRIER_POINT_CLOSE = 99
    private val ERROR_BARRIER_POINT_CLOSE_2 = 11
    private val ERROR_BARRIER_POINT_CLOSE_3 = 5

    val RESULT_REFRESH = 10
    val RESULT_DATA = 11
    val RESULT_NULL = 12
    val KEY_FIELD2 = "field2"
    val KEY_DATA = "data"
    val KEY_PLOT_INFO = "Plot"
    val KEY_REQUIRE = "require"
    val KEY_PATH = "path"
    val KEY_HIGH_RESPONSE = "high_response"


    val PATH_MY_REQUIRE = 10
    val PATH_REQUIRE = 11


    val UMAPPKEY = "YOUR_UMENG_APP_KEY"
    /** 友盟统计渠道*/
    val UMCHANNEL = "eav"

    /** 合并地段参数**/
    val MERGE_FIELD = "merge_field"
    val DIVIDE_FIELD = "divide_field"
    val KEY_FROM = "from"

    val USED_FIELD = 1
    val BATCH_TRANSFER = 2
    val BATCH_DELTE = 3
    val MY_REQUIRE_LIST = 4
    val REQUIRE_LIST = 5
    val LANDGIFT = 6


    val REQUEST_CODE_HDMAP = 7

    val SN = ""

    //需求排序标识
    val TIME = 1 //按时间排序
    val DISTANCE = 2 // 按距离排序
    val AREA = 3 //按面积排序
    val KEY_TIME = "4" //排序标识时间
    val KEY_DISTANCE = "3" //排序标识距离
    val KEY_AREA = "2" //排序标识面积
    val RULE_ASC = "1" //排序规则 升序
    val RULE_DESC = "0"//排序规则 降序
    val TIME_DOWN = 10 //按时间由远到近
    val TIME_UP = 11 //按时间由近到远
    val DISTANCE_DOWN = 12 //距离由近及远
    val DISTANCE_UP = 13 //距离由远及近
    val AREA_DOWN = 14 //面积由小到大
    val AREA_UP = 15

    /** 默认经纬度*/
    val DEFAULT_LATITUDE = 34.7614708937
    val DEFAULT_LONGITUDE = 113.6517057075
    val START_RECORD = "开始记录"
    val STOP_RECORD = "结束记录"

    /**
     * Reads MapModelImp.mLatLng and, when its latitude is exactly 0.0, writes both default
     * coordinates into that object before returning it; a point at (0.0, 5.0) is also overwritten,
     * because longitude is not checked.
     */
    val latLng: LatLng
        get() {
            val latitude = DEFAULT_LATITUDE
            val longitude = DEFAULT_LONGITUDE
            val latlng = MapModelImp.mLatLng

            if (latlng.latitude == 0.0) {
                latlng.latitude = latitude
                latlng.longitude = longitude
            }
            return latlng
        }

    /**
     * Mutable lists held by the singleton, so any screen that adds to or replaces them changes
     * what every other caller sees.
     */
    var fields = ArrayList<Field2>() //非批量操作的地段  为搜索条件用
    var bactchFields = ArrayList<Field2>()//所有批量管理的地段
    var choseFieldList = ArrayList<Field2>() //已选择的地段

    var hdField: HDField? = null

    fun convertPicKey(name: String): String {
        return name.replace("/".toRegex(), "_")
    }

    /**
     * Turns every underscore back into a slash, so it undoes convertPicKey only for names that had
     * no underscore of their own: "a/b_c" becomes "a_b_c" and then "a/b/c".
     */
    fun recoverPicKey(name: String): String {
        return name.replace("_".toRegex(), "/")
    }

    fun hintNetError() {
        ToastUtils.showShort("网络错误")
    }

    /**
     * 设置地图类型
     */
    val MAP_SELECTION = "MAP_SELECTION"
    val MAP_BOX = 1
    val TIAN_DI_TU = 2
    val GOOGLE = 3

    /**
     * The dialog is shown before the click handlers are attached; each option calls its listener
     * method first and then dismisses the dialog.
     */
    fun showGetPhotoDialog(activity: Activity, listener: GetPhotoListener) {
        val inflater = activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialog = BaseDialog(activity)
        val view = inflater.inflate(R.layout.dialog_choose_image_layout,
                null)
        dialog.setContentView(view)
        dialog.show()
        view.findViewById<View>(R.id.tv_capture).setOnClickListener {
            listener.takePhoto()
            dialog.dismiss()
        }

        view.findViewById<View>(R.id.tv_albums).setOnClickListener {
            listener.pickPicture()
            dialog.dismiss()
        }
    }

    interface GetPhotoListener {
        fun takePhoto()

        fun pickPicture()
    }

    /**
     * Splits on ';' and then on ','. For example, "1.0,2.0,a;3.0,4.0;" yields two points, the
     * first with key "a". The trailing empty segment is dropped, so "" gives an empty list. A
     * segment with fewer than two numbers or a non-numeric value throws, and the exception is not
     * caught.
     */
    fun pathToPointList(path: String): ArrayList<LatLng> {
        val list = ArrayList<LatLng>()
        val ss = path.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        for (point in ss) {
            val ll = point.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val latlng = LatLng(ll[0].toDouble(), ll[1].toDouble())
            if (ll.size > 2) {
                latlng.key = ll[2]
            }
            list.add(latlng)
        }
        return list
    }

    /**
     * Checks run in order and the first failure wins: a border with fewer than 3 points, then any
     * barrier with 1 or 2 points (empty barriers pass), then isSort, and only then the
     * barrierError code. editSuccess can be called only from that last step.
     */
    fun getFieldError(field2: Field2, editSuccess: End<Boolean>?): String? {
        Preconditions.checkNotNull(field2)

        if (field2.mapPoint != null && field2.mapPoint.borderPoint.size < 3) {
            return AppConfig.getApplication().getString(R.string.tts_field_not_closed)
        }

        for (pts in field2.mapPoint?.barrierPoint.orEmpty()) {
            if (pts.size > 0 && pts.size < 3) {
                return AppConfig.getApplication().getString(R.string.tts_barrier_not_close)
            }
        }

        return if (field2.mapPoint?.isSort == true) {
            AppConfig.getApplication().getString(R.string.tts_crossed)
        } else barrierErrorType(field2.barrierError, editSuccess)
    }

    /**
     * Expects at least three comma-separated integers. The first selects the case, and the second
     * and third are each raised by one before being formatted, so "1,0,4" formats the
     * crossed-barrier text with 1. A string with fewer than three parts or a non-integer part is
     * caught, logged, and gives null without calling editSuccess.
     */
    fun barrierErrorType(info: String?, editSuccess: End<Boolean>?): String? {
        if (!TextUtils.isEmpty(info)) {
            try {
                val infos = info!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val typeLevel1 = infos[0].toInt()
                val typeLevel2 = infos[1].toInt() + 1
                val typeLevel3 = infos[2].toInt() + 1


                // && binds tighter than ||, so this is -1, or 0 or 6 together with a raised second
                // value of 0. For example, "-1,0,0" and "0,-1,0" both report success and return
                // null, while "0,3,0" falls to the next branch.
                if (typeLevel1 == -1 || (typeLevel1 == 0 || typeLevel1 == ERROR_BORDER_POINT_TOO_CLOSE_WT) && typeLevel2 == 0) {
                    editSuccess?.end(true)
                    return null
                } else if (typeLevel1 == 0 || typeLevel1 == ERROR_BORDER_POINT_TOO_CLOSE_WT || typeLevel1 == ERROR_BORDER_POINT_TOO_CLOSE) {
                    return App.instance.getString(R.string.tts_border_point_too_close)
                } else if (typeLevel1 == ERROR_BORDER_CROSS ||
                        typeLevel1 == ERROR_BORDER_CROSS_WT) {
                    //边界相交
                    val string = App.instance.getString(R.string.tts_barrier_crossed)
                    return String.format(string, typeLevel2)
                } else if (typeLevel1 == ERROR_OUT_OF_FIELD || typeLevel1 == ERROR_OUT_OF_FIELD_WT) {
                    //超地块
                    val string = App.instance.getString(R.string.tts_barrier_out_of_border)
                    return String.format(string, typeLevel2)
                } else if (typeLevel1 == ERROR_BARRIERS_TOO_CLOSE || typeLevel1 == ERROR_BARRIERS_TOO_CLOSE_WT || typeLevel1 == ERROR_BARRIER_CLOSE) {
                    //边界间距过小
                    editSuccess?.end(true)
                    val string = App.instance.getString(R.string.tts_barriers_too_close)
                    return String.format(string, typeLevel2, typeLevel3)
                } else if (typeLevel1 == ERROR_BORDER_TOO_CLOSE || typeLevel1 == ERROR_BORDER_TOO_CLOSE_WT) {
                    //边间距过小
                    val string = App.instance.getString(R.string.tts_border_too_close)
                    return String.format(string, typeLevel2)
                } else if (typeLevel1 == ERROR_BARRIER_POINT_CLOSE || typeLevel1 == ERROR_BARRIER_POINT_CLOSE_2 || typeLevel1 == ERROR_BARRIER_POINT_CLOSE_3) {
                    //点间距过小
                    return App.instance.getString(R.string.tts_barrier_point_close)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        // A first code that matches no branch also ends here, and editSuccess is not called.
        return null
    }


    /**
     * Appends each point's toNavigatePointPath text with no separator between points; when
     * Util.isEmpty reports the list empty, an empty string is returned.
     */
    fun pointListToPath_pass(list: ArrayList<LatLng>): String {
        if (!Util.isEmpty(list)) {
            val sb = StringBuilder("")
            for (point in list) {
                sb.append(point.toNavigatePointPath())
            }
            return sb.toString()
        }
        return ""
    }

    /**
     * @param list 经纬度点列表
     * @return GPS信息“纬度，经度，key；纬度，经度，key”
     */
    fun pointListToPath(list: ArrayList<LatLng>): String {
        if (!Util.isEmpty(list)) {
            val buffer = StringBuffer()
            for (i in list.indices) {
                // The separator goes before every element except the first, so three points give
                // p0;p1;p2 with no trailing semicolon.
                if (i != 0) {
                    buffer.append(";")
                }
                buffer.append(list[i].toNavigatePointPath())
            }
            return buffer.toString()
        }
        return ""
    }

    fun geoPointListToPathJson(list: List<LatLng>): String {
        val pointJson = StringBuilder("")
        pointJson.append("[")
        try {
            // Each point becomes {"key":index,"value":point}, comma-separated, in an array that is
            // closed after the loop, so an empty list gives [].
            for (i in list.indices) {
                val jsonObject = JSONObject()
                jsonObject.put("key", i)
                jsonObject.put("value", list[i].toString())
                pointJson.append(jsonObject.toString())
                if (i < list.size - 1) {
                    pointJson.append(",")
                }
            }
            pointJson.append("]")
            return pointJson.toString()
        } catch (e: JSONException) {
            // If a JSONException occurs, the partly built text is discarded and the empty string
            // below is returned instead of an unclosed array.
            e.printStackTrace()
        }

        return ""
    }
}
