/*
 * Turns the raw bytes read from a BLE GNSS device into position and velocity packages and a stream
 * of geo points. onDataRead hands the bytes to PackagePicker, which calls back once per decoded
 * packet as a hex string. Strings that begin with "aadd" are passed to the current device; all
 * others go through parse, which picks a decoder from a two-byte message id. Position and velocity
 * data, whether read directly or converted from a PVT package, are stored in the static fields,
 * posted as a GpsStrength event and fed to one shared DGpsPositionDataComputer.
 * startListenerGeoPoint maps that computer's completion stream into pairs of a code and a
 * GeoPoint.
 */
package com.android.lib.ble.handle;

import android.util.Pair;

import com.android.lib.ble.IDeviceContext;
import com.android.lib.ble.StaticObj;
import com.android.lib.ble.api.DevManager;
import com.android.lib.ble.bean.BasePackage;
import com.android.lib.ble.bean.GeoPoint;
import com.android.lib.ble.bean.GpsStrength;
import com.android.lib.ble.bean.PositionPackage;
import com.android.lib.ble.bean.PvtPackage;
import com.android.lib.ble.bean.RxmPackage;
import com.android.lib.ble.bean.SurveyToolInfo;
import com.android.lib.ble.bean.VelocityPackage;
import com.android.lib.ble.packet.ByteConvertUtils;
import com.android.lib.ble.packet.CRC32Util;
import com.android.lib.ble.packet.PackagePicker;
import com.android.lib.ble.packet.SurveyGPSAcquisition2Kt;
import com.galronix.app.crm.commlib.utils.DebugLog;
import com.google.gson.Gson;
import com.tencent.mars.xlog.Log;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.channels.BroadcastChannel;
import kotlinx.coroutines.channels.BroadcastChannelKt;

import org.greenrobot.eventbus.EventBus;

/**
 * Singleton: the private constructor and the eagerly built static instance mean every caller of
 * getInstance shares one computer, so data fed in by onDataRead reaches whoever subscribed through
 * startListenerGeoPoint.
 */
public class DGpsDataHandler {
    /**
     * Created when the class loads, so getInstance never returns null and never builds a second
     * handler.
     */
    private static DGpsDataHandler dGpsDataHandler = new DGpsDataHandler();
    /**
     * Latest velocity seen by onDataRead; it starts as an empty package and is only ever replaced
     * by a non-null one, so readers never see null.
     */
    public static VelocityPackage velocityPackage = new VelocityPackage();
    /**
     * Latest position seen by onDataRead, replaced on each position or PVT packet; like
     * velocityPackage it is never null.
     */
    public static PositionPackage positionPackage = new PositionPackage();
    /**
     * pos_type of the latest position, or 0 until the first position or PVT packet arrives.
     */
    public static int gpsStrength = 0;

    private Disposable listenerDisposable = null;
    /**
     * Receives every decoded position and velocity in onDataRead and supplies the completion
     * stream read by startListenerGeoPoint.
     */
    private DGpsPositionDataComputer dGpsPositionDataComputer = new DGpsPositionDataComputer();
    private Gson gson = new Gson();
    public BroadcastChannel<BasePackage> packetChannel = BroadcastChannelKt.BroadcastChannel(1024);
    private DGpsDataHandler() {
    }

    private static String TAG = "DGpsDataHandler";

    /**
     * The lock guards nothing beyond returning the field, which was already set at class load.
     */
    public static synchronized DGpsDataHandler getInstance() {
        return dGpsDataHandler;
    }

    /**
     * Each call may yield zero, one or several packets, because PackagePicker decides where
     * packets start and end and calls onPacket once per packet found.
     */
    public void onDataRead(final IDeviceContext deviceContext, byte[] value) {
        PackagePicker.getInstance().decodeData(value, new PackagePicker.OnPacketListener() {
            @Override
            public void onPacket(StringBuffer stringBuffer) {
                Log.e("DecodeData", stringBuffer.toString());
                String response = stringBuffer.toString();
                byte[] bytes = null;
                // Packets with this prefix bypass parse entirely and go to the currently selected
                // device as raw bytes.
                if (response.startsWith("aadd")) {
                    bytes = ByteConvertUtils.hexStringToBytes(response);
                    try {
                        // Any exception from the device is printed and dropped, so this packet
                        // simply ends here and the callback returns normally.
                        DevManager.INSTANCE.getCurrentDev().onMessageArrived(bytes);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // parse returns null for short, unreadable or unknown packets; none of the
                    // instanceof checks below match null, so such packets are silently ignored.
                    BasePackage basePackage = parse(stringBuffer);
                    if (basePackage instanceof PositionPackage) {
                        // A direct position or velocity packet marks the device as GEN1; a PVT
                        // packet below marks it GEN2, so the generation follows the last packet
                        // type seen.
                        StaticObj.currGen = StaticObj.GEN1;
                        SurveyToolInfo.INSTANCE.setCurrentGen(StaticObj.GEN1);

                        // The static fields and gpsStrength are updated before the event is posted
                        // and the computer is fed, so anything reacting to the event already reads
                        // the new position.
                        positionPackage = (PositionPackage) basePackage;
                        gpsStrength = positionPackage.getPos_type();
                        EventBus.getDefault().post(new GpsStrength(positionPackage.getPos_type()));
                        StaticObj.record("GeoPoint", positionPackage, 0);
                        dGpsPositionDataComputer.onMessageRead(positionPackage);
                    } else if (basePackage instanceof VelocityPackage) {
                        StaticObj.currGen = StaticObj.GEN1;
                        SurveyToolInfo.INSTANCE.setCurrentGen(StaticObj.GEN1);
                        velocityPackage = (VelocityPackage) basePackage;
                        // Unlike the position branch, no GpsStrength event is posted for velocity.
                        dGpsPositionDataComputer.onMessageRead(velocityPackage);
                        StaticObj.record("GeoPoint", velocityPackage);
                    } else if (basePackage instanceof PvtPackage) {
                        StaticObj.currGen = StaticObj.GEN2;
                        SurveyToolInfo.INSTANCE.setCurrentGen(StaticObj.GEN2);
                        // The raw PVT package is recorded first, then converted into the same
                        // position and velocity types the GEN1 path uses, so the computer and the
                        // static fields see one format for both generations.
                        PvtPackage pvtPackage = (PvtPackage) basePackage;
                        StaticObj.record("GeoPoint", pvtPackage);

                        positionPackage = pvtToPosPackage(pvtPackage);
                        gpsStrength = positionPackage.getPos_type();
                        EventBus.getDefault().post(new GpsStrength(positionPackage.getPos_type()));
                        StaticObj.record("GeoPoint", positionPackage, 0);
                        dGpsPositionDataComputer.onMessageRead(positionPackage);
                        // Position is fed to the computer before velocity, the same order in which
                        // a GEN1 device would deliver them.
                        velocityPackage = pvtToVelPackage(pvtPackage);
                        dGpsPositionDataComputer.onMessageRead(velocityPackage);
                        StaticObj.record("GeoPoint", velocityPackage);
                    }
                }
            }
        });
    }

    /**
     * Each element emitted by the computer becomes one pair of an integer code and an optional
     * point; the stream never ends in an error because onErrorReturn replaces any failure with a
     * timeout-coded pair.
     */
    public Observable<Pair<Integer, GeoPoint>> startListenerGeoPoint() {
        return dGpsPositionDataComputer.startComplete().map(new Function<String[], Pair<Integer, GeoPoint>>() {
            @Override
            public Pair<Integer, GeoPoint> apply(@NonNull String[] s) throws Exception {
                Log.e("GeoPoint", "startListenerGeoPoint get array is null:" + (s == null));
                // With two or more entries the array holds coordinates; the GeoPoint is built from
                // entries 0, 1 and 3, and entry 2 is not used.
                if (s != null && s.length > 1) {
                    // A non-numeric entry throws NumberFormatException here, which lands in
                    // onErrorReturn below.
                    GeoPoint geoPoint = new GeoPoint(null, Double.parseDouble(s[0])
                                                             , Double.parseDouble(s[1]), s[3]);
                    // A successful point is always reported with the fixed code 14.
                    return new Pair<Integer, GeoPoint>(Integer.valueOf(14), geoPoint);
                } else if (s != null && s.length == 1) {
                    // A single entry is taken as a bare integer code, such as "7" giving (7,
                    // null).
                    return new Pair<Integer, GeoPoint>(Integer.valueOf(s[0]), null);
                } else {
                    // A null or empty array is reported with whatever code checkTimeout returns at
                    // this moment.
                    return new Pair<Integer, GeoPoint>(Integer.valueOf(SurveyGPSAcquisition2Kt.checkTimeout()), null);
                }
            }
        }).onErrorReturn(new Function<Throwable, Pair<Integer, GeoPoint>>() {
            // Per RxJava, onErrorReturn emits this one pair and then completes, so subscribers get
            // no further points after any failure.
            @Override
            public Pair<Integer, GeoPoint> apply(@NonNull Throwable throwable) throws Exception {
                Log.e("GeoPoint", "onErrorReturn: " + SurveyGPSAcquisition2Kt.checkTimeout() + " throwable:" + throwable);
                return new Pair<Integer, GeoPoint>(Integer.valueOf(SurveyGPSAcquisition2Kt.checkTimeout()), null);
            }
        });
    }

    private void disposeListener() {
        if (listenerDisposable != null) {
            listenerDisposable.dispose();
        }
    }

    /**
     * Returns a PvtPackage, PositionPackage, VelocityPackage or RxmPackage depending on the
     * message id, or null when the hex cannot be converted, the packet is under 6 bytes, the id is
     * unknown or the packet is too short for its type.
     */
    public static BasePackage parse(StringBuffer gmNmeaBuffer) {

        //将String转成byte数组
        byte[] temp = ByteConvertUtils.hexStringToBytes(gmNmeaBuffer.toString());
        // Six bytes is the least needed to read either id position below, since the id can sit as
        // far as bytes 4 and 5.
        if (temp == null || !hasBytes(temp, 0, 6)) {
            return null;
        }
        byte[] messageId = new byte[2];
        // Packets starting with either of these two hex prefixes carry the id in bytes 2 and 3;
        // every other packet carries it in bytes 4 and 5.
        if(gmNmeaBuffer.toString().startsWith("b56201075c") || gmNmeaBuffer.toString().startsWith("b562023208"))
        {
            System.arraycopy(temp,2,messageId,0,2);
        }else{
            System.arraycopy(temp,4,messageId,0,2);
        }

        // The id is read as a signed short and widened to int before being matched against the
        // case values.
        int msgid =(int) ByteConvertUtils.byteToShort(messageId);
        Log.e(TAG, "messageId hex:" + ByteConvertUtils.bytesToHexString(messageId) + " short:" + msgid);
        switch (msgid) {
            case 1793: // UBX NAV-PVT
                // The PVT decoder uses a fixed 6-byte header and reads up to 92 bytes after it,
                // ending at index 97, so 98 bytes is the minimum.
                if (!hasBytes(temp, 0, 98)) {
                    return null;
                }
                return generatePvtPackage(temp);
            case 42: // position message
                PositionPackage positionPackage = new PositionPackage();
                // The header length comes from byte 3 as a signed Java byte; a value of 128 or
                // more turns negative and hasBytes then rejects the packet.
                positionPackage.headerLength = temp[3];
                // The highest field read below sits at header+71, so 72 bytes after the header
                // must exist; with headerLength 28 the packet needs at least 100 bytes.
                if (!hasBytes(temp, positionPackage.headerLength, 72)) {
                    return null;
                }
                byte[] headBytes = new byte[4];
                System.arraycopy(temp, positionPackage.headerLength + 0, headBytes, 0, 4);
                positionPackage.setSol_stat(ByteConvertUtils.byteToInt(headBytes));

                byte[] posTypeBytes = new byte[4];
                System.arraycopy(temp, positionPackage.headerLength + 4, posTypeBytes, 0, 4);
                positionPackage.setPos_type(ByteConvertUtils.byteToInt(posTypeBytes));

                byte[] latBytes = new byte[8];
                System.arraycopy(temp, positionPackage.headerLength + 8, latBytes, 0, 8);
                positionPackage.setLat(ByteConvertUtils.bytesToDouble(latBytes));

                byte[] lonBytes = new byte[8];
                System.arraycopy(temp, positionPackage.headerLength + 16, lonBytes, 0, 8);
                positionPackage.setLon(ByteConvertUtils.bytesToDouble(lonBytes));

                byte[] hgtBytes = new byte[8];
                System.arraycopy(temp, positionPackage.headerLength + 24, hgtBytes, 0, 8);
                positionPackage.setHgt(ByteConvertUtils.bytesToDouble(hgtBytes));

                // Bytes at header+32 to +39 and +48 to +55 are skipped, so hgt_std and any fields
                // there keep the PositionPackage defaults.
                byte[] latStdBytes = new byte[4];
                System.arraycopy(temp, positionPackage.headerLength + 40, latStdBytes, 0, 4);
                positionPackage.setLat_std(ByteConvertUtils.bytesToFloat(latStdBytes));

                byte[] lonStdBytes = new byte[4];
                System.arraycopy(temp, positionPackage.headerLength + 44, lonStdBytes, 0, 4);
                positionPackage.setLon_std(ByteConvertUtils.bytesToFloat(lonStdBytes));

                byte[] diffAgeBytes = new byte[4];
                System.arraycopy(temp, positionPackage.headerLength + 56, diffAgeBytes, 0, 4);
                positionPackage.setDiff_age(ByteConvertUtils.bytesToFloat(diffAgeBytes));

                // These counts and masks are single signed bytes stored as read, without any
                // unsigned conversion.
                positionPackage.setSvs(temp[positionPackage.headerLength + 64]);
                positionPackage.setSolnSvs(temp[positionPackage.headerLength + 65]);
                positionPackage.setSolnL1Svs(temp[positionPackage.headerLength + 66]);
                positionPackage.setSolnMultiSvs(temp[positionPackage.headerLength + 67]);
                positionPackage.setExt_sol_stat(temp[positionPackage.headerLength + 69]);
                positionPackage.setGps_glonass_sig_mask(temp[positionPackage.headerLength + 71]);
                return positionPackage;
            case 99: // velocity message
                VelocityPackage velocityPackage = new VelocityPackage();
                // Same header rule as the position case: byte 3 gives the offset at which the body
                // starts.
                velocityPackage.headerLength = temp[3];
                if (!hasBytes(temp, velocityPackage.headerLength, 24)) {
                    return null;
                }
                byte[] horSpdBytes = new byte[8];
                // Only horizontal speed is read, from header+16 to +23, which is why 24 body bytes
                // are required; up_spd stays at its default for this packet type.
                System.arraycopy(temp, velocityPackage.headerLength + 16, horSpdBytes, 0, 8);
                velocityPackage.setHor_spd(ByteConvertUtils.bytesToDouble(horSpdBytes));
                return velocityPackage;
            case 12802: // UBX RXM
                // The RXM decoder reads 8 bytes after its fixed 6-byte header, so 14 bytes are
                // required.
                if (!hasBytes(temp, 0, 14)) {
                    return null;
                }
                return generateRxmPackage(temp);
            default:
                return null;
        }
    }

    /**
     * True when offset is non-negative and at least count bytes remain from it; for a 100-byte
     * array, offset 28 with count 72 passes, while offset 29 or -100 fails.
     */
    private static boolean hasBytes(byte[] data, int offset, int count) {
        return offset >= 0 && data.length - offset >= count;
    }

    private static boolean checkLegal(final byte[] reqPacket) {
        String packageHexStr = ByteConvertUtils.bytesToHexString(reqPacket);
        int length = reqPacket.length;
        byte[] cheakSum = new byte[4];
        System.arraycopy(reqPacket, length - 4, cheakSum, 0, 4);

        int cheakSumInt = ByteConvertUtils.byteToInt(cheakSum);
        byte[] packageData = new byte[length - 4];
        System.arraycopy(reqPacket, 0, packageData, 0, length - 4);
        long crcInt = CRC32Util.calculateBlockCRC32(length - 4, packageData);

        return cheakSumInt == crcInt;
    }

    /**
     * Decodes the body that follows a fixed 6-byte header into the version, flags, subType,
     * refStation and msgType fields, logging each raw slice and its value; parse has already
     * checked that all 14 bytes exist.
     */
    private static RxmPackage generateRxmPackage(final byte[] reqPacket) {
        DebugLog.e("RXM_PACKAGE", "generateRxmPackage:" + ByteConvertUtils.bytesToHexString(reqPacket));
        RxmPackage rxmPackage = new RxmPackage();
        // Fixed at 6 here, unlike the position and velocity decoders, which take the header length
        // from byte 3.
        rxmPackage.headerLength = 6;
        byte[] headBytes = new byte[6];
        System.arraycopy(reqPacket, 0, headBytes, 0, 6);
        DebugLog.e("RXM_PACKAGE", "headBytes:" + ByteConvertUtils.bytesToHexString(headBytes));

        byte[] versionBytes = new byte[1];
        System.arraycopy(reqPacket, rxmPackage.headerLength + 0, versionBytes, 0, 1);
        DebugLog.e("RXM_PACKAGE", "versionBytes:" + ByteConvertUtils.bytesToHexString(versionBytes));
        rxmPackage.version = ByteConvertUtils.byteToU1Short(versionBytes);
        DebugLog.e("RXM_PACKAGE", "rxmPackage.version:" + rxmPackage.version);

        byte[] flagsBytes = new byte[1];
        System.arraycopy(reqPacket, rxmPackage.headerLength + 1, flagsBytes, 0, 1);
        DebugLog.e("RXM_PACKAGE", "flagsBytes:" + ByteConvertUtils.bytesToHexString(flagsBytes));
        // Flags are kept as a bit string from byteToBit rather than a number, so readers test
        // single characters.
        rxmPackage.flags = ByteConvertUtils.byteToBit(flagsBytes);
        DebugLog.e("RXM_PACKAGE", "rxmPackage.flags:" + rxmPackage.flags);

        byte[] subTypeBytes = new byte[2];
        System.arraycopy(reqPacket, rxmPackage.headerLength + 2, subTypeBytes, 0, 2);
        DebugLog.e("RXM_PACKAGE", "subTypeBytes:" + ByteConvertUtils.bytesToHexString(subTypeBytes));
        rxmPackage.subType = ByteConvertUtils.byteToU2Int(subTypeBytes);
        DebugLog.e("RXM_PACKAGE", "rxmPackage.subType:" + rxmPackage.subType);

        byte[] refStationBytes = new byte[2];
        System.arraycopy(reqPacket, rxmPackage.headerLength + 4, refStationBytes, 0, 2);
        DebugLog.e("RXM_PACKAGE", "refStationBytes:" + ByteConvertUtils.bytesToHexString(refStationBytes));
        rxmPackage.refStation = ByteConvertUtils.byteToU2Int(refStationBytes);
        DebugLog.e("RXM_PACKAGE", "rxmPackage.refStation:" + rxmPackage.refStation);

        byte[] msgTypeBytes = new byte[2];
        System.arraycopy(reqPacket, rxmPackage.headerLength + 6, msgTypeBytes, 0, 2);
        DebugLog.e("RXM_PACKAGE", "msgTypeBytes:" + ByteConvertUtils.bytesToHexString(msgTypeBytes));
        rxmPackage.msgType = ByteConvertUtils.byteToU2Int(msgTypeBytes);
        DebugLog.e("RXM_PACKAGE", "rxmPackage.msgType:" + rxmPackage.msgType);

        DebugLog.e("UBX RXM",
                "{ version: " + rxmPackage.version + " , message type: " + rxmPackage.msgType + ", flag: " + rxmPackage.flags + " }");

        return rxmPackage;

    }


    /**
     * Fills every PvtPackage field from the body at a fixed 6-byte offset, converting each raw
     * integer to a scaled double; parse has already checked that the 98 bytes read exist.
     */
    private static PvtPackage generatePvtPackage(final byte[] reqPacket) {
        DebugLog.e("PVT_PACKAGE", "generatePvtPackage:" + ByteConvertUtils.bytesToHexString(reqPacket));
        PvtPackage pvtPackage = new PvtPackage();
        pvtPackage.headerLength = 6;
        byte[] headBytes = new byte[6];
        System.arraycopy(reqPacket, 0, headBytes, 0, 6);
        DebugLog.e("PVT_PACKAGE", "headBytes:" + ByteConvertUtils.bytesToHexString(headBytes));

        byte[] iTowBytes = new byte[4];
        System.arraycopy(reqPacket, pvtPackage.headerLength + 0, iTowBytes, 0, 4);
        DebugLog.e("PVT_PACKAGE", "iTOWBytes:" + ByteConvertUtils.bytesToHexString(iTowBytes));
        // Read unsigned and scaled by 0.001, so a raw 123456789 becomes 123456.789.
        pvtPackage.iTow = ByteConvertUtils.byteToU4Long(iTowBytes) * 0.001;
        DebugLog.e("PVT_PACKAGE", "pvtPackage.iTow:" + pvtPackage.iTow);

        byte[] yearBytes = new byte[2];
        System.arraycopy(reqPacket, pvtPackage.headerLength + 4, yearBytes, 0, 2);
        DebugLog.e("PVT_PACKAGE", "yearBytes:" + ByteConvertUtils.bytesToHexString(yearBytes));
        pvtPackage.year = ByteConvertUtils.byteToU2Int(yearBytes);
        DebugLog.e("PVT_PACKAGE", "pvtPackage.year:" + pvtPackage.year);

        byte[] monthBytes = new byte[1];
        System.arraycopy(reqPacket, pvtPackage.headerLength + 6, monthBytes, 0, 1);
        DebugLog.e("PVT_PACKAGE", "monthBytes:" + ByteConvertUtils.bytesToHexString(monthBytes));
        pvtPackage.month = ByteConvertUtils.byteToU1Short(monthBytes);
        DebugLog.e("PVT_PACKAGE", "pvtPackage.month:" + pvtPackage.month);

        byte[] dayBytes = new byte[1];
        System.arraycopy(reqPacket, pvtPackage.headerLength + 7, dayBytes, 0, 1);
        DebugLog.e("PVT_PACKAGE", "dayBytes:" + ByteConvertUtils.bytesToHexString(dayBytes));
        pvtPackage.day = ByteConvertUtils.byteToU1Short(dayBytes);
        DebugLog.e("PVT_PACKAGE", "pvtPackage.day:" + pvtPackage.day);

        byte[] hourBytes = new byte[1];
        System.arraycopy(reqPacket, pvtPackage.headerLength + 8, hourBytes, 0, 1);
        DebugLog.e("PVT_PACKAGE", "hourBytes:" + ByteConvertUtils.bytesToHexString(hourBytes));
        pvtPackage.hour = ByteConvertUtils.byteToU1Short(hourBytes);
        DebugLog.e("PVT_PACKAGE", "pvtPackage.hour:" + pvtPackage.hour);

        byte[] minBytes = new byte[1];
        System.arraycopy(reqPacket, pvtPackage.headerLength + 9, minBytes, 0, 1);
        DebugLog.e("PVT_PACKAGE", "minBytes:" + ByteConvertUtils.bytesToHexString(minBytes));
        pvtPackage.min = ByteConvertUtils.byteToU1Short(minBytes);
        DebugLog.e("PVT_PACKAGE", "pvtPackage.min:" + pvtPackage.min);

        byte[] secBytes = new byte[1];
        System.arraycopy(reqPacket, pvtPackage.headerLength + 10, secBytes, 0, 1);
        DebugLog.e("PVT_PACKAGE", "secBytes:" + ByteConvertUtils.bytesToHexString(secBytes));
        pvtPackage.sec = ByteConvertUtils.byteToU1Short(secBytes);
        DebugLog.e("PVT_PACKAGE", "pvtPackage.sec:" + pvtPackage.sec);

        byte[] validBytes = new byte[1];
        System.arraycopy(reqPacket, pvtPackage.headerLength + 11, validBytes, 0, 1);
        DebugLog.e("PVT_PACKAGE", "validBytes:" + ByteConvertUtils.bytesToHexString(validBytes));
        pvtPackage.valid = ByteConvertUtils.byteToBit(validBytes);
        DebugLog.e("PVT_PACKAGE", "pvtPackage.valid:" + pvtPackage.valid);

        byte[] tAccBytes = new byte[4];
        System.arraycopy(reqPacket, pvtPackage.headerLength + 12, tAccBytes, 0, 4);
        DebugLog.e("PVT_PACKAGE", "tAccBytes:" + ByteConvertUtils.bytesToHexString(tAccBytes));
        // Unsigned and scaled by 1e-9, so a raw 50 becomes 5.0E-8.
        pvtPackage.tAcc = ByteConvertUtils.byteToU4Long(tAccBytes) * 1.0E-9;
        DebugLog.e("PVT_PACKAGE", "pvtPackage.tAcc:" + pvtPackage.tAcc);

        byte[] nanoBytes = new byte[4];
        System.arraycopy(reqPacket, pvtPackage.headerLength + 16, nanoBytes, 0, 4);
        DebugLog.e("PVT_PACKAGE", "nanoBytes:" + ByteConvertUtils.bytesToHexString(nanoBytes));
        // Unlike tAcc, nano is read signed, so negative values survive the scaling.
        pvtPackage.nano = ByteConvertUtils.byteToInt(nanoBytes) * 1.0E-9;
        DebugLog.e("PVT_PACKAGE", "pvtPackage.nano:" + pvtPackage.nano);

        byte[] fixTypeBytes = new byte[1];
        System.arraycopy(reqPacket, pvtPackage.headerLength + 20, fixTypeBytes, 0, 1);
        DebugLog.e("PVT_PACKAGE", "fixTypeBytes:" + ByteConvertUtils.bytesToHexString(fixTypeBytes));
        pvtPackage.fixType = ByteConvertUtils.byteToU1Short(fixTypeBytes);
        DebugLog.e("PVT_PACKAGE", "pvtPackage.fixType:" + pvtPackage.fixType);

        byte[] flagsBytes = new byte[1];
        System.arraycopy(reqPacket, pvtPackage.headerLength + 21, flagsBytes, 0, 1);
        DebugLog.e("PVT_PACKAGE", "flagsBytes:" + ByteConvertUtils.bytesToHexString(flagsBytes));
        // pvtToPosPackage reads characters of this bit string by index to derive sol_stat and
        // pos_type.
        pvtPackage.flags = ByteConvertUtils.byteToBit(flagsBytes);
        DebugLog.e("PVT_PACKAGE", "pvtPackage.flags:" + pvtPackage.flags);

        byte[] flags2Bytes = new byte[1];
        System.arraycopy(reqPacket, pvtPackage.headerLength + 22, flags2Bytes, 0, 1);
        DebugLog.e("PVT_PACKAGE", "flags2Bytes:" + ByteConvertUtils.bytesToHexString(flags2Bytes));
        pvtPackage.flags2 = ByteConvertUtils.byteToBit(flags2Bytes);
        DebugLog.e("PVT_PACKAGE", "pvtPackage.flags2:" + pvtPackage.flags2);

        byte[] numSVBytes = new byte[1];
        System.arraycopy(reqPacket, pvtPackage.headerLength + 23, numSVBytes, 0, 1);
        DebugLog.e("PVT_PACKAGE", "numSVBytes:" + ByteConvertUtils.bytesToHexString(numSVBytes));
        pvtPackage.numSV = ByteConvertUtils.byteToU1Short(numSVBytes);
        DebugLog.e("PVT_PACKAGE", "pvtPackage.numSV:" + pvtPackage.numSV);

        byte[] lonBytes = new byte[4];
        System.arraycopy(reqPacket, pvtPackage.headerLength + 24, lonBytes, 0, 4);
        DebugLog.e("PVT_PACKAGE", "lonBytes:" + ByteConvertUtils.bytesToHexString(lonBytes));
        // Signed and scaled by 1e-7, so a raw 1234567890 becomes 123.456789 and negative raw
        // values give negative degrees.
        pvtPackage.lon = ByteConvertUtils.byteToInt(lonBytes) * 1.0E-7;
        DebugLog.e("PVT_PACKAGE", "pvtPackage.lon:" + pvtPackage.lon);

        byte[] latBytes = new byte[4];
        System.arraycopy(reqPacket, pvtPackage.headerLength + 28, latBytes, 0, 4);
        DebugLog.e("PVT_PACKAGE", "latBytes:" + ByteConvertUtils.bytesToHexString(latBytes));
        pvtPackage.lat = ByteConvertUtils.byteToInt(latBytes) * 1.0E-7;
        DebugLog.e("PVT_PACKAGE", "pvtPackage.lat:" + pvtPackage.lat);

        byte[] heightBytes = new byte[4];
        System.arraycopy(reqPacket, pvtPackage.headerLength + 32, heightBytes, 0, 4);
        DebugLog.e("PVT_PACKAGE", "heightBytes:" + ByteConvertUtils.bytesToHexString(heightBytes));
        // Both height values are signed and scaled by 0.001, so a raw -2500 becomes -2.5.
        pvtPackage.height = ByteConvertUtils.byteToInt(heightBytes) * 0.001;
        DebugLog.e("PVT_PACKAGE", "pvtPackage.height:" + pvtPackage.height);

        byte[] hMSLBytes = new byte[4];
        System.arraycopy(reqPacket, pvtPackage.headerLength + 36, hMSLBytes, 0, 4);
        DebugLog.e("PVT_PACKAGE", "hMSLBytes:" + ByteConvertUtils.bytesToHexString(hMSLBytes));
        pvtPackage.hMSL = ByteConvertUtils.byteToInt(hMSLBytes) * 0.001;
        DebugLog.e("PVT_PACKAGE", "pvtPackage.hMSL:" + pvtPackage.hMSL);

        byte[] hAccBytes = new byte[4];
        System.arraycopy(reqPacket, pvtPackage.headerLength + 40, hAccBytes, 0, 4);
        DebugLog.e("PVT_PACKAGE", "hAccBytes:" + ByteConvertUtils.bytesToHexString(hAccBytes));
        // Accuracy fields are read unsigned before scaling, so a raw value with the top bit set
        // stays a large positive number instead of turning negative.
        pvtPackage.hAcc = ByteConvertUtils.byteToU4Long(hAccBytes) * 0.001;
        DebugLog.e("PVT_PACKAGE", "pvtPackage.hAcc:" + pvtPackage.hAcc);

        byte[] vAccBytes = new byte[4];
        System.arraycopy(reqPacket, pvtPackage.headerLength + 44, vAccBytes, 0, 4);
        DebugLog.e("PVT_PACKAGE", "vAccBytes:" + ByteConvertUtils.bytesToHexString(vAccBytes));
        pvtPackage.vAcc = ByteConvertUtils.byteToU4Long(vAccBytes) * 0.001;
        DebugLog.e("PVT_PACKAGE", "pvtPackage.vAcc:" + pvtPackage.vAcc);

        byte[] velNBytes = new byte[4];
        System.arraycopy(reqPacket, pvtPackage.headerLength + 48, velNBytes, 0, 4);
        DebugLog.e("PVT_PACKAGE", "velNBytes:" + ByteConvertUtils.bytesToHexString(velNBytes));
        pvtPackage.velN = ByteConvertUtils.byteToInt(velNBytes) * 0.001;
        DebugLog.e("PVT_PACKAGE", "pvtPackage.velN:" + pvtPackage.velN);

        byte[] velEBytes = new byte[4];
        System.arraycopy(reqPacket, pvtPackage.headerLength + 52, velEBytes, 0, 4);
        DebugLog.e("PVT_PACKAGE", "velEBytes:" + ByteConvertUtils.bytesToHexString(velEBytes));
        pvtPackage.velE = ByteConvertUtils.byteToInt(velEBytes) * 0.001;
        DebugLog.e("PVT_PACKAGE", "pvtPackage.velE:" + pvtPackage.velE);

        byte[] velDBytes = new byte[4];
        System.arraycopy(reqPacket, pvtPackage.headerLength + 56, velDBytes, 0, 4);
        DebugLog.e("PVT_PACKAGE", "velDBytes:" + ByteConvertUtils.bytesToHexString(velDBytes));
        pvtPackage.velD = ByteConvertUtils.byteToInt(velDBytes) * 0.001;
        DebugLog.e("PVT_PACKAGE", "pvtPackage.velD:" + pvtPackage.velD);

        byte[] gSpeedBytes = new byte[4];
        System.arraycopy(reqPacket, pvtPackage.headerLength + 60, gSpeedBytes, 0, 4);
        DebugLog.e("PVT_PACKAGE", "gSpeedBytes:" + ByteConvertUtils.bytesToHexString(gSpeedBytes));
        // gSpeed is read signed, unlike the unsigned accuracy fields; pvtToVelPackage uses it as
        // horizontal speed.
        pvtPackage.gSpeed = ByteConvertUtils.byteToInt(gSpeedBytes) * 0.001;
        DebugLog.e("PVT_PACKAGE", "pvtPackage.gSpeed:" + pvtPackage.gSpeed);

        byte[] headMotBytes = new byte[4];
        System.arraycopy(reqPacket, pvtPackage.headerLength + 64, headMotBytes, 0, 4);
        DebugLog.e("PVT_PACKAGE", "headMotBytes:" + ByteConvertUtils.bytesToHexString(headMotBytes));
        // Scaled by 1e-5, so a raw 9000000 becomes 90.0.
        pvtPackage.headMot = ByteConvertUtils.byteToInt(headMotBytes) * 1.0E-5;
        DebugLog.e("PVT_PACKAGE", "pvtPackage.headMot:" + pvtPackage.headMot);

        byte[] sAccBytes = new byte[4];
        System.arraycopy(reqPacket, pvtPackage.headerLength + 68, sAccBytes, 0, 4);
        DebugLog.e("PVT_PACKAGE", "sAccBytes:" + ByteConvertUtils.bytesToHexString(sAccBytes));
        pvtPackage.sAcc = ByteConvertUtils.byteToU4Long(sAccBytes) * 0.001;
        DebugLog.e("PVT_PACKAGE", "pvtPackage.sAcc:" + pvtPackage.sAcc);

        byte[] headAccBytes = new byte[4];
        System.arraycopy(reqPacket, pvtPackage.headerLength + 72, headAccBytes, 0, 4);
        DebugLog.e("PVT_PACKAGE", "headAccBytes:" + ByteConvertUtils.bytesToHexString(headAccBytes));
        pvtPackage.headAcc = ByteConvertUtils.byteToU4Long(headAccBytes) * 1.0E-5;
        DebugLog.e("PVT_PACKAGE", "pvtPackage.headAcc:" + pvtPackage.headAcc);

        byte[] pDOPBytes = new byte[2];
        System.arraycopy(reqPacket, pvtPackage.headerLength + 76, pDOPBytes, 0, 2);
        DebugLog.e("PVT_PACKAGE", "pDOPBytes:" + ByteConvertUtils.bytesToHexString(pDOPBytes));
        // Unsigned two-byte value scaled by 0.01, so a raw 150 becomes 1.5.
        pvtPackage.pDOP = ByteConvertUtils.byteToU2Int(pDOPBytes) * 0.01;
        DebugLog.e("PVT_PACKAGE", "pvtPackage.pDOP:" + pvtPackage.pDOP);

        byte[] flags3Bytes = new byte[1];
        System.arraycopy(reqPacket, pvtPackage.headerLength + 78, flags3Bytes, 0, 1);
        DebugLog.e("PVT_PACKAGE", "flags3Bytes:" + ByteConvertUtils.bytesToHexString(flags3Bytes));
        pvtPackage.flags3 = ByteConvertUtils.byteToBit(flags3Bytes);
        DebugLog.e("PVT_PACKAGE", "pvtPackage.flags3:" + pvtPackage.flags3);

        byte[] reserved1Bytes = new byte[5];
        System.arraycopy(reqPacket, pvtPackage.headerLength + 79, reserved1Bytes, 0, 5);
        DebugLog.e("PVT_PACKAGE", "reserved1Bytes:" + ByteConvertUtils.bytesToHexString(reserved1Bytes));
        // Each of the five bytes is widened to an unsigned short separately, so 0xFF becomes 255
        // rather than -1.
        short[] reserved1 = new short[5];
        for (int i = 0; i < reserved1Bytes.length; i++) {
            reserved1[i] = ByteConvertUtils.byteToU1Short(reserved1Bytes[i]);
            DebugLog.e("PVT_PACKAGE", "pvtPackage.reserved1 " + i + ": " + reserved1[i]);
        }
        pvtPackage.reserved1 = reserved1;

        byte[] headVehBytes = new byte[4];
        System.arraycopy(reqPacket, pvtPackage.headerLength + 84, headVehBytes, 0, 4);
        DebugLog.e("PVT_PACKAGE", "headVehBytes:" + ByteConvertUtils.bytesToHexString(headVehBytes));
        pvtPackage.headVeh = ByteConvertUtils.byteToInt(headVehBytes) * 1.0E-5;
        DebugLog.e("PVT_PACKAGE", "pvtPackage.headVeh:" + pvtPackage.headVeh);

        byte[] magDecBytes = new byte[2];
        System.arraycopy(reqPacket, pvtPackage.headerLength + 88, magDecBytes, 0, 2);
        DebugLog.e("PVT_PACKAGE", "magDecBytes:" + ByteConvertUtils.bytesToHexString(magDecBytes));
        // magDec is signed while magAcc below is unsigned; both are scaled by 0.01.
        pvtPackage.magDec = ByteConvertUtils.byteToShort(magDecBytes) * 0.01;
        DebugLog.e("PVT_PACKAGE", "pvtPackage.magDec:" + pvtPackage.magDec);

        byte[] magAccBytes = new byte[2];
        System.arraycopy(reqPacket, pvtPackage.headerLength + 90, magAccBytes, 0, 2);
        DebugLog.e("PVT_PACKAGE", "magAccBytes:" + ByteConvertUtils.bytesToHexString(magAccBytes));
        pvtPackage.magAcc = ByteConvertUtils.byteToU2Int(magAccBytes) * 0.01;
        DebugLog.e("PVT_PACKAGE", "pvtPackage.magAcc:" + pvtPackage.magAcc);

        return pvtPackage;

    }

    /**
     * Builds a PositionPackage from a PVT package so the PVT path matches the GEN1 path; lat, lon,
     * hMSL, hAcc, vAcc, numSV and the picker's diffAge are carried over, and sol_stat and pos_type
     * are derived from fixType and characters of the flags bit string.
     */
    private static PositionPackage pvtToPosPackage(PvtPackage pvtPackage) {
        Log.e(TAG, "pvtToPosPackage");
        PositionPackage positionPackage = new PositionPackage();
        // Index 7 of the flags string sets sol_stat: '1' gives 0 and any other character gives 1.
        char solnSv = pvtPackage.flags.charAt(7);
        if (solnSv == '1') {
            positionPackage.setSol_stat(0);
        } else {
            positionPackage.setSol_stat(1);
        }

        DebugLog.e("POS_PACKAGE", "positionPackage.sol_stat:" + positionPackage.getSol_stat());

        // A single character parsed in base 2, so this case is always 0 or 1.
        int solnSvCase = Integer.parseInt(pvtPackage.flags.substring(6, 7), 2);

        // A fixType of 0, 1 or 2 is copied straight into pos_type; for example fixType 3 with
        // flags "10000001" gives carrSolnCase 2 and pos_type 51, with sol_stat 0.
        if (((int) pvtPackage.fixType) <= 2) {
            positionPackage.setPos_type((int) pvtPackage.fixType);
        } else if (((int) pvtPackage.fixType) > 2) {
            // The first two characters parsed in base 2 give 0 to 3; the value 3 matches no branch
            // and leaves pos_type at the PositionPackage default.
            int carrSolnCase = Integer.parseInt(pvtPackage.flags.substring(0, 2), 2);
            if (carrSolnCase == 0) {
                if (solnSvCase == 0) {
                    positionPackage.setPos_type(16);
                } else if (solnSvCase == 1) {
                    positionPackage.setPos_type(17);
                }
            } else if (carrSolnCase == 1) {
                positionPackage.setPos_type(32);
            } else if (carrSolnCase == 2) {
                positionPackage.setPos_type(51);
            }
        }
        DebugLog.e("POS_PACKAGE", "positionPackage.pos_type:" + positionPackage.getPos_type());

        positionPackage.setLat(pvtPackage.lat);
        DebugLog.e("POS_PACKAGE", "positionPackage.lat:" + positionPackage.getLat());

        positionPackage.setLon(pvtPackage.lon);
        DebugLog.e("POS_PACKAGE", "positionPackage.lon:" + positionPackage.getLon());

        // Height is taken from hMSL, not from the PVT height field.
        positionPackage.setHgt(pvtPackage.hMSL);
        DebugLog.e("POS_PACKAGE", "positionPackage.hgt:" + positionPackage.getHgt());

        // The horizontal accuracy is divided by 1.414 for each axis, so an hAcc of 2.828 gives
        // lat_std and lon_std of 2.0.
        positionPackage.setLat_std((float) (pvtPackage.hAcc / 1.414));
        DebugLog.e("POS_PACKAGE", "positionPackage.lat_std:" + positionPackage.getLat_std());

        positionPackage.setLon_std((float) (pvtPackage.hAcc / 1.414));
        DebugLog.e("POS_PACKAGE", "positionPackage.lon_std:" + positionPackage.getLon_std());

        // Vertical accuracy becomes the height standard deviation unchanged apart from narrowing
        // to float.
        positionPackage.setHgt_std((float) pvtPackage.vAcc);
        DebugLog.e("POS_PACKAGE", "positionPackage.hgt_std:" + positionPackage.getHgt_std());

        // diffAge is a string held by PackagePicker; if it is null or not a number, the parse
        // throws and diff_age falls back to 0.
        try {
            positionPackage.setDiff_age(Float.parseFloat(PackagePicker.diffAge));
        } catch (Exception e) {
            positionPackage.setDiff_age(0F);
        }
        DebugLog.e("POS_PACKAGE", "positionPackage.diff_age:" + positionPackage.getDiff_age());

        // Both satellite counts get the same numSV, since only one count is decoded from the PVT
        // package.
        positionPackage.setSvs((int) pvtPackage.numSV);
        DebugLog.e("POS_PACKAGE", "positionPackage.svs:" + positionPackage.getSvs());

        positionPackage.setSolnSvs((int) pvtPackage.numSV);
        DebugLog.e("POS_PACKAGE", "positionPackage.solnSvs:" + positionPackage.getSolnSvs());

        return positionPackage;
    }

    /**
     * Only horizontal and vertical speed are carried over; other VelocityPackage fields keep their
     * defaults.
     */
    private static VelocityPackage pvtToVelPackage(PvtPackage pvtPackage) {
        Log.e(TAG, "pvtToVelPackage");
        VelocityPackage velocityPackage = new VelocityPackage();

        velocityPackage.setHor_spd(pvtPackage.gSpeed);
        DebugLog.e("VEL_PACKAGE", "velocityPackage.hor_spd:" + velocityPackage.getHor_spd());

        // The sign is flipped because velD counts downward, so a velD of 0.5 gives up_spd -0.5.
        velocityPackage.setUp_spd(-pvtPackage.velD);
        DebugLog.e("VEL_PACKAGE", "velocityPackage.up_spd:" + velocityPackage.getUp_spd());

        return velocityPackage;
    }
}
