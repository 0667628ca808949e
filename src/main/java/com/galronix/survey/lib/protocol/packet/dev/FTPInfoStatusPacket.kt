/*
 * Holds the user name, password, firmware path and data path of the message. Each one is paired
 * with a length field that the string's setter refreshes on every assignment.
 */
package com.galronix.survey.lib.protocol.packet.dev

import com.galronix.survey.lib.protocol.base.BasePacket
import com.galronix.app.dgps.protocol.util.ByteBufConverter

abstract class FTPInfoStatusPacket : BasePacket() {
    var userNameLength: Int = 0

    /**
     * Assigning a string stores ByteBufConverter.byteLength of it, and assigning null resets the
     * length to 0, so the length never keeps a value from an earlier string.
     */
    var userName: String? = null
    set(value) {
        field = value
        if (value != null) {
            userNameLength = ByteBufConverter.byteLength(value)
        } else {
            userNameLength = 0
        }
    }

    var passwordLength: Int = 0

    var password: String? = null
        set(value) {
            field = value
            if (value != null) {
                passwordLength = ByteBufConverter.byteLength(value)
            } else {
                passwordLength = 0
            }
        }



    var firmwarePathLength: Int = 0

    var firmwarePath: String? = null
        set(value) {
            field = value
            if (value != null) {
                firmwarePathLength = ByteBufConverter.byteLength(value)
            } else {
                firmwarePathLength = 0
            }
        }



    var dataPathLength:Int = 0

    var dataPath:String? = null
        set(value){
            field = value
            if(value != null){
                dataPathLength = ByteBufConverter.byteLength(value)
            }else{
                dataPathLength = 0
            }
        }


    /**
     * The ...Len accessors only return the stored length fields; they do not measure the strings
     * again.
     */
    fun userNameLen():Int{
        return this.userNameLength
    }

    fun passwordLen():Int{
        return this.passwordLength
    }

    fun firmwarePathLen():Int{
        return this.firmwarePathLength
    }

    fun dataPathLen():Int{
        return this.dataPathLength
    }

}
