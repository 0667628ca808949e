package com.galronix.app.crm.commlib.utils;

import androidx.core.util.Pair;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ObjectUtils {

    /**
     * Makes one pair per field declared on the runtime class; inherited fields are not included. A
     * null field value gives "null".
     */
    public  List<Pair<String, String>> objectFieldToKeyValue(Object object) throws Exception {
        List<Pair<String, String>> list = new ArrayList<>();
        Field[] fields1 = object.getClass().getDeclaredFields();
        for (Field f : fields1) {
            f.setAccessible(true);
            String key = f.getName();
            Object value = f.get(object);

            list.add(new Pair<>(key, String.valueOf(value)));
        }
        return list;
    }


    /**
     * Joins "name:value" entries with commas in getDeclaredFields order. For example, fields a=1
     * and b=2 give "a:1,b:2".
     */
    public static String objectToKeyValueString(Object object) throws Exception {
        StringBuilder stringBuilder = new StringBuilder();
        Field[] fields1 = object.getClass().getDeclaredFields();
        boolean isFirst = true;
        for (Field f : fields1) {
            if (isFirst) {
                isFirst = false;
            } else {
                stringBuilder.append(",");
            }

            f.setAccessible(true);
            String key = f.getName();
            Object value = f.get(object);

            stringBuilder.append(key).append(":").append(String.valueOf(value));
        }
        return stringBuilder.toString();
    }

    /**
     * Splits on commas, then on the first colon of each entry. An entry without a colon throws
     * ArrayIndexOutOfBoundsException.
     */
    public static List<Pair<String, String>> objectStringToKeyValue(String objectString) throws Exception {
        String[] fields = objectString.split(",");
        List<Pair<String, String>> list = new ArrayList<>();
        for (String f : fields) {
            String[] keyValue = f.split(":", 2);


            list.add(new Pair<>(keyValue[0], keyValue[1]));
        }
        return list;
    }
}
