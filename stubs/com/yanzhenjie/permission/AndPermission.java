// Stand-in for the AndPermission 1.x library (not served by any registry): only the members this app calls.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Permission requests answered from Android's own grant state (ContextCompat.checkSelfPermission);
 * no system dialog is shown. When every permission is granted the callback's @PermissionYes method
 * for the request code gets them all, otherwise its @PermissionNo method gets the denied ones.
 */
public final class AndPermission {
    private AndPermission() {
    }

    public static Request with(Activity activity) {
        return new Request(activity);
    }

    public static boolean hasPermission(Context context, String... permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static final class Request {
        private final Activity activity;
        private int requestCode;
        private String[] permissions = new String[0];
        private Object callback;

        Request(Activity activity) {
            this.activity = activity;
        }

        public Request requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Request permission(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Request callback(Object callback) {
            this.callback = callback;
            return this;
        }

        public void start() {
            List<String> denied = new ArrayList<>();
            for (String p : permissions) {
                if (!hasPermission(activity, p)) denied.add(p);
            }
            if (denied.isEmpty()) {
                call(PermissionYes.class, new ArrayList<>(Arrays.asList(permissions)));
            } else {
                call(PermissionNo.class, denied);
            }
        }

        private void call(Class<? extends Annotation> type, List<String> list) {
            if (callback == null) return;
            for (Class<?> c = callback.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    Annotation a = m.getAnnotation(type);
                    int code = a instanceof PermissionYes ? ((PermissionYes) a).value()
                            : a instanceof PermissionNo ? ((PermissionNo) a).value() : -1;
                    if (a == null || code != requestCode) continue;
                    try {
                        m.setAccessible(true);
                        m.invoke(callback, list);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("permission callback " + m + " failed", e);
                    }
                    return;
                }
            }
        }
    }
}
