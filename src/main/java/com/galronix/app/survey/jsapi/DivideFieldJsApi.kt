/*
 * Holds the asset page and JavaScript URL templates that drive field segmentation in a WebView map
 * page.
 */
package com.galronix.app.survey.jsapi

object DivideFieldJsApi {

    val DIVIDFIELD_PAGE = "file:///android_asset/map/segmentationField.html"

    /**
     * The %s lands inside single quotes, so any filled-in text must escape single quotes.
     */
    var LOCATION_CENTER = "javascript:locationCenter('%s')"

    var SHOW_FIELD = "javascript:showFieldData('%s')"

    var START_SEGMENT = "javascript:startSegmentation()"

    var ADD_ANCHOR = "javascript:addNewSegmentationPoint()"

    var REPEAL = "javascript:repealSegmentationPoint()"

    var GET_SEGMENT_FIELD = "javascript:getSegmentationedField()"

}
