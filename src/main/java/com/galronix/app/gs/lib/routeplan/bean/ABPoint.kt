/*
 * Pair of AB points kept as nullable strings and made Parcelable so it can travel in an Intent or
 * Bundle.
 */
package com.galronix.app.gs.lib.routeplan.bean

import android.os.Parcel
import android.os.Parcelable

class ABPoint() : Parcelable {
    var pointA: String? = null
    var pointB: String? = null
    /**
     * Reads fields in the same order writeToParcel writes them; changing one order without the
     * other would swap the values.
     */
    constructor(parcel: Parcel) : this() {
        pointA = parcel.readString()
        pointB = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(pointA)
        parcel.writeString(pointB)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android's Parcelable mechanism finds it as the static CREATOR field.
     */
    companion object CREATOR : Parcelable.Creator<ABPoint> {
        override fun createFromParcel(parcel: Parcel): ABPoint {
            return ABPoint(parcel)
        }

        override fun newArray(size: Int): Array<ABPoint?> {
            return arrayOfNulls(size)
        }
    }
}
