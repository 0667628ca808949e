package com.galronix.app.survey.dgps.bean

import com.google.gson.annotations.SerializedName

class BSCheckPosition {
    /**
     * Maps the JSON keys "id" and "servsId" onto these field names.
     */
    @SerializedName("id")
    var positionId: Int? = null//定位点id
    @SerializedName("servsId")
    var serviceId = ""//定位点标识
    var name = ""//定位点名称
    var longitude = 0.0//经度
    var latitude = 0.0//纬度
    var altitude = 0.0//高程
    var longitudeStd = 0f//经度标准差
    var latitudeStd = 0f//纬度标准差
    var altitudeStd = 0f//高程标准差
    var acqTime = 0//采集时间
    var positionAcqType = 0//采集类型
    var locationId = 0//测区id

    /**
     * Gson skips transient fields, so the selection state is never read from or written to JSON.
     */
    @Transient
    var checked = false//是否被选中
}
