/*
 * Turns fixed Chinese strings into localized string resources: crop types, terrain types, preset
 * crops, and server error messages for moving or deleting fields. Each method matches its input
 * exactly against known values. When nothing matches, it returns the original text unchanged, so
 * unknown values still show, only untranslated. The two error methods also rewrite messages that
 * carry a variable part, such as a count, a field id or a field name. They swap the fixed text
 * around that part for resources and keep the variable part in place.
 */
package com.galronix.app.survey.util

import android.content.Context
import com.galronix.app.survey.R

object LocalUtil {
    fun getCropType(context:Context,cropType:String):String {

        // Matching is exact, so text with extra spaces or a different wording falls to the else
        // branch and is returned as given.
        return when(cropType){

            "高杆作物" -> context.getString(R.string.crop_type_2)
            "低杆作物" -> context.getString(R.string.crop_type_1)
            "树木" -> context.getString(R.string.crop_type_3)
            "藤蔓作物" -> context.getString(R.string.crop_type_4)

            else -> cropType
        }


    }

    fun getTerrainType(context:Context,terrainType:String):String {

        return when(terrainType){

            "平地" -> context.getString(R.string.terrain_type_1)
            "坡地" -> context.getString(R.string.terrain_type_2)
            "梯田" -> context.getString(R.string.terrain_type_3)

            else -> terrainType
        }


    }


    fun getPresetCrop(context:Context,presetCrop:String):String {

        return when(presetCrop){
            "高粱" ->  context.getString(R.string.crop_preset_1)
            "玉米" ->  context.getString(R.string.crop_preset_2)
            "花生" -> context.getString(R.string.crop_preset_3)
            "水稻" ->  context.getString(R.string.crop_preset_4)
            "小麦" -> context.getString(R.string.crop_preset_5)
            "橄榄" ->  context.getString(R.string.crop_preset_6)
            "枣树" -> context.getString(R.string.crop_preset_7)
            "棉花" -> context.getString(R.string.crop_preset_8)
            "红枣" -> context.getString(R.string.crop_preset_9)

            else -> presetCrop
        }


    }


    fun getMoveField(context: Context,message : String):String {

        // The four fixed messages must match in full; any other text goes to the pattern handling
        // in the else branch.
        val resultStr = when(message){
            "超出最大100个限制" -> {
                context.getString(R.string.move_field_error_1)
            }
            "地块不存在" -> {
                context.getString(R.string.move_field_error_2)
            }
            "源需求和目标需求相同" -> {
                context.getString(R.string.move_field_error_3)
            }
            "地块已生成任务，不允许转移" -> {
                context.getString(R.string.move_field_error_4)
            }

            else ->{
                var result=message
                // A message with a remaining count is rebuilt in pieces. The prefix up to the
                // count and every 个 left after that step are replaced, so a message ending in 剩余5个
                // keeps 5 between the two translated pieces. A message without the marker is
                // returned unchanged.
                if (message.indexOf("地块数量超出限制", 0) != -1) {

                    result =  message.replace("地块数量超出限制，剩余",context.getString(R.string.move_field_error_5_1) , false)
                    result = result.replace("个",context.getString(R.string.move_field_error_5_2) , false)
                }
                result


            }
        }

        return resultStr



    }




    fun getDeleteField(context: Context,message : String):String {

        // The four fixed messages are compared exactly first, and the substring checks below run
        // only if none of them matches.
        var resultStr = if(message == "需求不存在"){
           context.getString(R.string.delete_field_error_1)
        }else if(message == "超出最大100个限制"){
            context.getString(R.string.delete_field_error_2)
        }else if(message == "需求已完成，操作不允许"){
            context.getString(R.string.delete_field_error_3)
        }else if(message == "该需求已经冻结，不允许任何操作"){
            context.getString(R.string.delete_field_error_4)
        }else {
            var result = message


            // The branches exclude each other, so a message containing both markers is rewritten
            // only in the field-id form, with the id kept between the two translated pieces.
            if (message.indexOf("地块ID:", 0) != -1) {
                result = result.replace("地块ID:",context.getString(R.string.delete_field_error_5_1) , false)
                result = result.replace("不存在", context.getString(R.string.delete_field_error_5_2) , false)
            }else if (message.indexOf("地块:[", 0) != -1) {

                result = result.replace("地块:[",context.getString(R.string.delete_field_error_6_1) , false)
                // The closing bracket and the rest of the sentence are replaced as one piece, so
                // the field name between the brackets survives; a message with any other ending
                // keeps its tail untranslated.
                result = result.replace("]正在离线作业中，请确认状态后再进行操作", context.getString(R.string.delete_field_error_6_2) , false)
            }else if (message == "地块已生成任务，不允许删除") {
                result = context.getString(R.string.delete_field_error_7)
               }
            result
        }



        return resultStr

    }





}
