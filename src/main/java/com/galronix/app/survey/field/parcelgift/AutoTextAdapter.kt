/*
 * Backs a dropdown list of items of any type, matching and showing each item by its toString text.
 * The full source list stays in mUnFilterList, while list holds what is shown. list starts empty,
 * so getCount is zero until a filter pass publishes results. Filtering runs through one lazily
 * created MyFilter, whose results replace the contents of list before a change notification is
 * posted to the main thread.
 */
package com.galronix.app.survey.field.parcelgift

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import com.galronix.app.survey.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class AutoTextAdapter<T>(var mContext: Context,
                         mList: ArrayList<T>) : BaseAdapter(), Filterable {
    /**
     * 非过滤后的列表
     */
    var mUnFilterList: ArrayList<T> = mList

    /**
     * 过滤处理后的列表，用于显示使用
     */
    var list: ArrayList<T> = ArrayList()

    /**
     * 布局加载器
     */
    var inflater: LayoutInflater = LayoutInflater.from(mContext)
    /**
     * 自定义的过滤器
     */
    var filter: MyFilter? = null

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Reuses a recycled row when one is passed in and inflates the dropdown item layout only
        // otherwise.
        @SuppressLint("InflateParams") val rowView = convertView ?: inflater.inflate(R.layout.item_dropdown_item, null)
        val tvItem: TextView? = rowView.findViewById(R.id.tvItem)

        tvItem?.text = list[position].toString()
        return rowView
    }

    override fun getItem(position: Int): T {
        return list[position]
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getFilter(): Filter {
        // Creates the filter on first request and returns the same instance afterwards.
        if (filter == null) {
            filter = MyFilter()
        }
        return filter!!
    }

    override fun getItemId(position: Int): Long {
        // Ids are just positions, so they change whenever a new filter result shrinks or reorders
        // list.
        return position.toLong()
    }

    inner class MyFilter : Filter() {
        override fun performFiltering(constraint: CharSequence?): Filter.FilterResults {
            val result = Filter.FilterResults()
            if (constraint.isNullOrEmpty()) {
                //没有过滤的内容，则使用源数据
                result.values = mUnFilterList
                result.count = mUnFilterList.size
            } else {
                val filterList = ArrayList<T>()
                for (o in mUnFilterList) {
                    // The match is a case-sensitive substring test: with constraint "pp", "Apple"
                    // is kept, but the constraint "app" would drop it.
                    if (o.toString().contains(constraint)) {
                        //包含
                        filterList.add(o)
                    }
                }


                result.values = filterList
                result.count = filterList.size
            }


            return result
        }

        override fun publishResults(constraint: CharSequence?, results: Filter.FilterResults?) {
            if (results?.values == null) {
                return
            }
            list.clear()

            list.addAll(results.values as ArrayList<T>)


            // The notification is posted through the main-thread scheduler, and any error from it
            // is ignored.
            Observable.just(1).observeOn(AndroidSchedulers.mainThread()).subscribe({
                notifyDataSetChanged()
            }, { })
        }

    }

}
