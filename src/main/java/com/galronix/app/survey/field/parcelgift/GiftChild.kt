package com.galronix.app.survey.field.parcelgift

/**
 * One field of a requirement in the gift list, under the server's names. All stay null until
 * set; handDrawnRouteJson is empty or null for a field without a hand-drawn route.
 */
class GiftChild {
    var id: String? = null
    var field_name: String? = null
    var estimate_area: String? = null
    var handDrawnRouteJson: String? = null
}
