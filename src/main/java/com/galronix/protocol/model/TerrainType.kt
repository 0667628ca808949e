/*
 * Plain holder pairing a numeric value with a terrain name and id.
 */
package com.galronix.protocol.model

class TerrainType {
    var value: Int = 0
    var terrainName: String =""
    var terrainId: String =""

}
