/*
 * Converts an object's own declared fields into name/value pairs or a "name:value,name:value"
 * string by reflection, and parses such a string back into pairs. Values pass through
 * String.valueOf, so parsing yields only strings, and a value containing a comma is split apart on
 * the way back.
 */
package com.galronix.app.util;

import androidx.core.util.Pair;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ObjectUtil {

    /**
     * 对象全成员遍历转字典列表 list<key,value>
     *
     * @param c 对象
     * @return 列表 list<key,value>
     * @throws Exception 反射读取成员失败
     */
    public List<Pair<String, String>> objectFieldToKeyValue(Object c) throws Exception {
        List<Pair<String, String>> output = new ArrayList<>();
        // getDeclaredFields covers this class's own fields, static ones included, but none
        // inherited, and its order is unspecified.
        for (Field f : c.getClass().getDeclaredFields()) {
            f.setAccessible(true);

            final String key = f.getName();
            // A null field value becomes the text "null".
            final String val = String.valueOf(f.get(c));

            output.add(new Pair<>(key, val));
        }
        return output;
    }

    /**
     * 对象的成员变量的key值&value值转字符串 key:value,key:value ...
     *
     * @param c 对象
     * @return 字符串 key:value,key:value ...
     * @throws Exception 反射读取成员失败
     */
    public static String objectToKeyValueString(Object c) throws Exception {
        StringBuilder sb = new StringBuilder();
        boolean isFirst = true;
        for (Field f : c.getClass().getDeclaredFields()) {
            if (isFirst) {
                isFirst = false;
            } else {
                // The comma goes before every field but the first, so fields a=1 and b=null give
                // "a:1,b:null".
                sb.append(",");
            }
            f.setAccessible(true);
            final String key = f.getName();
            final String val = String.valueOf(f.get(c));

            sb.append(key);
            sb.append(":");
            sb.append(val);
        }
        return sb.toString();
    }

    /**
     * 字符串转 字典列表
     *      <br>key:value,key:value ...
     *
     * @param objStr 字符串
     * @return 字典列表 list<key,value>
     * @throws Exception 格式不符时抛出
     */
    public static List<Pair<String, String>> objectStringToKeyValue(String objStr) throws Exception {
        String[] keyValueStrs = objStr.split(",");
        List<Pair<String, String>> output = new ArrayList<>();
        for (String keyValueStr : keyValueStrs) {
            // Limit 2 splits only at the first colon, so "b:x:y" yields ("b","x:y"); a piece
            // without a colon, including the empty input "", has no index 1 and throws
            // ArrayIndexOutOfBoundsException.
            String[] keyValuePair = keyValueStr.split(":", 2);
            output.add(new Pair<>(keyValuePair[0], keyValuePair[1]));
        }
        return output;
    }

}
