package com.galronix.app.crm.commlib.db.crops

/**
 * One crop of the back end's crop list (ms/ch/listCropType). The crop picker puts the name shown to
 * the user into sub_type before it posts the crop as an event.
 */
class Crops {
    var sub_type: String = ""

    val cropName: String
        get() = sub_type
}
