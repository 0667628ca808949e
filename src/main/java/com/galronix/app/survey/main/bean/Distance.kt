package com.galronix.app.survey.main.bean

/**
 * What the map page reports while ranging, as it sends it: the area and the distance joined by a
 * comma, for example "12.5,3.40".
 */
class Distance(var distance: String)
