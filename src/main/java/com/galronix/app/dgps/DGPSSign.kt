/*
 * Immutable holder for a single integer signature.
 */
package com.galronix.app.dgps

class DGPSSign(val signature: Int)
