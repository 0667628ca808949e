// Stand-in for the drone SDK's LocationCoordinate3D: latitude and longitude (NaN before a fix).
package dji.common.flightcontroller;

public class LocationCoordinate3D {
    private final double latitude;
    private final double longitude;

    public LocationCoordinate3D(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
