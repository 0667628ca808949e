/*
 * Mutable two-dimensional point of two doubles with value-based equals and hashCode.
 */
package com.galronix.app.gs.lib.routeplan.bean;

public class LandPoint {

    private double xPoint;
    private double yPoint;

    public LandPoint(double xPoint, double yPoint) {
        this.xPoint = xPoint;
        this.yPoint = yPoint;
    }

    public LandPoint() {
    }

    public double getxPoint() {
        return xPoint;
    }

    public void setxPoint(double xPoint) {
        this.xPoint = xPoint;
    }

    public double getyPoint() {
        return yPoint;
    }

    public void setyPoint(double yPoint) {
        this.yPoint = yPoint;
    }


    @Override
    public String toString() {
        return "LandPoint{" +
                "xPoint=" + xPoint +
                ", yPoint=" + yPoint +
                '}';
    }

    /**
     * Uses Double.compare rather than ==, so NaN matches NaN and 0.0 differs from -0.0; the
     * classes must match exactly, so a subclass instance never equals a LandPoint.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LandPoint landPoint = (LandPoint) o;

        if (Double.compare(landPoint.xPoint, xPoint) != 0) return false;
        return Double.compare(landPoint.yPoint, yPoint) == 0;

    }

    /**
     * Folds each coordinate's 64 bits into 32 by xoring the halves, then combines them as 31 * x +
     * y; because the fields are mutable, changing one while the point is a hash key makes it
     * unreachable.
     */
    @Override
    public int hashCode() {
        int result;
        long temp;
        temp = Double.doubleToLongBits(xPoint);
        result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(yPoint);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }
}
