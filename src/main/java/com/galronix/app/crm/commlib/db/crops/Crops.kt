package com.galronix.app.crm.commlib.db.crops

/**
 * A crop of the back end's crop list (CropsApi.getCropsList), kept as JSON by name. cropName is
 * the name as the back end sends it; sub_type is the name the screens show and hand on.
 */
class Crops {
    var cropName: String = ""
    var sub_type: String = ""
}
