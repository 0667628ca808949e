/*
 * Names two kinds of position information, SVS and DIFFAGE.
 */
package com.galronix.app.survey.enums

enum class PosInfoType {
    SVS, DIFFAGE
}
