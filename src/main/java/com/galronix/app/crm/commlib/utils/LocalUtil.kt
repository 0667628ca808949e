/*
 * Maps fixed Chinese crop, terrain and server-error strings to localized string resources, and
 * returns any unmatched input unchanged. The crop and terrain mappers read resources from
 * AppConfig.application, while the two error mappers use the Context they are given.
 */
package com.galronix.app.crm.commlib.utils

import android.content.Context

import com.galronix.app.crm.commlib.R
import com.galronix.app.crm.commlib.config.AppConfig

import kotlin.jvm.JvmStatic

object LocalUtil {

    /**
     * Only exact matches are translated; text with extra spaces or any other spelling comes back
     * as given.
     */
    @JvmStatic
    fun getCropType(cropType: String): String {
        val application = AppConfig.application
        return when (cropType) {
            "低杆作物" -> application.getString(R.string.crop_type_1)
            "高杆作物" -> application.getString(R.string.crop_type_2)
            "树木" -> application.getString(R.string.crop_type_3)
            "藤蔓作物" -> application.getString(R.string.crop_type_4)
            else -> cropType
        }
    }

    @JvmStatic
    fun getTerrainType(terrainType: String): String {
        val application = AppConfig.application
        return when (terrainType) {
            "平地" -> application.getString(R.string.terrain_type_1)
            "坡地" -> application.getString(R.string.terrain_type_2)
            "梯田" -> application.getString(R.string.terrain_type_3)
            else -> terrainType
        }
    }

    @JvmStatic
    fun getCropName(cropName: String): String {
        val application = AppConfig.application
        return when (cropName) {
            "高粱" -> application.getString(R.string.crop_preset_1)
            "玉米" -> application.getString(R.string.crop_preset_2)
            "花生" -> application.getString(R.string.crop_preset_3)
            "水稻" -> application.getString(R.string.crop_preset_4)
            "小麦" -> application.getString(R.string.crop_preset_5)
            "橄榄" -> application.getString(R.string.crop_preset_6)
            "枣树" -> application.getString(R.string.crop_preset_7)
            "棉花" -> application.getString(R.string.crop_preset_8)
            "红枣" -> application.getString(R.string.crop_preset_9)
            else -> cropName
        }
    }

    /**
     * Exact messages return their resource at once. Otherwise, a message containing the quota text
     * has its "地块数量超出限制，剩余" prefix replaced, and then every "个" in the result is replaced, keeping
     * the number between them. For example, "地块数量超出限制，剩余5个" becomes resource 5_1, then "5", then
     * resource 5_2.
     */
    @JvmStatic
    fun getMoveField(context: Context, message: String): String {
        when (message) {
            "超出最大100个限制" -> return context.getString(R.string.move_field_error_1)
            "地块不存在" -> return context.getString(R.string.move_field_error_2)
            "源需求和目标需求相同" -> return context.getString(R.string.move_field_error_3)
            "地块已生成任务，不允许转移" -> return context.getString(R.string.move_field_error_4)
        }
        var result = message
        if (message.indexOf("地块数量超出限制") != -1) {
            result = message.replace("地块数量超出限制，剩余",
                    context.getString(R.string.move_field_error_5_1)).replace("个",
                    context.getString(R.string.move_field_error_5_2))
        }
        return result
    }

    /**
     * Checks run top to bottom: first four exact messages, then messages containing "地块ID:" or
     * "地块:[". For those two, the fixed text around the id is swapped for resource text, e.g.
     * "地块ID:12不存在" becomes resource 5_1, then "12", then resource 5_2. The last exact message is
     * only tested in the else branch, and anything else is returned as is.
     */
    @JvmStatic
    fun getDeleteField(context: Context, message: String): String {
        return when {
            message == "需求不存在" -> {
                context.getString(R.string.delete_field_error_1)
            }
            message == "超出最大100个限制" -> {
                context.getString(R.string.delete_field_error_2)
            }
            message == "需求已完成，操作不允许" -> {
                context.getString(R.string.delete_field_error_3)
            }
            message == "该需求已经冻结，不允许任何操作" -> {
                context.getString(R.string.delete_field_error_4)
            }
            message.indexOf("地块ID:") != -1 -> {
                message.replace("地块ID:",
                        context.getString(R.string.delete_field_error_5_1)).replace("不存在",
                        context.getString(R.string.delete_field_error_5_2))
            }
            message.indexOf("地块:[") != -1 -> {
                message.replace("地块:[",
                        context.getString(R.string.delete_field_error_6_1)).replace("]正在离线作业中，请确认状态后再进行操作",
                        context.getString(R.string.delete_field_error_6_2))
            }
            else -> {
                if (message == "地块已生成任务，不允许删除") {
                    context.getString(R.string.delete_field_error_7)
                } else {
                    message
                }
            }
        }
    }
}
