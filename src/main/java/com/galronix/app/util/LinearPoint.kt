/*
 * Holds an index and start and end points, all starting at zero.
 */
package com.galronix.app.util

class LinearPoint {
    var index: Int = 0
    var startPoint = Point2d(0.0, 0.0)
    var endPoint = Point2d(0.0, 0.0)
}
