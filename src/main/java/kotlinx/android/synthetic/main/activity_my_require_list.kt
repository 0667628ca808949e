// View accessors for the activity_my_require_list layout (stands in for kotlin-android-extensions, which cannot run on Kotlin 1.9).
package kotlinx.android.synthetic.main.activity_my_require_list

import kotlinx.android.synthetic.findCachedViewById

/**
 * The first read of any accessor on an Activity also registers a lifecycle observer that drops the
 * Activity's whole view map on ON_DESTROY. Reads after that, of this accessor or any other, reuse
 * the same map.
 */
val android.app.Activity.et_search: android.widget.EditText get() = findCachedViewById(com.galronix.app.survey.R.id.et_search)
val android.app.Activity.ivClear: android.widget.ImageView get() = findCachedViewById(com.galronix.app.survey.R.id.ivClear)
/**
 * layout_refresh and pagerTab are cast to SmartRefreshLayout and TabLayout, so the layout must
 * declare those classes, or subclasses of them, under these ids.
 */
val android.app.Activity.layout_refresh: com.scwang.smartrefresh.layout.SmartRefreshLayout get() = findCachedViewById(com.galronix.app.survey.R.id.layout_refresh)
val android.app.Activity.layout_tool: android.widget.LinearLayout get() = findCachedViewById(com.galronix.app.survey.R.id.layout_tool)
val android.app.Activity.pagerTab: com.google.android.material.tabs.TabLayout get() = findCachedViewById(com.galronix.app.survey.R.id.pagerTab)
val android.app.Activity.rv_require: androidx.recyclerview.widget.RecyclerView get() = findCachedViewById(com.galronix.app.survey.R.id.rv_require)
val android.app.Activity.tv_filter: android.widget.TextView get() = findCachedViewById(com.galronix.app.survey.R.id.tv_filter)
/**
 * Each sort view gets its own map entry, so the first read costs one findViewById and every later
 * read is a map lookup.
 */
val android.app.Activity.tv_sort_area: android.widget.TextView get() = findCachedViewById(com.galronix.app.survey.R.id.tv_sort_area)
val android.app.Activity.tv_sort_distance: android.widget.TextView get() = findCachedViewById(com.galronix.app.survey.R.id.tv_sort_distance)
val android.app.Activity.tv_sort_time: android.widget.TextView get() = findCachedViewById(com.galronix.app.survey.R.id.tv_sort_time)
val android.app.Activity.tv_upload_all: android.widget.TextView get() = findCachedViewById(com.galronix.app.survey.R.id.tv_upload_all)
