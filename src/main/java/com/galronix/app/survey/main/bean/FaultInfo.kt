/*
 * Pairs a fault detail text with its time string, both mutable.
 */
package com.galronix.app.survey.main.bean

data class FaultInfo(var faultDetail:String,var time:String) {

}
