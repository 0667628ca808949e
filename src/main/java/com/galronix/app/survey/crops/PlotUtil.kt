/*
 * Maps the Chinese crop names stored on a crop record to English or Japanese display names. The
 * crop picker calls one of the two functions according to the device language when a crop is
 * tapped. Names not in the table come back unchanged.
 */
package com.galronix.app.survey.crops

object PlotUtil{

    @JvmStatic
    fun getEnCropName(cropName:String):String{
         return when(cropName){
            "小麦" -> "Wheat"
            "枣树" -> "Jujube"
            "棉花" -> "Cotton"
            "橄榄" -> "Olives"
            "水稻" -> "Rice"
            "玉米" -> "Corn"
            "红枣" -> "Red dDates"
            "花生" -> "Peanut"
            "高粱" -> "Sorghum"
            else -> cropName
        }
    }

    @JvmStatic
    fun getJpCropName(cropName: String):String{
        // Each known name returns early from inside the when; anything unmatched falls through to
        // the final return as given.
        when(cropName){
            "小麦" -> return "小麦"
            "枣树" -> return "ナツメ"
            "棉花" -> return "コットン"
            "橄榄" -> return "オリーブ"
            "水稻" -> return "米"
            "玉米" -> return "コーン"
            "红枣" -> return "赤いナツメ"
            "花生" -> return "落花生"
            "高粱" -> return "ソルガム"
        }
        return cropName
    }
}
