/*
 * Converts points between latitude/longitude (WGS-84 or GCJ-02) and a local east/north frame
 * centred on one reference point. The first forward conversion fixes the reference in ecefRef, and
 * every later call in either direction shares it. Reverse conversions return (0,0) until a forward
 * one has run. Local points carry east in x and north in y, and geographic points carry latitude
 * in x and longitude in y.
 */
package com.galronix.app.gs.lib.routeplan.plan.support;

import com.galronix.app.gs.lib.routeplan.bean.Ecef;
import com.galronix.app.gs.lib.routeplan.bean.Gps;
import com.galronix.app.gs.lib.routeplan.bean.LandPoint;
import com.galronix.app.gs.lib.routeplan.bean.LineSlopePoint;
import com.galronix.app.gs.lib.routeplan.bean.Ned;
import com.galronix.app.gs.lib.routeplan.bean.Wgs84;
import com.galronix.app.gs.lib.routeplan.utils.CoordinateUtils;
import com.galronix.app.gs.lib.routeplan.utils.PositionUtil;

import java.util.ArrayList;

public class CoorTransForm {
    /**
     * Set once, from the first point converted forward, and never cleared, so a different origin
     * needs a new instance.
     */
    private Ecef ecefRef;


    /**
     * Mode 1 reads the points as WGS-84, and mode 2 reads them as GCJ-02 and converts them to
     * WGS-84 first. Any other mode returns an empty list. Height is taken as 0 in both modes.
     */
    public ArrayList<LandPoint> convertLatLngs2Neds(int landMode, ArrayList<LandPoint> gcjs) {
        ArrayList<LandPoint> landPoints = new ArrayList<>();
        switch (landMode) {
            case 1:
                landPoints.addAll(convertWgsToNed(convertWgsLandPointToWgs(gcjs)));
                break;
            case 2:
                landPoints.addAll(convertWgsToNed(convertGcjLandPointToWgs(gcjs)));
                break;
        }
        return landPoints;
    }


    private ArrayList<Wgs84> convertGcjLandPointToWgs(ArrayList<LandPoint> gcj02s) {
        ArrayList<Wgs84> landPointsWgs = new ArrayList<>();
        for (LandPoint landPoint :
                gcj02s) {
            Gps gps = PositionUtil.gcj_To_Gps84(landPoint.getxPoint(), landPoint.getyPoint());
            Wgs84 wgs84 = new Wgs84(gps.getWgLat(), gps.getWgLon(), 0);
            landPointsWgs.add(wgs84);
        }
        return landPointsWgs;
    }

    private ArrayList<Wgs84> convertWgsLandPointToWgs(ArrayList<LandPoint> alLandPointsWgs) {
        ArrayList<Wgs84> landPointsWgs = new ArrayList<>();
        for (LandPoint landPoint :
                alLandPointsWgs) {
            Wgs84 wgs84 = new Wgs84(landPoint.getxPoint(), landPoint.getyPoint(), 0);
            landPointsWgs.add(wgs84);
        }
        return landPointsWgs;
    }

    private ArrayList<LandPoint> convertWgsToNed(ArrayList<Wgs84> points) {
        // With no reference yet, the first point becomes the origin and maps to about (0,0). An
        // empty list in that state makes get(0) throw.
        if (ecefRef == null) {
            ecefRef = CoordinateUtils.LLH2XYZ(points.get(0));
        }
        ArrayList<LandPoint> landPoints = new ArrayList<>();
        for (Wgs84 wgs84 :
                points) {
            Ned ned = CoordinateUtils.LLH2NED(wgs84, ecefRef);
            landPoints.add(new LandPoint(ned.e, ned.n));
        }
        return landPoints;
    }

    public LandPoint convertWgs84ToNed(Gps wgs) {
        Wgs84 refWgs = new Wgs84(wgs.getWgLat(), wgs.getWgLon(), 0);
        // If no reference exists yet, this point becomes the origin and the result is about (0,0).
        if (ecefRef == null) {
            ecefRef = CoordinateUtils.LLH2XYZ(refWgs);
        }
        Ned ned = CoordinateUtils.LLH2NED(refWgs, ecefRef);
        return new LandPoint(ned.e, ned.n);
    }

    public LandPoint convertWgs84ToNed(double lan, double lon) {
        Wgs84 refWgs = new Wgs84(lan, lon, 0);
        if (ecefRef == null) {
            ecefRef = CoordinateUtils.LLH2XYZ(refWgs);
        }
        Ned ned = CoordinateUtils.LLH2NED(refWgs, ecefRef);
        return new LandPoint(ned.e, ned.n);
    }

    public LandPoint convertGcjToNed(double xPoint, double yPoint) {
        Gps wgs84 = PositionUtil.gcj_To_Gps84(xPoint, yPoint);
        return convertWgs84ToNed(wgs84);
    }


    public LandPoint convertNedToGcj(LandPoint ned) {
        LandPoint land = new LandPoint(0, 0);
        if (ecefRef == null) return land;
        // Passes y (north) first and x (east) second, mirroring how convertWgsToNed stores a Ned
        // into a LandPoint; down is 0.
        Ned nedLand = new Ned(ned.getyPoint(), ned.getxPoint(), 0);
        Wgs84 wgs84 = CoordinateUtils.NED2LLH(ecefRef, nedLand);

        Gps gcj02 = PositionUtil.gps84_To_Gcj02(wgs84.lat, wgs84.lon, true);
        // Stored as latitude in x and longitude in y, the same layout that convertGcjToNed and
        // convertLatLngs2Neds read.
        land.setxPoint(gcj02.getWgLat());
        land.setyPoint(gcj02.getWgLon());
        return land;
    }

    public LandPoint convertNedToWgs84(LandPoint ned) {
        LandPoint land = new LandPoint(0, 0);
        if (ecefRef == null) return land;
        Ned nedLand = new Ned(ned.getyPoint(), ned.getxPoint(), 0);
        Wgs84 wgs84 = CoordinateUtils.NED2LLH(ecefRef, nedLand);

        land.setxPoint(wgs84.lat);
        land.setyPoint(wgs84.lon);
        return land;
    }


    /**
     * Replaces each element with a new GCJ-02 point, so the caller's list itself changes. With no
     * reference, every element becomes (0,0).
     */
    public void convertNedToLand(ArrayList<LandPoint> filterSweepPoint) {
        for (int i = 0; i < filterSweepPoint.size(); i++) {
            filterSweepPoint.set(i,convertNedToGcj(filterSweepPoint.get(i)));
        }
    }
    /**
     * Unlike convertNedToLand, this keeps the waypoint objects and rewrites only their land point
     * in place.
     */
    public void convertNedToGcj(ArrayList<LineSlopePoint> wayPoints) {
        for (LineSlopePoint wayPoint : wayPoints) {
            wayPoint.setLandPoint(convertNedToGcj(wayPoint.getLandPoint()));
        }
    }

    public void convertNedToWgs84(ArrayList<LineSlopePoint> wayPoints) {
        for (LineSlopePoint wayPoint : wayPoints) {
            wayPoint.setLandPoint(convertNedToWgs84(wayPoint.getLandPoint()));
        }
    }
}
