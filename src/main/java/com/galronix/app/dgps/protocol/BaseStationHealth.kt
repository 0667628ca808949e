/*
 * Health levels 0 to 2 for the station status health byte.
 */
package com.galronix.app.dgps.protocol

object BaseStationHealth {

    const val OK = 0//（绿色）系统工作正常

    const val  WARNING =1//（黄色）有警告状态(包括电池充电或电压过低警告)

    const val  FAIL= 2//有故障状态

}
