package com.galronix.app.survey.main.bean

/**
 * 动态列表Item
 */
data class SurveyItem(val id:SurveyItemId,val itemName:String,var itemValue:String){
}
