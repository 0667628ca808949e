/*
 * Crop value holder; the constructor fills only value, ids stay empty.
 */
package com.galronix.protocol.model

class CropType(value: String) {
    var cropId: String = ""
    var cropName: String = ""
    var value: String = ""

    init {
        this.value = value
    }
}
