package com.galronix.app.util

/**
 * A point, or a vector, in the plane.
 */
class Point2d(var x: Double, var y: Double)
