/*
 * Both point sets are kept as nullable strings and stay null until assigned.
 */
package com.galronix.app.survey.bean

//保存田块自定义规划航线
class CustomizeRoute {
    var borderPoints : String ?= null

    var airPlanPoints : String ?= null
}
