/*
 * Accuracy level codes, from 0 (poor) to 3 (RTK).
 */
package com.galronix.survey.lib.protocol.constant

object PositionAccuracy {
    const val POOR_ACCURACY =0
    const val NORMAL_ACCURACY =1

    const val HIGH_ACCURACY=2

    const val RTK_ACCURACY=3
}
