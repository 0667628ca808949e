/*
 * Holds process-wide static state about the connected survey receiver (connection flag,
 * generation, high-accuracy flag, base-station mode) and writes one-line, brace-delimited
 * key:value records of position, velocity, PVT and GGA packets to the log at error level. The
 * position record reads the connection and accuracy flags, the base-station mode and the stored
 * "rssi" preference, so callers should set those fields before logging. Each record overload takes
 * a tag and one packet and only formats it.
 */
package com.android.lib.ble;

import com.android.lib.ble.bean.GGAPackage;
import com.android.lib.ble.bean.PositionPackage;
import com.android.lib.ble.bean.PvtPackage;
import com.android.lib.ble.bean.VelocityPackage;
import com.android.lib.ble.packet.ByteConvertUtils;
import com.galronix.app.crm.commlib.utils.SharedPreferenceHelper;
import com.tencent.mars.xlog.Log;

import java.math.BigDecimal;

public class StaticObj {

    /**
     * Boxed so it can hold null, its starting value, besides true and false; a reader must check
     * for null before unboxing it.
     */
    public static Boolean isUavMode = null;
    public static int chType = 0;
    public static boolean isConnSurveyDevice = false;//是否连接到测量主机
    /**
     * Set from outside; getSurveyGen forces it back to 0 whenever no survey device is connected.
     */
    public static int currGen;
    public static boolean isHighAcc;//是否高精度
    /**
     * Starts at -1 and is written into the position record as base_station_mode.
     */
    public static int stationMode = -1;//基站基准模式

    /**
     * Candidate values for currGen; getSurveyGen returns 0 instead when no survey device is
     * connected.
     */
    public static int GEN1 = 1;
    public static int GEN2 = 2;
    public static int GEN3 = 3;

    /**
     * Clears currGen on disconnect, so a generation from an earlier connection is not reported
     * again until it is set after reconnecting.
     */
    public static int getSurveyGen() {
        if (!isConnSurveyDevice) {
            currGen = 0;
            return 0;
        }
        return currGen;
    }

    public static void record(String tag, PositionPackage pack, int dotStatus) {
        // Missing "rssi" falls back to 0; holding it in a double makes it print with a decimal,
        // e.g. -60 logs as -60.0.
        double ble_signal_level = SharedPreferenceHelper.getSharePreference().getInt("rssi", 0);
        // Without a survey connection the stored signal level is ignored and 0.0 is logged.
        if (!isConnSurveyDevice)
            ble_signal_level = 0;
        // The byte cast keeps only the low 8 bits, e.g. 0x1A3 becomes 0xA3, and the message adds
        // the "0x" prefix itself.
        String ext_sol_stat = ByteConvertUtils.bytesToHexString(new byte[]{(byte) pack.getExt_sol_stat()});
        String status = ByteConvertUtils.bytesToHexString(new byte[]{(byte) pack.getGps_glonass_sig_mask()});
        int surveyMode = StaticObj.isHighAcc ? 1 : 0;
        // new BigDecimal(double) throws NumberFormatException for NaN or infinite values, so one
        // bad field replaces the whole record with the exception line.
        try {
            // Values are rounded half-up to fixed decimals: height to 3 (12.3456 becomes 12.346),
            // speed to 2, and latitude, longitude and their deviations to 9.
            Log.e(tag, "{diff_age:" + pack.getDiff_age() +
                    ",hgt:" + new BigDecimal(pack.getHgt()).setScale(3, BigDecimal.ROUND_HALF_UP).toString() +
                    ",hor_spd:" + new BigDecimal(pack.getHor_spd()).setScale(2, BigDecimal.ROUND_HALF_UP).toString() +
                    ",lat:" + new BigDecimal(pack.getLat()).setScale(9, BigDecimal.ROUND_HALF_UP).toString() +
                    ",lat_std:" + new BigDecimal(pack.getLat_std()).setScale(9, BigDecimal.ROUND_HALF_UP).toString() +
                    ",lon:" + new BigDecimal(pack.getLon()).setScale(9, BigDecimal.ROUND_HALF_UP).toString() +
                    ",lon_std:" + new BigDecimal(pack.getLon_std()).setScale(9, BigDecimal.ROUND_HALF_UP).toString() +
                    ",pos_type:" + pack.getPos_type() +
                    ",sol_stat:" + pack.getSol_stat() +
                    ",ble_signal_level:" + ble_signal_level +
                    ",base_station_mode:" + stationMode +
                    ",svs:" + pack.getSvs() +
                    ",solnSvs:" + pack.getSolnSvs() +
                    ",solnL1SVs:" + pack.getSolnL1Svs() +
                    ",solnMultiSVs:" + pack.getSolnMultiSvs() +
                    ",ext_sol_stat:0x" + ext_sol_stat +
                    ",gps_and_glonass_sig_mask:0x" + status +
                    ",survey_mode:" + surveyMode +// 1：高精度，0：非高精度
                    ",dot_status:" + dotStatus +
                    "}");
        } catch (Exception e) {
            // getMessage may return null, in which case this logs "exception:null".
            Log.e(tag, "exception:" + e.getMessage());
        }
    }

    public static void record(String tag, VelocityPackage pack) {
        // Speed is logged without rounding, unlike the position record.
        Log.e(tag, "{hor_spd:" + pack.getHor_spd() + "}");
    }

    public static void record(String tag, PvtPackage pack) {
        // The (int) casts make the narrower date, time, fix-type and satellite-count fields
        // concatenate as decimal numbers.
        Log.e(tag, "{iTOW:" + pack.iTow +
                ",year:" + pack.year +
                ",month:" + (int) pack.month +
                ",day:" + (int) pack.day +
                ",hour:" + (int) pack.hour +
                ",min:" + (int) pack.min +
                ",sec:" + (int) pack.sec +
                ",valid:" + pack.valid +
                ",tAcc:" + pack.tAcc +
                ",nano:" + pack.nano +
                ",fixType:" + (int) pack.fixType +
                ",flags:" + pack.flags +
                ",flags2:" + pack.flags2 +
                ",numSV:" + (int) pack.numSV +
                ",lon:" + pack.lon +
                ",lat:" + pack.lat +
                ",height:" + pack.height +
                ",hMSL:" + pack.hMSL +
                ",hAcc:" + pack.hAcc +
                ",vAcc:" + pack.vAcc +
                ",velN:" + pack.velN +
                ",velE:" + pack.velE +
                ",velD:" + pack.velD +
                ",gSpeed:" + pack.gSpeed +
                ",headMot:" + pack.headMot +
                ",sAcc:" + pack.sAcc +
                ",headAcc:" + pack.headAcc +
                ",pDOP:" + pack.pDOP +
                ",flags3:" + pack.flags3 +
                ",reserved1:" + pack.reserved1 +
                ",headVeh:" + pack.headVeh +
                ",magDec:" + pack.magDec +
                ",magAcc:" + pack.magAcc + "}");
    }

    public static void record(String tag, GGAPackage pack) {
        // Each GGA field is logged exactly as stored, under a key matching its field name.
        Log.e(tag, "{xxGGA:" + pack.xxGGA +
                ",time:" + pack.time +
                ",lat:" + pack.lat +
                ",NS:" + pack.NS +
                ",lon:" + pack.lon +
                ",EW:" + pack.EW +
                ",quality:" + pack.quality +
                ",numSV:" + pack.numSV +
                ",HDOP:" + pack.HDOP +
                ",alt:" + pack.alt +
                ",altUnit:" + pack.altUnit +
                ",sep:" + pack.sep +
                ",sepUnit:" + pack.sepUnit +
                ",diffAge:" + pack.diffAge +
                ",diffStation:" + pack.diffStation + "}");
    }

}
