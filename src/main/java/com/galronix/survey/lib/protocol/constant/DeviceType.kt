/*
 * Numeric codes 1 to 3 for the device types.
 */
package com.galronix.survey.lib.protocol.constant

object DeviceType {
    const val UNICOM_3_1_CHM=1
    const val  UNICOM_3_1_SURVEY=2
    const val  UNICOM_3_1_BASE_STATION=3
}
