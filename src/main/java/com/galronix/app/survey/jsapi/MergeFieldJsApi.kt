/*
 * Holds the merging map page and its JavaScript URL templates for showing fields, placing merge
 * points, undoing, finishing and drawing a route.
 */
package com.galronix.app.survey.jsapi

object MergeFieldJsApi {

    val MERGE_FIELD_PAGE = "file:///android_asset/map/mergingField.html"

    val SHOW_FIELD = "javascript:showFieldData('%s')"

    val START_MERGE = "javascript:startMerging()"

    val ADD_POINT = "javascript:addMergingPoint()"

    val REPEAL_POINT = "javascript:repealMerging()"

    val FINISH_MERGE = "javascript:getMergingField()"

    val DRAW_ROUTE_PLAN = "javascript:drawRoutePlan('%s')"

    val CLEAR_MAP = "javascript:cleanMap()"

}
