/*
 * Process-wide settings held in plain public static fields, with no locking and no defaults beyond
 * Java's zero, false and null.
 */
package com.galronix.app.crm.commlib.config;

import android.app.Application;

/**
 * Values the application sets once at start (App.initAppConfig) and the libraries read.
 */
public class AppConfig {

    public static Application application;

    public static String URL_CONTROLLER;
    public static String URL_CRM;
    public static String URL_MANAGER;
    public static String BUILD_TYPE;
    public static String DGPS_DS;
    public static String DGPS_NC;
    public static String DGPS_URL;
    public static boolean BLE_MODE;
    public static String versionType;
    public static int baseStationId;

    public static Application getApplication() {
        return application;
    }

    /**
     * Resolves a string resource through the stored application, so it throws NullPointerException
     * if application has not been set yet.
     */
    public static String getString(int resId) {
        return application.getString(resId);
    }
}
