// Stand-in for the AMap location SDK (not served by any registry): only the members this app calls.
package com.amap.api.location;

import android.location.Location;

/** A position (GCJ-02 inside China, as the SDK reports it) or, with a non-zero error code, a failure. */
public class AMapLocation extends Location {
    private int errorCode;
    private String errorInfo = "success";
    private String locationDetail = "";

    AMapLocation(Location fix) {
        super(fix);
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.locationDetail = errorInfo;
    }

    /** 0 for a position, another value for a failure. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getLocationDetail() {
        return locationDetail;
    }

    @Override
    public String toString() {
        return errorCode == 0 ? super.toString() : "AMapLocation[errorCode=" + errorCode + ", " + errorInfo + "]";
    }
}
