package com.galronix.survey.lib.protocol2

import com.galronix.survey.lib.protocol1.BasePackage

/**
 * CLASS NAV-PVT(0x01-0x07)
 * Navigation Position Velocity Time Solution
 * This message combines Position,Velocity and Time solution in one message
 * Requirement: Output upon every cycle of the GPS engine was set, min. 1Hz
 * Description: This message combines position, velocity and time solution in LLA coordinates
 * =======================================================================================================================
 * Value        Type	    Size(bytes)	        Scale	    Description
 **********************************************************************************************************************
 * Time solution section
 * iTOW         U4          4               ms          GPS time of week of the NAV epoch
 *                                                      The epoch consist always out of an entire hour
 *                                                      If a leapsecond occurs it covers the first hour with the "leap minute" 
 *                                                      and the second hour with 0 Minutes
 * year         U2          2               y           Year (UTC)
 * month        U1          1               month       month, range 1..12 (UTC)
 * day          U1          1               d           day of month, range 1..31 (UTC)
 * hour         U1          1               h           hour of day, range 0..23 (UTC)
 * min          U1          1               min         minute of hour, range 0..59 (UTC)
 * sec          U1          1               s           seconds of minute, range 0..60 (UTC)
 * valid        X1          1               -           Validity Flags
 *                                              bit0:   validDate :: 1= Valid UTC Date
 *                                              bit1:   validTime :: 1= Valid UTC Time of Day
 *                                              bit2:   fullyResolved :: 1= UTC Time of Day has been fully resolved (no seconds uncertainty)
 *                                              bit3:   validMag :: 1= valid magnetic declination
 * tAcc         U4          4               ns          Time accuracy estimate (UTC)
 * nano         I4          4               ns          fraction of second, range -1e9 .. 1e9 (UTC)
 * fixType      U1          1               -           GPSfix Type, range 0..5;
 *                                                      0x00= No Fix;
 *                                                      0x01= Dead Reckoning only;
 *                                                      0x02= 2D-Fix( only for PEDESTRIAN MODE, only altitude used for assistance)
 *                                                      0x03= 3D-Fix;
 *                                                      0x04= GPS + dead reckoning combined;
 *                                                      0x05= Time only fix
 * pad01        U1          1               -           reserved 
 * flags        X1          1               -           Fix Status Flags
 *                                              bit0:   gpsFixOK :: 1= a valid fix (within DOP & ACC masks)
 *                                              bit1:   DiffSoln :: 1= differential corrections were applied(= if set, then the number of SVs used for correction data is in the six most sig. bits of the lastCorrectionAge field)
 *                                              bit2:   WknSet :: 1= Week Number valid
 *                                              bit3:   TowSet :: 1= Time of Week valid
 * flags2       X1          1               -           Additional flags
 *                                              bit0:   confirmedAvai :: 1= information about UTC Date and Time of Day validity confirmation is available.
 *                                              bit1:   confirmedDate :: 1= UTC Date validity could be confirmed
 *                                              bit2:   confirmedTime :: 1= UTC Time of Day could be confirmed 
 * numSV        U1          1               -           Number of SVs used in Nav Solution
 * * * * * * * * * * Position section * * * * * * * *  * * * * * * * *  * * * * * * * * * * * * * * * * * * * * * * * * * *
 * lon          I4          4               1.0e-7 °    Longitude
 * lat          I4          4               1.0e-7 °    Latitude
 * height       I4          4               mm          Height above Ellipsoid
 * hMSL         I4          4               mm          Height above mean sea level
 * hAcc         U4          4               mm          Horizontal Accuracy estimate
 * vAcc         U4          4               mm          Vertical Accuracy estimate
 * * * * * * * * * * Velocity section * * * * * * * *  * * * * * * * *  * * * * * * * * * * * * * * * * * * * * * * * * * *
 * velN         I4          4               mm/s        NED north velocity
 * velE         I4          4               mm/s        NED east velocity
 * velD         I4          4               mm/s        NED down velocity
 * gSpeed       I4          4               mm/s        Ground Speed(2-D)
 * headMot      I4          4               1.0e-5°     Heading of motion(2-D)
 * sAcc         U4          4               mm/s        Speed Accuracy Estimate
 * headingAcc   U4          4               1.0e-5°     Heading Accuracy Estimate(for both vehicle and motion)
 * pDOP         U2          2               0.01        Position DOP
 * reserved1    I2[6]       6               -           Reserved
 * headVeh      I4          4               1.0e-5°     Heading of vehicle (2-D)
 * magDec       I2          2               1.0e-2°     Magnetic declination.
 * magAcc       U2          2               1.0e-2°     Magnetic declination accuracy.
 * 
 */

class PvtPackage : BasePackage() {
    /**
     * U4 milliseconds into the GPS week, 0..604799999. A Double holds every U4 value exactly.
     */
    var iTow = 0.0
    /**
     * U2 on the wire, which Int holds without sign trouble. month..sec are U1 values held in Short
     * for the same reason.
     */
    var year: Int = 0
    var month: Short = 0
    var day: Short = 0
    var hour: Short = 0
    var min: Short = 0
    /**
     * Range is 0..60, because 60 occurs on a leap second.
     */
    var sec: Short = 0
    var valid: String? = null/* = Validity Flags
                                        bit0:   validDate :: 1= Valid UTC Date
										bit1:   validTime :: 1= Valid UTC Time of Day
										bit2:   fullyResolved :: 1= UTC Time of Day has been fully resolved (no seconds uncertainty)
										bit3:   validMag :: 1= valid magnetic declination;*/
    var tAcc = 0.0
    /**
     * Signed value, -1e9..1e9 ns. The true time is sec + nano/1e9, so sec=5 with nano=-200000000
     * gives 4.8 s.
     */
    var nano = 0.0
    /**
     * Range 0..5 as in the table above. 0 means no fix and 5 means time only, and in both cases
     * the position fields do not describe a measured position.
     */
    var fixType: Short = 0
    var flags: String? = null	/* = Fix Status Flags
                                       bit0:   gpsFixOK :: 1= a valid fix (within DOP & ACC masks)
										bit1:   DiffSoln :: 1= differential corrections were applied(= if set, then the number of SVs used for correction data is in the six most sig. bits of the lastCorrectionAge field)
										bit2:   WknSet :: 1= Week Number valid
										bit3:   TowSet :: 1= Time of Week valid;*/
    var flags2: String? = null	/* = Additional flags
                                       bit0:   confirmedAvai :: 1= information about UTC Date and Time of Day validity confirmation is available.
										bit1:   confirmedDate :: 1= UTC Date validity could be confirmed
										bit2:   confirmedTime :: 1= UTC Time of Day could be confirmed */
    var numSV: Short = 0	/* = Number of used SV */
    /**
     * On the wire this is an I4 in 1e-7 °, so 373874583 means 37.3874583°. lat uses the same
     * scale.
     */
    var lon = 0.0
    var lat = 0.0
    /**
     * height minus hMSL is the geoid separation, e.g. 592300 - 545400 mm = 46.9 m.
     */
    var height = 0.0	/* = Height above ellipsoid */
    var hMSL = 0.0		/* = Height above mean sea level */
    /**
     * U4 on the wire, so never negative; 1500 means 1.5 m.
     */
    var hAcc = 0.0		/* = Horizontal Accuracy Estimate, Units in mm */
    var vAcc = 0.0		/* = Vertical Accuracy Estimate, Units in mm */
    /**
     * In the NED frame velD is positive downward, so a climb gives a negative velD.
     */
    var velN = 0.0		/* = NED north velocity, in mm/s */
    var velE = 0.0		/* = NED east velocity, in mm/s */
    var velD = 0.0		/* = NED down velocity, in mm/s */
    /**
     * 10000 mm/s is 10 m/s, which is 36 km/h, the unit used for the speeds in protocol1.
     */
    var gSpeed = 0.0	/* = Ground Speed (2-D), in mm/s */
    /**
     * 18000000 in units of 1e-5° is 180°.
     */
    var headMot = 0.0	/* = Heading of motion (2-D), in 1e-5 Deg */
    var sAcc = 0.0		/* = Speed accuracy estimate, in mm/s */
    var headAcc = 0.0	/* = Heading accuracy estimate (for both vehicle and motion), in 1e-5 Deg */
    /**
     * A raw U2 value of 150 means a PDOP of 1.5.
     */
    var pDOP = 0.0		/* = Position DOP, in 0.01 */
    var headVeh = 0.0	/* = Heading of vehicle (2-D), in 1e-5 Deg */
    /**
     * I2 on the wire and may be negative: -250 means -2.5°.
     */
    var magDec = 0.0    /* = Magnetic declination, in 1e-2 Deg */
    var magAcc = 0.0    /* = Magnetic decliation accuracy, in 1e-2 Deg */
    /**
     * Null until assigned. The reserved fields carry no data.
     */
    var reserved1: ShortArray? = null
}
