package com.galronix.survey.lib.protocol2

/**
 **********************************************************************************************************************
 * Value        Type    Size(bytes)  Scale    Description
 **********************************************************************************************************************
 * msgType      u2       2           -        Message Type
 *                                             0x1100 = DLObootloader
 *                                             0x1000 = DLOindustrial
 *                                             0x0600 = DLO
 * subType       u2        2         -        Message Subtype
 *                                             0x00 = Boottstrapped
 *                                             0x01 = downloaded
 * version      u1          1         -        Version(0x00)
 * refStation   u1          1         -        Reference Station Number(0 = primary, 1 = secondary)
 * flags        x1          1         -        [0] : raw measure data available
 *                                             [1] : subframe buffer available
 *                                             [2] : new Glonass ephemes available
 *                                             [3] : new GPS ephemes available
 */

class RxmPackage {
    /**
     * u2 code such as 0x1100, 0x1000 or 0x0600. Int holds every u2 value without sign trouble.
     */
    var msgType = 0
    var subType = 0
    /**
     * u1 held in Short, so values above 127 stay positive. The expected value is 0x00.
     */
    var version: Short = 0
    /**
     * 0 is the primary station, 1 the secondary.
     */
    var refStation = 0
    var flags: String? = null
}
