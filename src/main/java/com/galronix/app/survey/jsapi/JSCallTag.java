/*
 * Keeps one shared registry, guarded by the instance lock, that maps a JavaScript method name to a
 * tag while a call to it is pending. callJS claims the name, getJSTag reads the tag back, and
 * endJS releases the name so the next callJS for it can succeed.
 */
package com.galronix.app.survey.jsapi;

import java.util.HashMap;
import java.util.Map;

//js访问方式控制
public class JSCallTag {

    public static class TAG {
        public static String UPLOAD_VERIFY = "UPLOAD_VERIFY";
        public static String POLTDETAIL_BACK = "POLTDETAIL_BACK";
        public static String POLTEDIT_SAVE = "POLTEDIT_SAVE";
    }

    public static class JSBackMethod {
        public static String responseBarrierErrorDetail = "responseBarrierErrorDetail";
    }

    private Map<String, String> map = new HashMap<>();

    private JSCallTag() {
    }

    public static JSCallTag getIntance() {
        return JSCallTagHolder.instance;
    }

    private static final class JSCallTagHolder {
        private static final JSCallTag instance = new JSCallTag();
    }

    /**
     * Returns false and keeps the old tag when the name is already claimed; a null tag is stored
     * but reads back as null, so the name still counts as free.
     */
    public synchronized boolean callJS(String methodName, String tag) {
        if (getJSTag(methodName) != null) {
            return false;
        } else {
            map.put(methodName, tag);
            return true;
        }
    }

    public synchronized String getJSTag(String methodName) {
        return map.get(methodName);
    }

    public synchronized void endJS(String methodName) {
        map.remove(methodName);
    }

}
