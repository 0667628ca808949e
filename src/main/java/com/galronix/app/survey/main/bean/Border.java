package com.galronix.app.survey.main.bean;

/**
 * <p>
 * Border 边界点 bean类: one border or route point, its 1-based number and its position as text.
 */
public class Border {

    private String sn;
    private String latitude;
    private String longitude;

    public Border(String sn, String latitude, String longitude) {
        this.sn = sn;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getSn() {
        return sn;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
