/*
 * Accumulates incoming Bluetooth chunks as hex text in one shared buffer and finds five kinds of
 * packet start markers at byte-aligned offsets. It cuts out each complete packet and hands its hex
 * to an OnPacketListener, then deletes the consumed prefix so that incomplete tails wait for the
 * next chunk. Chunks whose raw text begins with "$GNGGA" are also split into GGA fields, recorded
 * through StaticObj, and used to update the static diffAge. Because the single instance keeps
 * blueData between calls, decodeData must receive the chunks of one stream in arrival order.
 */
package com.android.lib.ble.packet;

import com.android.lib.ble.StaticObj;
import com.android.lib.ble.bean.GGAPackage;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析蓝牙推送的数据包
 */

public class PackagePicker {

    /**
     * Hex text carried over between decodeData calls, two characters per byte, so byte boundaries
     * fall on even offsets; only decodeData trims it, and only from the front.
     */
    private StringBuffer blueData = new StringBuffer();
    private static String TAG = "PackagePicker";
    /**
     * Created eagerly when the class loads, so getInstance returns this one object and all callers
     * share blueData.
     */
    private static PackagePicker mInstance = new PackagePicker();

    private PackagePicker() {
    }

    /**
     * 获取 PackagePicker 单例
     */
    public static synchronized PackagePicker getInstance() {
        return mInstance;
    }

    /**
     * 解析数据包
     */
    public Integer decodeData(byte[] data, OnPacketListener onPacketListener) {
        // The raw chunk is checked as text, separately from the hex scan below, so a GGA sentence
        // is parsed only when a single chunk starts with it.
        String content = new String(data);
        if (content.startsWith("$GNGGA")) {
            parseGGAMessage(content);
        }
        String receiveMsg = ByteConvertUtils.bytesToHexString(data);
        Log.e(TAG, "last blueData: " + blueData.toString());
        Log.e(TAG, "hex: " + receiveMsg);
        // New bytes go after any leftover partial packet from earlier calls, so markers and bodies
        // split across chunks are joined again.
        blueData.append(receiveMsg);
        Log.e("PackagePicker", "blueData: " + blueData);

        // Offset in hex characters up to which blueData is consumed; 0 means nothing is deleted,
        // except that a buffer holding no marker is cut down to a short tail.
        Integer lastPos = 0;
        String startChar1 = "244750474741";//$GPGG A 包,固定长度12位
        String startChar2 = "aa4412";
        String startChar3 = "b56201075c";
        String startChar4 = "b562023208";
        String startChar5 = "aadd";
        // Each entry is [absolute hex offset, marker length, marker], added in increasing offset
        // order.
        List<List<String>> keyList = new ArrayList<>();
        int indexTemp = 0;
        // Each pass searches only past the previous marker; every marker has even length and
        // starts at an even offset, so an even offset in rangeStr is also even in blueData.
        do {
            String rangeStr;
            if (keyList.size() <= 0) {
                rangeStr = String.valueOf(blueData);
            } else {
                int keyIndex = Integer.valueOf(keyList.get(keyList.size() - 1).get(0));
                int keyLength = Integer.valueOf(keyList.get(keyList.size() - 1).get(1));
                rangeStr = String.valueOf(blueData.substring(keyIndex + keyLength));
            }
            Log.e(TAG, "rangeStr:" + rangeStr);
            int firstIndex = indexOfAligned(rangeStr, startChar1);
            int secondIndex = indexOfAligned(rangeStr, startChar2);
            int thirdIndex = indexOfAligned(rangeStr, startChar3);
            int fourIndex = indexOfAligned(rangeStr, startChar4);
            int fiveIndex = indexOfAligned(rangeStr, startChar5);
            if (firstIndex == -1 && secondIndex == -1 && thirdIndex == -1 && fourIndex == -1 && fiveIndex == -1) {
                Log.e(TAG, "四种类型的报文都不存在");
                break;
            }
            // Missing markers become Integer.MAX_VALUE so the min below picks the earliest marker
            // present.
            if (firstIndex == -1) {
                Log.e(TAG, "firstIndex == -1");
                firstIndex = Integer.MAX_VALUE;
            } else {
                Log.e(TAG, "第一种报文存在");
            }
            if (secondIndex == -1) {
                Log.e(TAG, "secondIndex == -1");
                secondIndex = Integer.MAX_VALUE;
            } else {
                Log.e(TAG, "第二种报文存在");
            }
            if (thirdIndex == -1) {
                Log.e(TAG, "thirdIndex == -1");
                thirdIndex = Integer.MAX_VALUE;
            } else {
                Log.e(TAG, "第三种报文存在");
            }
            if (fourIndex == -1) {
                Log.e(TAG, "fourIndex == -1");
                fourIndex = Integer.MAX_VALUE;
            } else {
                Log.e(TAG, "第四种报文存在");
            }
            if (fiveIndex == -1) {
                Log.e(TAG, "fiveIndex == -1");
                fiveIndex = Integer.MAX_VALUE;
            } else {
                Log.e(TAG, "第五种报文存在");
            }
            int minIndex = Math.min(Math.min(Math.min(Math.min(firstIndex, secondIndex), thirdIndex), fourIndex), fiveIndex);
            if (minIndex == -1) {
                indexTemp = minIndex;
                continue;
            }
            String startChar;
            // The five markers differ within their first two bytes, so two can't share an offset;
            // this chain only maps the minimum back to its marker.
            if (minIndex == firstIndex) {
                startChar = startChar1;
            } else if (minIndex == secondIndex) {
                startChar = startChar2;
            } else if (minIndex == thirdIndex) {
                startChar = startChar3;
            } else if (minIndex == fiveIndex) {
                startChar = startChar5;
            } else {
                startChar = startChar4;
            }
            // Offsets found in rangeStr are relative, so later ones are shifted by the previous
            // marker's offset plus its length; e.g. previous at 10 with length 6 and a new match
            // at 4 gives 20.
            if (keyList.size() == 0) {
                List<String> list = new ArrayList<>();
                list.add(String.valueOf(minIndex));
                list.add(String.valueOf(startChar.length()));
                list.add(startChar);
                keyList.add(list);
            } else {
                int keyIndex = Integer.valueOf(keyList.get(keyList.size() - 1).get(0));
                int keyLength = Integer.valueOf(keyList.get(keyList.size() - 1).get(1));
                List<String> list = new ArrayList<>();
                list.add(String.valueOf(keyIndex + keyLength + minIndex));
                list.add(String.valueOf(startChar.length()));
                list.add(startChar);
                keyList.add(list);
            }
            indexTemp = minIndex;
        } while (indexTemp != -1);
        if (keyList.size() == 0) {
            // With no marker, only the last 10 hex characters (5 bytes) are kept, so a marker cut
            // off at the chunk end can still match later; e.g. a 30-character buffer loses its
            // first 20, and 0 is returned.
            int keep = startChar1.length() - 2;
            if (blueData.length() > keep) {
                blueData.delete(0, blueData.length() - keep);
            }
            return lastPos;
        }
        List<List<String>> indexList = new ArrayList<>();
        Integer min = Integer.MAX_VALUE;
        int a = 0;
        // keyList is already in ascending offset order, so each entry after the first is appended,
        // indexList ends in the same order, and min holds the first offset.
        do {
            Integer keyIndex = Integer.valueOf(keyList.get(a).get(0));
            List<String> list = keyList.get(a);
            if (min > keyIndex) {
                indexList.add(0, list);
                min = keyIndex;
            } else {
                indexList.add(list);
            }
            a++;
        } while (indexList.size() != keyList.size());
        if (min == -1) {
            return lastPos;
        }

        // lastPos ends as whatever the last processed marker set: the end of a cut packet, the
        // marker itself when its packet is still incomplete, or just past a discarded marker.
        for (List<String> list : indexList) {
            String[] keyStr = list.toArray(new String[]{});
            Integer keyIndex = Integer.valueOf(keyStr[0]);
            // Markers lying inside an already cut packet are part of its bytes and are skipped.
            if (keyIndex < lastPos) {
                continue;
            }
            Integer keyLength = Integer.valueOf(keyStr[1]);
            String keyChar = keyStr[2];
            StringBuffer subBuffer = new StringBuffer();//截取的字符串
            String restStr;
            // The branch is chosen by marker length (12, 6, 10, 10, 4); the two 10-character
            // markers are told apart by their text.
            if (keyLength == startChar1.length()) {//244750474741 $GPGGA 定位包
                Log.e(TAG, "244750474741 message");
                String subStr = blueData.substring(keyIndex);
                // The sentence runs to the first byte-aligned CR LF, and the packet includes those
                // two bytes, hence the +4.
                Integer position = indexOfAligned(subStr, "0d0a");//\r\n
                if (position != -1 && (keyIndex + position + 4) <= blueData.length()) {//0d0a定长2
                    subBuffer.append(blueData.subSequence(keyIndex, keyIndex + position + 4));
                } else {
                    lastPos = keyIndex;
                    continue;
                }
                lastPos = keyIndex + position + 4;
            } else if (keyLength == startChar2.length()) {//aa4412 包
                Log.e(TAG, "aa4412 message");
                subBuffer.append(startChar2);
                // Reads, in order: a 1-byte header length, a 2-byte message id, 2 more bytes, a
                // 2-byte body length, the rest of the header, then the body and 4 checksum bytes.
                // A read that would run past the buffer leaves lastPos at the marker, so the
                // packet is retried when more data arrives.
                Integer pos = keyIndex + keyLength;
                if (pos + 2 <= blueData.length()) {
                    restStr = blueData.substring(pos, pos + 2); //报文长度两位
                    subBuffer.append(restStr);
                    pos += restStr.length();
                } else {
                    lastPos = keyIndex;
                    continue;
                }
                // stringToHexInt sums byte values, so this one-byte field is simply the header
                // length in bytes.
                int restStrLen = stringToHexInt(restStr);//报文长度
                if (pos + 4 <= blueData.length()) {
                    restStr = blueData.substring(pos, pos + 4);
                    subBuffer.append(restStr);
                    pos += restStr.length();
                } else {
                    lastPos = keyIndex;
                    continue;
                }
                // Only ids whose bytes sum to 42 or 99 are cut; any other id leaves lastPos at the
                // marker without emitting a packet.
                int restStrMsgId = stringToHexInt(restStr);
                if (restStrMsgId != 42 && restStrMsgId != 99) {
                    lastPos = keyIndex;
                    continue;
                }
                if (pos + 4 <= blueData.length()) {
                    restStr = blueData.substring(pos, pos + 4);
                    subBuffer.append(restStr);
                    pos += restStr.length();
                } else {
                    lastPos = keyIndex;
                    continue;
                }
                if (pos + 4 <= blueData.length()) {
                    restStr = blueData.substring(pos, pos + 4);
                    subBuffer.append(restStr);
                    pos += restStr.length();
                } else {
                    lastPos = keyIndex;
                    continue;
                }
                int restStrLen2 = stringToHexInt(restStr);
                // By now 20 hex characters (10 bytes) of header have been read, so a header length
                // below 10 bytes steps over this marker. For a 28-byte header, 56 - 20 = 36 more
                // characters are read next.
                if (restStrLen * 2 < pos - keyIndex) {
                    lastPos = keyIndex + keyLength;
                    continue;
                }
                if (pos + restStrLen * 2 <= blueData.length()) {
                    restStr = blueData.substring(pos, pos + (restStrLen * 2 - (pos - keyIndex)));
                    subBuffer.append(restStr);
                    pos += restStr.length();
                } else {
                    lastPos = keyIndex;
                    continue;
                }
                // The body length is in bytes; e.g. a 72-byte body plus the 4-byte checksum takes
                // 144 + 8 characters.
                if (pos + (restStrLen2 * 2) + 8 <= blueData.length()) {// 消息体 + 4个字节校验码，一个字节两个字符
                    restStr = blueData.substring(pos, pos + (restStrLen2 * 2) + 8);
                    subBuffer.append(restStr);
                    pos += restStr.length();
                } else {
                    lastPos = keyIndex;
                    continue;
                }
                lastPos = pos;
            } else if ((keyLength == startChar3.length()) && keyChar.equals(startChar3)) {
                Log.e(TAG, "b56201075c message");
                // The byte after the marker is skipped and written out as 00. The payload is fixed
                // at 92 bytes (0x5c, the marker's last byte) plus 2 checksum bytes, so the cut
                // packet is 10 + 2 + 184 + 4 = 200 hex characters.
                subBuffer.append("b56201075c00");
                Integer pos = keyIndex + keyLength + 2;//定长92字节 ， 还有2个字节的校验码
                if (pos + 92 * 2 <= blueData.length()) {
                    restStr = blueData.substring(pos, pos + 92 * 2);
                    subBuffer.append(restStr);
                    pos += restStr.length();
                } else {
                    lastPos = keyIndex;
                    continue;
                }
                if (pos + 4 <= blueData.length()) {
                    restStr = blueData.substring(pos, pos + 4);
                    subBuffer.append(restStr);
                    pos += restStr.length();
                } else {
                    lastPos = keyIndex;
                    continue;
                }
                lastPos = pos;
            } else if ((keyLength == startChar4.length()) && keyChar.equals(startChar4)) {
                Log.e(TAG, "b562023208 message");
                // Same layout as the branch above but with an 8-byte payload: 10 + 2 + 16 + 4 = 32
                // hex characters.
                subBuffer.append("b56202320800");
                Integer pos = keyIndex + keyLength + 2;//定长8字节 ， 还有2个字节的校验码
                if (pos + 8 * 2 <= blueData.length()) {
                    restStr = blueData.substring(pos, pos + 8 * 2);
                    subBuffer.append(restStr);
                    pos += restStr.length();
                } else {
                    lastPos = keyIndex;
                    continue;
                }
                if (pos + 4 <= blueData.length()) {
                    restStr = blueData.substring(pos, pos + 4);
                    subBuffer.append(restStr);
                    pos += restStr.length();
                } else {
                    lastPos = keyIndex;
                    continue;
                }
                lastPos = pos;
            } else if ((keyLength == startChar5.length()) && keyChar.equals(startChar5)) {
                Log.e(TAG, "aadd message");
                subBuffer.append("aadd");
                // pos stays on the length byte, which is copied with the rest. The length L counts
                // the whole packet including the two marker bytes, so L - 2 bytes follow the
                // marker; e.g. 0x0a copies 8 bytes for a 10-byte packet. A length below 2 steps
                // past the marker.
                Integer pos = keyIndex + keyLength;
                if (pos + 2 <= blueData.length()) {
                    restStr = blueData.subSequence(pos, pos + 2).toString();
                } else {
                    lastPos = keyIndex;
                    continue;
                }
                int len = stringToHexInt(restStr) - 2;
                if (len < 0) {
                    lastPos = keyIndex + keyLength;
                    continue;
                }
                if (pos + len * 2 <= blueData.length()) {
                    restStr = blueData.substring(pos, pos + len * 2);
                    subBuffer.append(restStr);
                    pos += restStr.length();
                } else {
                    lastPos = keyIndex;
                    continue;
                }
                lastPos = pos;
            }
            if (onPacketListener != null) {
                // Each complete branch sets lastPos past its marker, so it is above 0 here;
                // incomplete packets reached continue earlier and emit nothing.
                if (lastPos > 0) {
                    onPacketListener.onPacket(subBuffer);
                }
            }
        }

        // Junk before an incomplete first packet is dropped too, since lastPos then points at that
        // marker; lastPos 0 leaves the buffer whole.
        if (lastPos > 0) {
            Log.e(TAG, "blueData.delete 0-" + lastPos);
            blueData.delete(0, lastPos);
        }
        return lastPos;
    }

    /**
     * Parses an even-length hex string pair by pair and returns the sum of the byte values, not
     * one multi-byte number: "2a00" and "002a" both give 42. It accepts digits and upper- or
     * lowercase letters; an odd length makes charAt throw, and an empty string gives 0.
     */
    public int stringToHexInt(String str) {
        int sum = 0;
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            int k = ((ch >= 0x30 && ch <= 0x39) ? ch - 0x30 : ((ch >= 0x41 && ch <= 0x5A) ? ch - 0x37 : ch - 0x57)) * 0x10;
            ch = str.charAt(++i);
            int a = (ch >= 0x30 && ch <= 0x39) ? ch - 0x30 : ((ch >= 0x41 && ch <= 0x5A) ? ch - 0x37 : ch - 0x57);
            k += a;
            sum += k;
        }
        return sum;
    }

    // GGA 语句字段：
    //    "$xxGGA/time/纬度/N/经度/E/定位质量/搜星数量/hdop/高程/M/高程异常/M/差分定位延时/差分基站id*校验值"
    private void parseGGAMessage(String content) {
        Log.e(TAG, "GNGGA message: " + content);
        // String.split drops trailing empty fields, so a sentence with fewer than 15 fields throws
        // ArrayIndexOutOfBoundsException, which is only logged, and nothing is recorded.
        String[] values = content.split(",");
        try {
            GGAPackage ggaPackage = new GGAPackage();
            ggaPackage.xxGGA = values[0];
            ggaPackage.time = values[1];
            ggaPackage.lat = values[2];
            ggaPackage.NS = values[3];
            ggaPackage.lon = values[4];
            ggaPackage.EW = values[5];
            ggaPackage.quality = values[6];
            ggaPackage.numSV = values[7];
            ggaPackage.HDOP = values[8];
            ggaPackage.alt = values[9];
            ggaPackage.altUnit = values[10];
            ggaPackage.sep = values[11];
            ggaPackage.sepUnit = values[12];
            if (values[13].equals("")) {
                ggaPackage.diffAge = "0.0";
            } else {
                ggaPackage.diffAge = values[13];
            }
            // diffAge is published before field 14 is read, so it still updates when only that
            // field is missing.
            diffAge = ggaPackage.diffAge;
            ggaPackage.diffStation = values[14];
            StaticObj.record("GeoPoint", ggaPackage);
        } catch (Exception e) {
            Log.e(TAG, "GNGGA exception: " + e.toString());
            e.printStackTrace();
        }

    }

    /**
     * Receives each complete packet as hex text, in buffer order, possibly several times within
     * one decodeData call.
     */
    public interface OnPacketListener {
        void onPacket(StringBuffer packet);
    }

    /**
     * Returns the first match at an even offset, meaning on a byte boundary of the hex text, or -1
     * if none is aligned; e.g. in "0aa44412" the "aa4412" at offset 1 is skipped and -1 results.
     */
    private static int indexOfAligned(String str, String key) {
        int index = str.indexOf(key);
        while (index != -1 && index % 2 != 0) {
            index = str.indexOf(key, index + 1);
        }
        return index;
    }

    //更新数据的延时差
    public static String diffAge = "0.0";


}
