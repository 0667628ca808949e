/*
 * Pairs a PlotModeType with a display name and an integer value, all mutable.
 */
package com.galronix.app.survey.bean

import com.galronix.app.survey.enums.PlotModeType

class PlotMode(var type: PlotModeType, var modeName: String, var value: Int)
