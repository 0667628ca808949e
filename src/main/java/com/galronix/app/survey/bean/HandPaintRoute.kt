/*
 * Parcelable route record keyed by id and fieldId, with status, name, timestamps, a path JSON
 * string and a spray mode.
 */
package com.galronix.app.survey.bean

import android.os.Parcel
import android.os.Parcelable

class HandPaintRoute() : Parcelable {

    companion object CREATOR : Parcelable.Creator<HandPaintRoute> {
        override fun createFromParcel(parcel: Parcel): HandPaintRoute {
            return HandPaintRoute(parcel)
        }

        override fun newArray(size: Int): Array<HandPaintRoute?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Defaults to 1, while the other Int fields start at 0.
     */
    var status: Int = 1

    var id: Int = 0
    /**
     * 田块ID
     */
    var fieldId: Int = 0
    var pathName: String? = null
    var createAt: Long = 0
    var updateAt: Long = 0
    var pathJson: String = ""
    var sprayMode: Int = 0

    constructor(parcel: Parcel) : this() {
        //parcel 中的元素读出的顺序要与writeToParcel 中写的顺序相同
        id = parcel.readInt()
        fieldId = parcel.readInt()
        status = parcel.readInt()
        pathName = parcel.readString()
        createAt = parcel.readLong()
        updateAt = parcel.readLong()
        // Throws NullPointerException if the parcel holds a null string at this position;
        // writeToParcel never writes one because pathJson is non-null.
        pathJson = parcel.readString()!!
        sprayMode = parcel.readInt()
    }

    /**
     * Writes two Ints, a String, two Longs, a String and an Int; the Parcel constructor must read
     * these types in this exact sequence. Status is written third, after fieldId, even though it
     * is declared before id.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(fieldId)
        parcel.writeInt(status)
        parcel.writeString(pathName)
        parcel.writeLong(createAt)
        parcel.writeLong(updateAt)
        parcel.writeString(pathJson)
        parcel.writeInt(sprayMode)
    }

    override fun describeContents(): Int {
        return 0
    }

}
