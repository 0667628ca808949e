/*
 * Click listeners that either limit repeated taps or count rapid taps on a View. Both use
 * View.postDelayed to re-enable or reset later on the view's message queue.
 */
package com.galronix.app.util.extensions

import android.view.View

class ViewExtension {
    class NoDoubleClickListener(val listener: (View) -> Unit) : View.OnClickListener {
        var enableClick = true
        override fun onClick(v: View) {
            // The first click runs the listener and disables clicks for 1000 ms; any click inside
            // that window is dropped.
            if (enableClick) {
                enableClick = false
                listener.invoke(v)
                v.postDelayed({
                    enableClick = true
                }, 1000)
            }
        }


    }

    /**
     * 创建多次点击回调
     * @param totalCount 总点击次数
     * @param intervalMill 点击间隔（毫秒），超过后点击次数清零
     * @param onMutipleClick 第一个参数View,第二个参数目前点击次数，第三个参数总点击次数，第四个是否存在多次点击
     */
    class MutipleClickListener(
        val totalCount: Int,
        val intervalMill: Long,
        val onMutipleClick: (View, Int, Int, Boolean) -> Unit
    ) : View.OnClickListener {

        @Volatile
        private var lastClickTime: Long = 0
        @Volatile
        private var clickCount: Int = 0
        override fun onClick(v: View) {
            lastClickTime = System.currentTimeMillis()
            clickCount++
            if (clickCount >= totalCount) {
                onMutipleClick?.invoke(v, clickCount, totalCount, true)
            } else {
                onMutipleClick.invoke(v, clickCount, totalCount, false)
            }

            // Example with totalCount 3 and intervalMill 500: clicks at 0, 200 and 400 ms report
            // counts 1 and 2 with false, then 3 with true. The checks at 500 and 700 see a recent
            // click, and the one at 900 resets the count to 0 and reports false.
            v.postDelayed({
                if (System.currentTimeMillis() - lastClickTime >= intervalMill) {
                    clickCount = 0
                    onMutipleClick.invoke(v, clickCount, totalCount, false)
                }

            }, intervalMill)

        }

    }
}
