/*
 * Holds the log tag and the integer status codes used by the library, plus two byte helpers. write
 * logs a buffer as hex and hands it to writeOnce in chunks of at most 100 bytes. hexToTime pulls a
 * ten-byte timestamp out of a frame and formats it as a time of day through stampToDate.
 */
package com.android.lib.ble.main;

import com.android.lib.ble.packet.ByteConvertUtils;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Const {
    public static final String TAG = "BleTag";
    public static final int CONNECT_ERROR = 10;//连接错误
    public static final int WAIT_PARSE = 11;//等待解析
    public static final int LOW_DIFF = 12;//低精度
    public static final int TIMEOUT = 13;//等待解析超时
    public static final int SUCCESS = 14;//网络分发定位成功
    public static final int BLE_DISCONNECTED = 15;//BLE连接断开
    public static final int SOL_STATUS_EXCEPTION = 16;//解状态不是差分
    public static final int BLE_DISABLE = 17;//连接BLE错误
    public static final int SVS_LOW = 18;//卫星颗数过少
    public static final int GPS_EXCEPTION = 19;//GPS异常
    public static final int GSP_DISCONNECTED = 20;//设备主动断开
    public static final int DIFF_AGE_DELAY = 21;//差分龄期大于等于100
    public static final int LOW_DIFF_WAIT = 22;//精度不达标
    public static final int HOR_SPD = 23;//对地水平速度
    public static final int FAIL = 0x55;//失败

    // 每次最多写100字节，剩余部分递归写出
    public static synchronized void write(byte[] data) {
        System.out.println("length: " + data.length);
        System.out.println(ByteConvertUtils.bytesToHexString(data));
        // The recursion keeps chunk order, so a 250-byte buffer goes out as 100, then 100, then 50
        // bytes. Because the method is synchronized and the recursive call re-enters the lock it
        // already holds, chunks from another thread cannot interleave.
        if (data.length > 100) {
            byte[] fullData = new byte[100];
            System.arraycopy(data, 0, fullData, 0, fullData.length);
            writeOnce(fullData);
            byte[] restData = new byte[data.length - 100];
            System.arraycopy(data, 100, restData, 0, restData.length);
            write(restData);
        } else {
            writeOnce(data);
        }
    }

    private static void writeOnce(byte[] data) {
    }


    public static void main(String[] args) {
        // Runs write on a fixed hex capture so the chunking and hex logging show on the console.
        byte[] bytes2 = ByteConvertUtils.hexStringToBytes("d300653ea0003276a3e2a06d54c27a0bf8dfd2ef9759cc61001957f4ec4759468c40acd1fd3ef9a43c962079b77f44d180464d8004217fd3edce1e10260175dff48c559027c160166dfd4305f17fcb1857cfff47ce0d913e5e00c4dfd3f0d00465d805dd4ff45ce0e0decfd300a53ec0003276a3e2a06d54c27a0bf8dfd2efbff041e2c7fdaaeb398c20032afe9d89fd5800411fea1d651a3102b347f4fbeff640788dff4ed21e4b103cdbbfa268ffef0a2137fcc80464d8004217fd3edfffd00b203fd51c3c204c02ebbfe918bfe8c07e8dfed56409f058059b7f50c1feda00ed7ff5af8bfe58c2be7ffa3e77f7f8746affbf0d913e5e00c4dfd3f0fff7002747fd72008cbb00bba9fe8b9dfe441f951ff1408a201ad300613f20005eaec50481832d381f82f9ebfa5be0cc4b3e2e80f127f459810697a40100a74fe970cd14db0ae41706ffd15fac249133180bbd3fa4c15ca4dcc2b01af2ff479221a8fa46a0015afe9709825039e1603a7be93d39c0333edd411c67fa5c00301ce9d3009a3f40005eaec50481832d381f82f9ebfa5be20008");
        write(bytes2);
    }

    public static String hexToTime(byte[] timeByte) {
        byte[] timeHexBytes = new byte[10];
        // timeByte must hold at least 100 bytes, or arraycopy throws IndexOutOfBoundsException.
        // Bytes 90 to 99 are read big-endian as one unsigned number.
        System.arraycopy(timeByte, 90, timeHexBytes, 0, 10);
        String timeHex = ByteConvertUtils.bytesToHexString(timeHexBytes);
        BigInteger bigTime = new BigInteger(timeHex, 16);
        return stampToDate(bigTime.toString());
    }

    private static String stampToDate(String s) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss.SSS");
        // The number is taken as milliseconds since the epoch, and a value above Long.MAX_VALUE
        // throws NumberFormatException. Only the time of day in the default time zone is kept, so
        // the date is dropped.
        long lt = new Long(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }
}
