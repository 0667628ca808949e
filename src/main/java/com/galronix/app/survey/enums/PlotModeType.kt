/*
 * Names the five plot modes as constants, in this order.
 */
package com.galronix.app.survey.enums

enum class PlotModeType {
    NORMAL_MODE, HIGH_MODE, RTK_MODE, QUICK_MODE, CUSTOMIZE_MODE
}
