/*
 * Parcelable record of eight nullable string fields. The Parcel constructor and writeToParcel must
 * handle these fields in the same order for a round trip to restore each value.
 */
package com.galronix.app.survey.bean

import android.os.Parcel
import android.os.Parcelable

class HDField()  : Parcelable {
    var id : String? = null
    var mapName : String? = null
    var httpHead : String? = null
    var minx : String? = null
    var miny : String? = null
    var layerName : String? = null
    var permission : String? = null
    var type : String? = null

    companion object CREATOR : Parcelable.Creator<HDField> {
        override fun createFromParcel(parcel: Parcel): HDField {
            return HDField(parcel)
        }

        override fun newArray(size: Int): Array<HDField?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads id, mapName, httpHead, minx, miny, layerName, permission and type, matching the write
     * order. Because every field is a string, a mismatch would not fail; it would silently put
     * values into the wrong fields.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        mapName = parcel.readString()
        httpHead = parcel.readString()
        minx = parcel.readString()
        miny = parcel.readString()
        layerName = parcel.readString()
        permission = parcel.readString()
        type = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(mapName)
        parcel.writeString(httpHead)
        parcel.writeString(minx)
        parcel.writeString(miny)
        parcel.writeString(layerName)
        parcel.writeString(permission)
        parcel.writeString(type)
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }
}
