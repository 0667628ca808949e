/*
 * Converts between WGS84 geodetic coordinates, Earth-centred Cartesian XYZ, and local
 * north-east-down offsets around a reference point given in XYZ. LLH2XYZ and XYZ2LLH are the two
 * directions of the ellipsoid conversion. XYZ2NED and NED2XYZ rotate offsets between the global
 * and local frames, and NED2LLH and LLH2NED chain these steps. References are always passed as
 * Ecef, so a caller holding one as latitude/longitude runs it through LLH2XYZ first.
 */
package com.galronix.app.gs.lib.routeplan.utils;

import com.galronix.app.gs.lib.routeplan.bean.Ecef;
import com.galronix.app.gs.lib.routeplan.bean.Ned;
import com.galronix.app.gs.lib.routeplan.bean.Wgs84;

/**
 * 地球坐标系与直角坐标系转化公式
 */
public class CoordinateUtils {
    public static final int REF_ELLIP_A = 6378137;
    public static final double REF_ELLIP_B = 6356752.31424518;
    /**
     * Used in XYZ2NED, where it scales z/p of the reference point.
     */
    public static final double REF_ELLIP_AOVRB = 1.003364089820976;
    public static final double REF_ELLIP_ECCSQ = 0.006694379990141317;
    public static final double REF_ELLIP_ECPSQ = 0.006739496742276435;
    /**
     * WGS84椭球长半径
     */
    public static double a = 6378137.0000;
    /**
     * 椭球扁率：f=(a-b)/a, a为椭球长半径, b为椭球短半径
     **/
    public static double f = 0.0033528106647474805;
    public static double Deg2Rad = 0.017453292519943295;
    public static double Rad2Deg = 57.29577951308232;


    /**
     * 纬度经度转化为空间直角坐标
     */
    public static Ecef LLH2XYZ(Wgs84 LLH) {
        // e2 is the squared eccentricity from the flattening, and N is the prime-vertical radius
        // at this latitude. At lat 0, lon 0, alt 0 the result is (a, 0, 0).
        double e2 = 2 * f - Math.pow(f, 2);
        double lat_rad = LLH.lat * Deg2Rad;
        double lon_rad = LLH.lon * Deg2Rad;

        double sinSqrt = Math.sqrt(1 - e2 * Math.pow(Math.sin(lat_rad), 2));
        double N = a / sinSqrt;

        double x = (N + LLH.alt) * Math.cos(lat_rad) * Math.cos(lon_rad);
        double y = (N + LLH.alt) * Math.cos(lat_rad) * Math.sin(lon_rad);
        double z = (a * (1 - e2) / sinSqrt + LLH.alt) * Math.sin(lat_rad);

        return new Ecef(x, y, z);
    }

    /**
     * 空间直角坐标转化经纬度
     */
    public static Wgs84 XYZ2LLH(Ecef XYZ) {
        double semiminorAxis = a * (1 - f);
        double e2 = 2 * f - Math.pow(f, 2);
        double eer2 = (2 - f) * f / Math.pow(1 - f, 2);
        double pSqr = Math.pow(XYZ.x, 2) + Math.pow(XYZ.y, 2);
        double p = Math.sqrt(pSqr);
        double SemiMajorMinorSqrDiff = (Math.pow(a, 2) - Math.pow(semiminorAxis, 2));
        double e4 = Math.pow(semiminorAxis, 2) * 54 * Math.pow(XYZ.z, 2);
        // Closed-form, non-iterative solution: g, k, P, Q and r0 locate the foot point on the
        // ellipsoid, U and V measure to it, and h and fi follow. Longitude comes straight from
        // atan2 of y and x.
        double g = Math.pow(XYZ.z, 2) * (1 - e2) + pSqr - SemiMajorMinorSqrDiff * e2;
        double k = Math.pow(e2, 2) * e4 * pSqr / Math.pow(g, 3);
        double k1 = Math.pow(1 + k + Math.sqrt(Math.pow(k, 2) + 2 * k), 1.0 / 3.0);
        double P = e4 / (3 * Math.pow(k1 + 1 / k1 + 1, 2) * Math.pow(g, 2));
        double Q = Math.sqrt(1 + 2 * Math.pow(e2, 2) * P);
        double r0_1 = -P * e2 * p / (Q + 1);
        double r0_2 = a * a / 2 * (1 / Q + 1) - P * (1 - e2) * Math.pow(XYZ.z, 2) / (Q * (Q + 1)) - P * pSqr / 2;
        double r0 = r0_1 + Math.sqrt(r0_2);
        double U = Math.sqrt(Math.pow((p - e2 * r0), 2) + Math.pow(XYZ.z, 2));
        double V = Math.sqrt(Math.pow((p - e2 * r0), 2) + (1 - e2) * Math.pow(XYZ.z, 2));
        double Z0 = Math.pow(semiminorAxis, 2) * XYZ.z / (a * V);
        double h = U * (1 - Math.pow(semiminorAxis, 2) / (a * V));
        double fi = Math.atan((XYZ.z + eer2 * Z0) / p);
        double lambda = Math.atan2(XYZ.y, XYZ.x);
        return new Wgs84(fi * Rad2Deg, lambda * Rad2Deg, h);
    }

    /**
     * 三维空间坐标转化为NED坐标
     */
    public static Ned XYZ2NED(Ecef initLLH, Ecef pointXYZ) {
        // p is the reference's distance from the polar axis. A reference on that axis makes p 0,
        // so the ratios below become NaN or infinite.
        double p = Math.sqrt(Math.pow(initLLH.x, 2.0) + Math.pow(initLLH.y, 2.0));
        double sla = initLLH.y / p;
        double cla = initLLH.x / p;
        double pb = initLLH.z / p;
        // Scaling z/p by a/b gives the tangent of the reduced latitude. The branches turn this
        // into its sine (pb) and cosine (cph). Near the equator the cosine uses 1 - pb²/2 and pb
        // stays the tangent.
        pb *= REF_ELLIP_AOVRB;
        double cph;
        if (Math.abs(pb) < 0.0001) {
            cph = 1.0 - 0.5 * pb * pb;
        } else {
            double te = 1.0 / (Math.pow(pb, 2.0) + 1.0);
            double sqrtTe = Math.sqrt(1.0 - te);
            pb = pb < 0.0 ? -sqrtTe : sqrtTe;
            cph = Math.sqrt(te);
        }
        double zt = initLLH.z + 42841.31151331358 * pb * pb * pb;
        double pt = p - 42697.67270717997 * cph * cph * cph;
        double h = Math.sqrt(Math.pow(zt, 2.0) + Math.pow(pt, 2.0));
        // After the fixed correction terms, cph and sph hold the cosine and sine of the reference
        // latitude used for the rotation, while cla and sla hold those of its longitude.
        cph = pt / h;
        double sph = zt / h;
        // phx, phy and phz are the north, east and down parts of the point's offset from the
        // reference, each a dot product with one local axis.
        double phx = (-(sph * cla)) * (pointXYZ.x - initLLH.x) + (-(sph * sla)) * (pointXYZ.y - initLLH.y) + (pointXYZ.z - initLLH.z) * cph;
        double phy = -sla * (pointXYZ.x - initLLH.x) + (pointXYZ.y - initLLH.y) * cla + (pointXYZ.z - initLLH.z) * 0;
        double phz = (-(cph * cla)) * (pointXYZ.x - initLLH.x) + (-(cph * sla)) * (pointXYZ.y - initLLH.y) + (-sph) * (pointXYZ.z - initLLH.z);
        return new Ned(phx, phy, phz);
    }

    /**
     * NED坐标转化为空直坐标
     */
    public static Ecef NED2XYZ(Ecef initLLH, Ned pointNED) {
        // The rotation uses the geodetic latitude and longitude of the reference, both taken
        // from XYZ2LLH.
        Wgs84 Wgs84 = XYZ2LLH(initLLH);
        double lat = Wgs84.lat;
        double lon = Wgs84.lon * Deg2Rad;
        double torad = lat * Deg2Rad;
        // Applies the transpose of the XYZ2NED rotation and adds back the reference. XYZ2NED
        // derives latitude by its own approximation, so a round trip agrees only as closely as the
        // two latitude values do.
        double x = -(Math.sin(lon)) * pointNED.e - Math.cos(lon) * Math.sin(torad) * pointNED.n - Math.cos(lon) * Math.cos(torad) * pointNED.d + initLLH.x;
        double y = Math.cos(lon) * pointNED.e - Math.sin(lon) * Math.sin(torad) * pointNED.n - Math.cos(torad) * Math.sin(lon) * pointNED.d + initLLH.y;
        double z = Math.cos(torad) * pointNED.n - Math.sin(torad) * pointNED.d + initLLH.z;
        return new Ecef(x, y, z);
    }

    /**
     * NED空间坐标转化为经纬度
     *
     * @param initLLH  参考点空间直角坐标
     * @param pointNED NED空间坐标
     */
    public static Wgs84 NED2LLH(Ecef initLLH, Ned pointNED) {
        Ecef pointXYZ = NED2XYZ(initLLH, pointNED);
        return XYZ2LLH(pointXYZ);
    }

    /**
     * Takes the point first and the reference second, the reverse of the other methods' argument
     * order.
     */
    public static Ned LLH2NED(Wgs84 point, Ecef initLLH) {
        Ecef pointXYZ = LLH2XYZ(point);
        return XYZ2NED(initLLH, pointXYZ);
    }

}
