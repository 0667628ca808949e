/*
 * Parcelable pair of nullable strings, pointA and pointB, so the pair can be passed between
 * Android components inside a Parcel.
 */
package com.galronix.app.survey.bean

import android.os.Parcel
import android.os.Parcelable

class ABPoint() : Parcelable {
    var pointA: String? = null
    var pointB: String? = null

    companion object CREATOR : Parcelable.Creator<ABPoint> {
        override fun createFromParcel(parcel: Parcel): ABPoint {
            return ABPoint(parcel)
        }

        override fun newArray(size: Int): Array<ABPoint?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads pointA and then pointB, the same order writeToParcel writes them; reversing either
     * side would swap the two values.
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


}
