package com.galronix.survey.lib.protocol2

/**
 * The $-GGA sentence is the Global Positioning System Fix Data . This sentence is shown first in the following
 * example.
 *    $GPGGA,161229.487,3723.2475,N,12158.3416,W,1,07,1.0,9.0,M, , ,,0000*18
 *    $-GGA Global Positioning system fix data
 *    hhmmss.ss = UTC of position fix
 *    llll.lll  = Latitude in (Deg /Min) format
 *    a         = N or S for Northern/Southern hemisphere
 *    yyyyy.yyy = Longitude in (Deg /Min) format
 *    a         =  E or W for East/Western hemisphere
 *    x         = Position Fix Indicator
 *                Where:      0	= position fix unavailable
 *                            1	= valid position fix, SPS mode
 *                            2	= valid position fix, differential GPS (DGPS) mode
 *                            3	= GPS PPS (Precise Position Service) mode
 *                            4	= Real Time Kinematics (RTK)
 *                            5	= RTK Float
 *                            6	= Dead Reckoning mode
 *                            7	= Manual input mode (fixed position)
 *                            8	= Simulator mode
 *    xx        = Number of Satellites used in the position calculation
 *                (there can be more satellites in view)
 *    x.x	 = Horizontal Dilution of Precision (HDOP)
 *    x.x	 = Antenna Altitude (with respect to sea level)
 *    M	 = Meters, distance measurement units
 *    x.x	 = Geoidal separation (Difference between WGS-84 Earth ellipsoid and mean sea leve
 *    M  	= Meters, distance measurement units
 *    x.x	 = Age of differential GPS data (Time in seconds sine last SC104 type 1 or 9 update,
 *                 null field when DGPS is not used)
 *    xxxx	= Differential reference station ID, 0000-1023
 *    hh        = Checksum
 *    
 *    Data example:   $GPGGA,161229.487,3723.2475,N,12158.3416,W,1,07,1.0,9.0,M, , ,,0000*18
 *    
 *    Data Fields:  GGA,161229.487,3723.2475,N,12158.3416,W,1,07,1.0,9.0,M, , ,,0000
 *    ID		UTC - Time (BCD)
 *    LAT		LAT - Latitude 3723.2475= 37Â°-23.2475min., N=Nord<Sued
 *    LON 		LONG - Longitude 12158.3416= 121Â°58.3416min., W=West<Osten
 *    Quality	ENUM_TYPE 0=fix not availab,1=GPS,2=Diff.GPS,3=PPS (Precise Position Service)
 *				4=Real Time Kinematic,5=Float RTK 6=estimat,7=Manual(Fixed),8=Simulation
 *    Sats		OCTETT Qty. sats, 00-...
 *    HDOP		unsigned HDOP =1.0
 *    HEI		Height
 *              
 *    Correction Age Range: 0 -> 1800, 0800=2000
 *    Diff Station Range:  0 -> 1023
 *    MNEMONIC:	GGA
 *    description	Global Positioning System Fix data
 *    COMMENT:      GPS Fix Data.
 *
 *    Example:
 *    $GPGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*47
 *
 *    Where:
 *      GG	= Message ID ($GPGGA)
 *     123519	= UTC of Position
 *     4807.038,N = Latitude 48 deg 07.038' N
 *     01131.000,E = Longitude 11 deg 31.000' E
 *     1	= Fix quality: 0 = invalid, 1 = GPS, 2 = DGPS
 *     08	= Number of satellites being tracked
 *     0.9	= Horizontal dilution of position
 *     545.4,M	= Altitude, Meters, above mean sea level
 *     46.9,M	= Height of geoid (mean sea level) above WGS84 ellipsoid
 *    *47	= Checksum data, Always begins with *
 *
 *    GGA Time  13.24.55.578 Position fix established
 *    GGA W12158.3484  Longitude
 *    GGA N3723.2475   Latitude
 *    GGA 1.0          Horizontal Dilution of Precision
 *    GGA 09           Number of Satellites (#Sats) in Use
 *    GGA M            Altitude: Unit of Measure (I, M)
 *    GGA 9.0          Altitude
 *    GGA -28.5        Height of Geoid (below WGS84 ellipsoid)
 *    GGA M            Height of Geoid: Unit of Measure
 *    GGA 1            GPS Quality Indicator:
 *                        0:  position fix unavailable 1:  valid position fix, SPS mode
 *                        2:  valid position fix, differential GPS mode
 *    GGA              Age of Differential Corrections (null when DGPS not used)
 *    GGA 0000         Differnetial Reference Station ID
 */

class GGAPackage {
    /**
     * Sentence header with its talker prefix, e.g. "$GPGGA". All fields are kept as raw text, so a
     * blank field stays empty instead of becoming zero.
     */
    var xxGGA = ""  //the header of the sentence
    //hhmmss.ss = UTC of position fix
    var time = ""
    /**
     * Format ddmm.mmmm: "3723.2475" is 37 + 23.2475/60 = 37.387458°. NS gives the sign, with S
     * meaning negative.
     */
    var lat = ""
    var NS = ""
    /**
     * Format dddmm.mmmm: "12158.3416" is 121 + 58.3416/60 = 121.972360°, negated when EW is W.
     */
    var lon = ""
    var EW = ""
    /**
     * Fix indicator 0..8. "0" means no position fix, so lat and lon carry no usable position then.
     */
    var quality = ""
    /**
     * Two digits with a leading zero, e.g. "07", to be read as decimal.
     */
    var numSV = ""
    var HDOP = ""
    /**
     * Height above mean sea level, in the unit named by altUnit ("M" for metres).
     */
    var alt = ""
    var altUnit = ""
    /**
     * Geoid height above the WGS84 ellipsoid, so ellipsoidal height = alt + sep, e.g. 545.4 + 46.9
     * = 592.3 m.
     */
    var sep = "" //separation
    var sepUnit = ""
    /**
     * Empty when DGPS is not used.
     */
    var diffAge = "" // differential age
    /**
     * Range 0000-1023 when present.
     */
    var diffStation = ""
}
