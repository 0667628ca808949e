/*
 * Maps a numeric route-planning error code to a user-facing message, mostly taken from the app's
 * string resources.
 */
package com.galronix.app.gs.lib.routeplan.constants

import android.content.Context
import com.galronix.app.gs.lib.routeplan.R

object ErrorDes {

    /**
     * Each code is matched by its exact value, so any value not listed here, including 0, returns
     * an empty string.
     */
    fun getErrorMsg(context: Context, errorCode: Int): String {
        return when (errorCode) {
            1 ->
                context.getString(R.string.args_error)
            3 ->
                context.getString(R.string.too_many_point_error)
            2 ->
                context.getString(R.string.sweep_error)
            16 ->
                context.getString(R.string.route_out_of_border)
            8 ->
                context.getString(R.string.border_point_too_close)
            32 ->
                context.getString(R.string.waypoint_too_close)
            64 ->
                context.getString(R.string.base_border_point_too_close)
            128 ->
                context.getString(R.string.segment_attr_err)
            // Codes 512 and 256 return fixed Chinese text instead of a string resource, so these
            // two messages do not follow the device locale.
            512 ->
                "第一个waypoint距离起飞点超过800米"
            256 -> {
                "waypoint距离起飞点超过1500米"
            }
            else -> ""
        }
    }

}
