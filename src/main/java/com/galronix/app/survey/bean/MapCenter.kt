package com.galronix.app.survey.bean

/**
 * The map page's centre, posted whenever the page reports it. Longitude comes first, as the page
 * sends it.
 */
class MapCenter(val lon: Double, val lat: Double)
