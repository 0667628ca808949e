/*
 * Mutable pair with public fields: n is a count of lines, oligateSpace a leftover distance.
 */
package com.galronix.app.gs.lib.routeplan.bean;

/**
 * 平行线条数 n 与两侧剩余的间距
 */
public class SpaceResult {
    public int n;
    public double oligateSpace;

    public SpaceResult(int n, double oligateSpace) {
        this.n = n;
        this.oligateSpace = oligateSpace;
    }
}
