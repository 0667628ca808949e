/*
 * Looks up a fault detail by error code in a JSON fault dictionary kept in shared preferences,
 * scanning each dictionary's detail list.
 */
package com.galronix.app.survey.main.bean

import com.blankj.utilcode.util.SPUtils
import com.galronix.gs.online.lib.repository.bean.FaultDictDetailInfo
import com.galronix.gs.online.lib.repository.bean.FaultDictInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

fun getFaultDetail(errorCode: String): FaultDictDetailInfo? {
    val faultDict = SPUtils.getInstance().getString("faultDict")
    if (faultDict != null) {
        val faultDictInfos = Gson().fromJson<List<FaultDictInfo>>(
            faultDict,
            object : TypeToken<List<FaultDictInfo>>() {

            }.type
        )
        faultDictInfos?.forEach {
            it.faultDictDetails.forEach {
                if (it.errorCode == errorCode) {
                    // This non-local return exits getFaultDetail at the first match, not just the
                    // inner lambda; with no match the function returns null.
                    return it
                }
            }
        }
    }
    return null
}
